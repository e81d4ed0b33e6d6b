/*
 * Shows a dialog holding a DatePicker limited to a DateRange argument and passes the picked date
 * to the parent fragment through DatePickerDialog.OnDateSetListener. newArguments packs the range
 * and the initial date. On first creation onCreate loads them into a calendar; after re-creation
 * it loads the year, month and day that onSaveInstanceState wrote instead. onCreateDialog builds
 * the picker from that calendar. OK reports the picker's date, Today reports DateRange.today(),
 * and Cancel closes with no callback.
 */
package com.brivitra.schedule.picker;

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
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.brivitra.haiku.android.util.DateRange;
import com.brivitra.schedule.ScheduleMiscResIds;
import com.brivitra.schedule.ScheduleResIds;
import com.brivitra.util.DateUtil;

import java.util.Calendar;
import java.util.Date;

public class DatePickerFragment extends DialogFragment
{
    /**
     * Set in onAttach only when the parent fragment implements the interface; the OK and Today
     * handlers call it without a null check, so the parent must implement it.
     */
    private DatePickerDialog.OnDateSetListener listener;
    /**
     * Read from the arguments in onCreate; its minDate, maxDate and firstDayOfWeek configure the
     * picker.
     */
    private DateRange specialDates;
    private DatePicker datePicker;
    /**
     * Carries the date from onCreate to onCreateDialog, where it gives the picker its starting
     * year, month and day.
     */
    private Calendar calendar;

    /**
     * Reads the theme's datePickerDialogTheme attribute. Below Lollipop, or when the attribute
     * does not resolve, outValue is left as created and the id returned is 0.
     */
    @SuppressWarnings( "deprecation" )
    private static int resolveDatePickerTheme( Context ctx )
    {
        TypedValue outValue = new TypedValue();

        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
        {
            ctx.getTheme().resolveAttribute( android.R.attr.datePickerDialogTheme, outValue, true );
        }

        return outValue.resourceId;
    }

    /**
     * Generates a bundle of arguments which should be passed into instances of this class.
     *
     * @param specialDates - dates which can be picked
     * @param initialDate - date to open to
     * @return - bundle containing the arguments.
     */
    public static Bundle newArguments( DateRange specialDates, Date initialDate )
    {
        // The keys here must match the ones onCreate reads back.
        Bundle args = new Bundle();
        args.putSerializable( "SPECIAL_DATES", specialDates );
        args.putSerializable( "INITIAL_DATE", initialDate );
        return args;
    }

    /**
     * Called when the fragment attaches to the parent activity.
     *
     * @param context The calling activity or fragment
     */
    @Override
    public void onAttach( Context context )
    {
        super.onAttach( context );

        // Only the parent fragment is checked, not the host activity, so a dialog shown directly
        // from an activity gets no listener.
        Fragment parentFrag = getParentFragment();

        if ( parentFrag instanceof DatePickerDialog.OnDateSetListener )
        {
            listener = ( DatePickerDialog.OnDateSetListener ) parentFrag;
        }
    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // getArguments() must not be null, so the fragment has to be given the bundle from
        // newArguments.
        specialDates = ( DateRange ) getArguments().getSerializable( "SPECIAL_DATES" );
        calendar = Calendar.getInstance();
        DateUtil.clearTime( calendar );

        // The saved bundle takes priority, so a date the user changed but did not confirm survives
        // re-creation, such as a rotation.
        if ( savedInstanceState == null )
        {
            Date initialTime = ( Date ) ( getArguments().getSerializable( "INITIAL_DATE" ) );
            calendar.setTime( initialTime );
        }
        else
        {
            // Month is zero-based in both Calendar and DatePicker, so it round-trips unchanged;
            // for example, March is saved and restored as 2.
            calendar.set( savedInstanceState.getInt( "year" ), savedInstanceState.getInt( "month" ), savedInstanceState.getInt( "day" ) );
        }
    }

    @Override
    public Dialog onCreateDialog( Bundle savedInstanceState )
    {
        // The themed wrapper is only used to look up which picker theme to apply; the builder and
        // the picker themselves use getActivity() as their context.
        androidx.appcompat.view.ContextThemeWrapper contextThemeWrapper = new androidx.appcompat.view.ContextThemeWrapper( getActivity(), ScheduleMiscResIds.miscResId );
        AlertDialog.Builder builder = new AlertDialog.Builder( getActivity(), resolveDatePickerTheme( contextThemeWrapper ) );

        // init gets no change listener because the date is read only when a button is pressed.
        datePicker = new DatePicker( getActivity() );
        datePicker.init( calendar.get( Calendar.YEAR ), calendar.get( Calendar.MONTH ), calendar.get( Calendar.DAY_OF_MONTH ), null );
        datePicker.setMinDate( specialDates.minDate.getTime() );
        datePicker.setMaxDate( specialDates.maxDate.getTime() );
        // Lollipop and later show the calendar view, and older versions show spinners.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
        {
            datePicker.setCalendarViewShown( true );
            datePicker.setSpinnersShown( false );
        }
        else
        {
            datePicker.setCalendarViewShown( false );
            datePicker.setSpinnersShown( true );
        }
        // setFirstDayOfWeek exists only from Lollipop on and expects a Calendar day-of-week
        // constant such as Calendar.MONDAY.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
        {
            datePicker.setFirstDayOfWeek( specialDates.firstDayOfWeek.getValue() );
        }
        builder.setView( datePicker );

        // Setup the buttons and their listeners
        builder.setPositiveButton( ScheduleResIds.ok, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick( DialogInterface dialog, int i )
            {
                // Reports the picker's own values, with the month zero-based as Calendar uses it.
                listener.onDateSet( datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth() );
            }
        } );

        builder.setNegativeButton( getString( ScheduleResIds.cancel ), null );

        builder.setNeutralButton( getString( ScheduleResIds.today ), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick( DialogInterface dialog, int i )
            {
                // This local calendar shadows the field, which stays unchanged. The date reported
                // comes from DateRange.today() and is not checked against specialDates' min and
                // max.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime( DateRange.today() );
                listener.onDateSet( datePicker, calendar.get( Calendar.YEAR ), calendar.get( Calendar.MONTH ), calendar.get( Calendar.DAY_OF_MONTH ) );
            }
        } );

        Dialog dialog = builder.create();
        // This call needs to happen *after* builder.create()
        dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );

        return dialog;
    }

    @Override
    public void onSaveInstanceState( Bundle outState )
    {
        super.onSaveInstanceState( outState );
        // Saves what the picker shows rather than the calendar field. This needs onCreateDialog to
        // have set datePicker first.
        outState.putInt( "year", datePicker.getYear() );
        outState.putInt( "month", datePicker.getMonth() );
        outState.putInt( "day", datePicker.getDayOfMonth() );
    }
}
