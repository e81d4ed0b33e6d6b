/*
 * Shows a date picker inside an AlertDialog that starts at an initial date and refuses days before
 * a minimum date, both passed in through the Bundle built by newInstance. onCreate reads the two
 * dates, takes the initial day from saved state when recreating, and finds the DateSetCallback
 * host. onCreateDialog builds the picker from those dates. OK forwards the picked year, month and
 * day to the callback, while Cancel only closes the dialog. onSaveInstanceState stores the
 * picker's current day so a recreated dialog reopens on it.
 */
package com.brivitra.inbasket.ibcommand.replytopatient;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Window;
import android.widget.DatePicker;

import androidx.appcompat.app.AlertDialog;

import com.brivitra.haiku.android.infrastructure.fragments.SecureFragment;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.inbasket.ResourceIdsExtra;
import com.brivitra.inbasket.StringIds;

import java.util.Calendar;
import java.util.Date;

/**
 * Displays the Datepicker dialog fragment for the provided minDate and initialDate
 * <p>
 * The containing Activity/Fragment implements DateSetCallback.
 */
public class DatePickerFragment extends SecureFragment
{
    private static final String INIT_DATETIME_KEY = "INITIAL_DATE";
    private static final String MIN_DATETIME_KEY = "MIN_DATE";
    /**
     * Calendar copies of the dates; both are created in onCreate before onCreateDialog reads them.
     */
    private Calendar initialDate;
    private Calendar minDate;

    private DatePickerDialog.OnDateSetListener dateSetCallback;

    private DatePicker datePicker;

    public static Bundle newInstance(Date initialDate, Date minDate)
    {
        Bundle args = new Bundle();
        args.putSerializable(INIT_DATETIME_KEY, initialDate);
        args.putSerializable(MIN_DATETIME_KEY, minDate);
        return args;
    }

    /**
     * Returns the resource id of the datePickerDialogTheme attribute resolved from the given
     * context's theme; below Lollipop nothing is resolved and the result is 0.
     */
    private static int getDatePickerTheme(Context context)
    {
        TypedValue typedValue = new TypedValue();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            context.getTheme().resolveAttribute(android.R.attr.datePickerDialogTheme, typedValue, true);
        }
        return typedValue.resourceId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initialDate = Calendar.getInstance();
        minDate = Calendar.getInstance();
        // Looked up through FragmentUtils.findCallback; the OK button calls it, so a host
        // implementing DateSetCallback is expected.
        dateSetCallback = FragmentUtils.findCallback(this, DateSetCallback.class);

        if (null == savedInstanceState)
        {
            initialDate.setTime((Date) getArguments().getSerializable(INIT_DATETIME_KEY));
        }
        else
        {
            // Restores only year, month and day; Calendar.set keeps the current time of day from
            // getInstance.
            initialDate.set(savedInstanceState.getInt("init-year"), savedInstanceState.getInt("init-month"), savedInstanceState.getInt("init-day"));
        }

        // The minimum always comes from the arguments, since only the initial day is saved.
        minDate.setTime((Date) getArguments().getSerializable(MIN_DATETIME_KEY));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // The picker theme is resolved against the activity wrapped in ResourceIdsExtra.extraIdA,
        // so that style's datePickerDialogTheme decides the dialog theme.
        androidx.appcompat.view.ContextThemeWrapper themeContext = new androidx.appcompat.view.ContextThemeWrapper(requireActivity(), ResourceIdsExtra.extraIdA);

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), getDatePickerTheme(themeContext));

        datePicker = new DatePicker(requireActivity());
        datePicker.init(initialDate.get(Calendar.YEAR), initialDate.get(Calendar.MONTH),
                        initialDate.get(Calendar.DAY_OF_MONTH), null);

        boolean minDateNotVerySmall;
        // When the initial and minimum dates are the same instant, the minimum is moved back 1000
        // ms: both at 9:00:00.000 gives a minimum of 8:59:59.000, so the initial value lies
        // strictly after it.
        if (initialDate.getTimeInMillis() - minDate.getTimeInMillis() == 0)
        {
            minDateNotVerySmall = true;
        }
        else
        {
            minDateNotVerySmall = false;
        }

        datePicker.setMinDate(minDateNotVerySmall ? minDate.getTimeInMillis() - 1000L : minDate.getTimeInMillis());

        // Lollipop and later show the calendar grid; older versions show spinners instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
        {
            datePicker.setCalendarViewShown(true);
            datePicker.setSpinnersShown(false);
        }
        else
        {
            datePicker.setCalendarViewShown(false);
            datePicker.setSpinnersShown(true);
        }

        builder.setView(datePicker);

        builder.setPositiveButton(StringIds.Ok, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Month is zero-based as in Calendar, so March arrives as 2.
                dateSetCallback.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
            }
        });

        // A null listener makes Cancel just dismiss, with no callback.
        builder.setNegativeButton(getString(StringIds.Cancel), null);

        Dialog result = builder.create();
        result.requestWindowFeature(Window.FEATURE_NO_TITLE);

        return result;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putInt("init-year", datePicker.getYear());
        outState.putInt("init-month", datePicker.getMonth());
        outState.putInt("init-day", datePicker.getDayOfMonth());
    }

    interface DateSetCallback extends DatePickerDialog.OnDateSetListener
    {
    }
}
