/*
 * Extends the date-time picker to keep the selection between a minimum and a maximum Date passed
 * in its arguments. createRangeArguments adds those bounds to the parent's bundle; onCreateSecure
 * reads them, and onCreateDialog re-initialises the date picker with listeners that call
 * enforceRange after every date or time change. enforceRange pulls an out-of-range selection back
 * to the nearest bound by moving both pickers, and the OK button set in onStart returns the picked
 * value and closes the dialog.
 */
package com.brivitra.haiku.android.infrastructure.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import java.util.Calendar;
import java.util.Date;

public class DateTimeRangePickerDialog extends DateTimePickerDialog {

    public static final String TAG = DateTimeRangePickerDialog.class.getName();
    public static final int CODE_ID = 369459428;

    public static Bundle createRangeArguments(String dialogTitle,
                                              boolean use24Hour,
                                              boolean showTime,
                                              Calendar selectedDateTime,
                                              boolean canClear,
                                              Date minDate,
                                              Date maxDate) {
       // These bounds use their own keys, separate from the parent's minimumDateValue and
       // maximumDateValue, and are not passed through toLocalMillis.
       Bundle args = createArgumentsWithShowTime(dialogTitle, use24Hour, selectedDateTime, showTime);
       args.putBoolean("CLEARABLEKEY", canClear);
       args.putSerializable("MINDATETIMEKEY", minDate);
       args.putSerializable("MAXDATETIMEKEY", maxDate);
       return args;
    }

    protected Date minDate;
    protected Date maxDate;
    protected DatePicker.OnDateChangedListener dateChangedListener;

    @Override
    protected TimePicker.OnTimeChangedListener createTimeChangedListener() {
        return new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                selectedCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                selectedCalendar.set(Calendar.MINUTE, minute);
                enforceRange();
                clearSeconds();
            }
        };
    }

    /**
     * Returns the picked value and dismisses without consulting the parent's validator.
     */
    protected void confirmSelection() {
        returnSelectedDate();
        dismiss();
    }

    protected void clearSeconds() {
        selectedCalendar.set(Calendar.SECOND, 0);
        selectedCalendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Reads the pickers rather than selectedCalendar and checks the minimum first. Example: with a
     * range of 08:00 to 17:00 on one day and 07:30 picked, both pickers move to 08:00. Re-init
     * passes dateChangedListener so the range-aware listener stays attached.
     */
    protected void clampSelectionToRange() {
        Date selectedDate = getSelectedDate();

        Calendar calendar = Calendar.getInstance();
        if(minDate != null && selectedDate.before(minDate)) {
            calendar.setTime(minDate);
            timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
            datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), dateChangedListener );
        } else if(maxDate != null && selectedDate.after(maxDate)) {
            calendar.setTime(maxDate);
            timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
            datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), dateChangedListener );
        }
        selectedCalendar = calendar;
    }


    /**
     * Compares selectedCalendar's instant with each bound, where an equal instant counts as
     * inside; at most one clamp runs per change.
     */
    protected void enforceRange() {

        if(maxDate != null) {
            if(selectedCalendar.getTime().getTime() > maxDate.getTime()) {
                clampSelectionToRange();
                return;
            }
        }
        if(minDate != null) {
            if(selectedCalendar.getTime().getTime() < minDate.getTime()) {
                clampSelectionToRange();
                return;
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Outside touches are ignored, so the dialog closes only through its buttons or back.
        dialog.setCanceledOnTouchOutside(false);

        if(selectedCalendar == null) {
            selectedCalendar = Calendar.getInstance();
        }

        // Replaces the parent's date listener so that date changes are range-checked too; it is
        // kept in a field because clampSelectionToRange re-inits the picker with it.
        dateChangedListener = new DatePicker.OnDateChangedListener() {

            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                selectedCalendar.set(Calendar.YEAR, year);
                selectedCalendar.set(Calendar.MONTH, monthOfYear);
                selectedCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                enforceRange();
                clearSeconds();
            }
        };
        datePicker.init(selectedCalendar.get(Calendar.YEAR), selectedCalendar.get(Calendar.MONTH), selectedCalendar.get(Calendar.DAY_OF_MONTH), dateChangedListener);

        // Limits are set only when both bounds exist and, coming after the parent's
        // applyDateLimits, replace any limits it set.
        if((maxDate != null) && (minDate != null) && (datePicker != null)) {
            Calendar cMinDate = Calendar.getInstance();
            cMinDate.setTimeInMillis(minDate.getTime());

            // The guarded path is taken only when the minimum falls on the selected day.
            if ((cMinDate.get(Calendar.DAY_OF_YEAR) == selectedCalendar.get(Calendar.DAY_OF_YEAR)) && (cMinDate.get(Calendar.YEAR) == selectedCalendar.get(Calendar.YEAR))) {
                try {
                    datePicker.setMinDate(minDate.getTime());
                } catch (IllegalArgumentException ex) {
                    // if the min date is rejected, set it back by one year
                    cMinDate.add(Calendar.YEAR, -1);
                    datePicker.setMinDate(cMinDate.getTimeInMillis());
                }
            }
            else {
                datePicker.setMinDate(minDate.getTime());
            }
            datePicker.setMaxDate(maxDate.getTime());
        }

        // Replaces the parent's time listener with the range-checking one.
        timePicker.setOnTimeChangedListener(createTimeChangedListener());


        return dialog;
    }

    @Override
    public void onCreateSecure(Bundle savedInstanceState) {
        super.onCreateSecure(savedInstanceState);

        // Bounds come from the plain arguments, not saved state; either may be null, which turns
        // off that side of the check.
        Bundle args = getArguments();
        if (args == null) {
            throw new IllegalArgumentException("Requires setting an args bundle (use static method)");
        }

        minDate =(Date)args.getSerializable("MINDATETIMEKEY");
        maxDate =(Date)args.getSerializable("MAXDATETIMEKEY");
        args.getBoolean("CLEARABLEKEY", false);
    }

    @Override
    public void onStart() {
        super.onStart();
        AlertDialog d = (AlertDialog)getDialog();
        if(d != null)
        {
            Button positiveButton = d.getButton(DialogInterface.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    confirmSelection();
                }
            });
        }
    }
}
