/*
 * Hosts a FiveMinuteTimePickerDialog built from the base class's listener, calendar and 24-hour
 * flag; the title is set when non-empty, and otherwise the title bar is removed. The hour and
 * minute that the base class saves come from the dialog's TimePicker, whose minute value is the
 * 5-minute step index when the steps could be applied.
 */
package com.brivitra.schedule.picker;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

/**
 * An extension of {@link androidx.fragment.app.DialogFragment} which produces a {@link FiveMinuteTimePickerDialog}.
 */
public class FiveMinuteTimePickerFragment extends TimePickerFragmentBase
{
    /**
     * Kept so getHour and getMinute can reach the dialog's picker, which is null until the dialog
     * is attached to a window.
     */
    private FiveMinuteTimePickerDialog dialog;

    @Override
    public Dialog onCreateDialog( Bundle savedInstanceState )
    {
        this.dialog = new FiveMinuteTimePickerDialog( getActivity(), getListener(), getCalendar(), is24HourView() );
        if ( !TextUtils.isEmpty( getTitle() ) )
        {
            dialog.setTitle( getTitle() );
        }
        else
        {
            dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
        }

        return dialog;
    }

    @Override
    protected Integer getHour()
    {
        return dialog.getTimePicker().getCurrentHour();
    }

    @Override
    protected Integer getMinute()
    {
        return dialog.getTimePicker().getCurrentMinute();
    }
}
