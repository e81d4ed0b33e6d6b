package com.brivitra.schedule.picker;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.brivitra.schedule.ScheduleResIds;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * An extension of {@link TimePickerDialog} which presents a time picker with 5-minute increments.
 */
public class FiveMinuteTimePickerDialog extends TimePickerDialog
{
    private TimePicker timePicker;
    private final OnTimeSetListener listener;
    private boolean fiveMinuteSteps;
    private boolean minuteRestored;

    /**
     * Constructor.
     *
     * @param context          The context
     * @param listener         The callback to call upon time selection. It should implement {@link TimePickerDialog.OnTimeSetListener}
     * @param calendar         A calendar containing the initial time to display.
     * @param is24HourFormat   Whether to display the time in 24 hour format
     */
    public FiveMinuteTimePickerDialog( Context context, OnTimeSetListener listener, Calendar calendar, boolean is24HourFormat )
    {
        // A null listener keeps the framework from reporting raw values. The minute goes in as a
        // 5-minute step index, so 37 becomes 7, which is later shown as 35. The holo theme gives
        // the spinner layout whose minute NumberPicker onAttachedToWindow relabels.
        super( context, TimePickerDialog.THEME_HOLO_LIGHT, null, calendar.get( Calendar.HOUR_OF_DAY ), calendar.get( Calendar.MINUTE ) / 5, is24HourFormat );

        this.listener = listener;

        setButton( DialogInterface.BUTTON_POSITIVE, context.getString( ScheduleResIds.ok ), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick( DialogInterface dialog, int i )
            {
                // With no listener, OK only closes the dialog.
                if ( FiveMinuteTimePickerDialog.this.listener != null && timePicker != null )
                {
                    // Adjust the minute from our 5 minute intervals to the minute value.
                    FiveMinuteTimePickerDialog.this.listener.onTimeSet( timePicker,
                                                                        timePicker.getCurrentHour(),
                                                                        timePicker.getCurrentMinute() * ( fiveMinuteSteps ? 5 : 1 ) );
                }
            }
        } );

        setButton( DialogInterface.BUTTON_NEGATIVE, context.getString( ScheduleResIds.cancel ), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick( DialogInterface dialog, int which )
            {
                cancel();
            }
        } );
    }

    /**
     * Null until the dialog is attached to a window. Its getCurrentMinute returns the step index,
     * not minutes, when the 5-minute steps could be applied.
     */
    public TimePicker getTimePicker()
    {
        return timePicker;
    }

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        try
        {
            // Get the TimePickerField from the created Dialog and store it as a member
            Class< ? > classForId = Class.forName( "com.android.internal.R$id" );
            Field timePickerField = classForId.getField( "timePicker" );
            // Looks up internal view IDs by reflection. If any lookup or cast fails, the exception
            // is printed, the minute spinner keeps its stock range and the minute is set back to real
            // minutes.
            timePicker = ( TimePicker ) findViewById( timePickerField.getInt( null ) );

            Field minuteSpinnerField = classForId.getField( "minute" );
            NumberPicker minSpinner = ( NumberPicker ) timePicker.findViewById( minuteSpinnerField.getInt( null ) );

            // Twelve 5-minute steps cover one hour: indexes 0 to 11 display 00, 05 and so on up to
            // 55.
            int numElements = 12;

            // The range is narrowed before the labels are set, because NumberPicker needs at least
            // max - min + 1 labels, here 12.
            minSpinner.setMinValue( 0 );
            minSpinner.setMaxValue( numElements - 1 ); // 0 - n-1 (indexed to 0)
            fiveMinuteSteps = true;

            List< String > displayedValues = new ArrayList<>();

            for ( int i = 0; i < 60; i += 5 )
            {
                displayedValues.add( new DecimalFormat( "00" ).format( i ) );
            }

            minSpinner.setDisplayedValues( displayedValues.toArray( new String[ displayedValues.size() ] ) );
        }
        catch ( Exception ex )
        {
            ex.printStackTrace();
            if ( timePicker == null )
            {
                timePicker = findTimePicker( getWindow().getDecorView() );
            }
            if ( !fiveMinuteSteps && !minuteRestored && timePicker != null )
            {
                minuteRestored = true;
                timePicker.setCurrentMinute( timePicker.getCurrentMinute() * 5 );
            }
        }
    }

    private static TimePicker findTimePicker( View view )
    {
        if ( view instanceof TimePicker )
        {
            return ( TimePicker ) view;
        }
        if ( view instanceof ViewGroup )
        {
            ViewGroup group = ( ViewGroup ) view;
            for ( int i = 0; i < group.getChildCount(); i++ )
            {
                TimePicker found = findTimePicker( group.getChildAt( i ) );
                if ( found != null )
                {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public void updateTime( int hourOfDay, int minuteOfHour )
    {
        timePicker.setCurrentHour( hourOfDay );
        // Takes real minutes and stores the step index. For example, 50 becomes 10, and minutes
        // between steps round down; without the 5-minute steps the minute is stored as is. Usable
        // only after onAttachedToWindow has set timePicker.
        timePicker.setCurrentMinute( fiveMinuteSteps ? minuteOfHour / 5 : minuteOfHour );
    }
}
