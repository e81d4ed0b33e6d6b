/*
 * Holds what the time picker dialog fragments share: the parent fragment as OnTimeSetListener, a
 * calendar with the time to show, a title and a 24-hour flag. newArguments packs the values that
 * onCreate reads. On re-creation, onCreate replaces the hour and minute with the ones
 * onSaveInstanceState saved, which come from the subclass's getHour and getMinute. Subclasses
 * build their dialogs from the protected getters.
 */
package com.brivitra.schedule.picker;

import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.Calendar;
import java.util.Date;

public abstract class TimePickerFragmentBase extends DialogFragment
{
    private TimePickerDialog.OnTimeSetListener listener;

    private Calendar calendar;
    private String title;
    private boolean is24HourView;

    public static Bundle newArguments( Date initialTime, String title, boolean is24HourView )
    {
        Bundle args = new Bundle();

        args.putSerializable( "InitialTime", initialTime );
        args.putString( "DialogTitle", title );
        args.putBoolean( "Is24HourView", is24HourView );

        return args;
    }

    /**
     * Must return the hour shown now and not null, because onSaveInstanceState unboxes it into
     * putInt.
     */
    protected abstract Integer getHour();

    protected abstract Integer getMinute();

    protected String getTitle()
    {
        return title;
    }

    protected Calendar getCalendar()
    {
        return calendar;
    }

    protected boolean is24HourView()
    {
        return is24HourView;
    }

    protected TimePickerDialog.OnTimeSetListener getListener()
    {
        return listener;
    }

    @Override
    public void onAttach( Context context )
    {
        super.onAttach( context );

        Fragment parentFrag = getParentFragment();

        // Only the parent fragment is checked; when it does not implement the interface, listener
        // stays null.
        if ( parentFrag instanceof TimePickerDialog.OnTimeSetListener )
        {
            listener = ( TimePickerDialog.OnTimeSetListener ) parentFrag;
        }
    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // After re-creation only the hour and minute are restored, so the date part is today's,
        // not the initial time's date.
        calendar = Calendar.getInstance();
        title = getArguments().getString( "DialogTitle" );
        is24HourView = getArguments().getBoolean( "Is24HourView" );

        if ( savedInstanceState == null )
        {
            // InitialTime must be set; Calendar.setTime dereferences the date and fails on null.
            Date initialTime = ( Date ) ( getArguments().getSerializable( "InitialTime" ) );
            calendar.setTime( initialTime );
        }
        else
        {
            calendar.set( Calendar.HOUR_OF_DAY, savedInstanceState.getInt( "Hour" ) );
            calendar.set( Calendar.MINUTE, savedInstanceState.getInt( "Minute" ) );
        }
    }

    @Override
    public void onSaveInstanceState( Bundle outState )
    {
        super.onSaveInstanceState( outState );

        outState.putInt( "Hour", getHour() );
        outState.putInt( "Minute", getMinute() );
    }
}
