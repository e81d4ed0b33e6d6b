/*
 * Offers appointment lengths in 5-minute steps, from 5 minutes up to the time left before
 * midnight, and passes the chosen length in minutes to the parent fragment through
 * NumberPicker.OnValueChangeListener. The wheel's values are step counts, where 1 means 5 minutes.
 * Its labels are localized hour and minute strings built in onCreateDialog. onCreate reads the
 * limit and the initial duration from the arguments, or from the state that onSaveInstanceState
 * stores, where the current wheel choice becomes the new initial duration.
 */
package com.brivitra.schedule.picker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.brivitra.schedule.ScheduleResIds;
import com.brivitra.schedule.StringResourceIds;

import java.util.ArrayList;

public class DurationPickerFragment extends DialogFragment
{
    private NumberPicker.OnValueChangeListener valueListener;
    private NumberPicker numberPicker;
    /**
     * Upper limit in minutes; only whole steps fit under it. For example, 62 gives steps 1 to 12,
     * the last being 60 minutes.
     */
    private int minutesToMidnight;
    /**
     * Stored in minutes. It becomes a wheel step by dividing by 5, and is also passed as the old
     * value to onValueChange.
     */
    private int initialDuration;

    /**
     * Formats each value as an appointment length in minutes. Assumes wheel values are 5-minute
     * increments.
     */
    private NumberPicker.Formatter formatter = new NumberPicker.Formatter()
    {
        @Override
        public String format( int wheelValue )
        {
            return String.valueOf( wheelValue * 5 );
        }
    };

    public static Bundle newArguments( int minutesToMidnight, int initialDuration )
    {
        Bundle args = new Bundle();
        args.putInt( "MinutesToMidnight", minutesToMidnight );
        args.putInt( "InitialDuration", initialDuration );
        return args;
    }

    /**
     * Counts steps from 1 to minutesToMidnight / 5 using integer division. A limit under 5, such
     * as 4, gives an empty list, while onCreateDialog needs at least one entry because it reads
     * the first and last.
     */
    private ArrayList< Integer > getDurationOptions()
    {
        ArrayList< Integer > returnValues = new ArrayList<>();

        for ( int i = 1; i <= minutesToMidnight / 5; i++ )
        {
            returnValues.add( i );
        }

        return returnValues;
    }

    @Override
    public void onAttach( Context context )
    {
        super.onAttach( context );

        Fragment parentFrag = getParentFragment();

        if ( parentFrag instanceof NumberPicker.OnValueChangeListener )
        {
            valueListener = ( NumberPicker.OnValueChangeListener ) parentFrag;
        }
    }

    /**
     * Initializes key dialog data (e.g. minutes to midnight) either from the previous dialog state
     * or from the provided arguments (e.g. for an initial creation).
     *
     * @param savedInstanceState - Used to retrieve the previous dialog state.
     */
    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        if ( savedInstanceState == null )
        {
            // Missing keys read as 0.
            minutesToMidnight = getArguments().getInt( "MinutesToMidnight" );
            initialDuration = getArguments().getInt( "InitialDuration" );
        }
        else
        {
            minutesToMidnight = savedInstanceState.getInt( "MinutesToMidnight" );
            initialDuration = savedInstanceState.getInt( "InitialDuration" );
        }
    }

    @Override
    public Dialog onCreateDialog( Bundle savedInstanceState )
    {
        AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() );

        numberPicker = new NumberPicker( getActivity() );

        // Generates all the options for number picker
        ArrayList< Integer > durationOptions = getDurationOptions();
        String[] durationOptionStrings = new String[ durationOptions.size() ];

        int index = 0;

        for ( Integer durationInMinutes : durationOptions )
        {
            // Worked example: step 17 is 85 minutes, which is 1 hour and 25 minutes, so the label
            // joins the hours string and the minutes string with a space.
            int minutesValue = durationInMinutes * 5;
            int hoursValue = minutesValue / 60;
            int minuteHandValue = minutesValue % 60;
            String finalString;

            if ( hoursValue == 0 )
            {
                // The count is passed twice: once to choose the plural form and once as the format
                // argument.
                finalString = getResources().getQuantityString( StringResourceIds.minutes, minuteHandValue, minuteHandValue );
            }
            else
            {
                if ( minuteHandValue == 0 )
                {
                    finalString = getResources().getQuantityString( StringResourceIds.hours, hoursValue, hoursValue );
                }
                else
                {
                    finalString = getResources().getQuantityString( StringResourceIds.hours, hoursValue, hoursValue )
                                  + " "
                                  + getResources().getQuantityString( StringResourceIds.minutes, minuteHandValue, minuteHandValue );
                }
            }

            durationOptionStrings[ index++ ] = finalString;
        }

        // The steps run 1 to N without gaps, so the labels array has exactly max - min + 1
        // entries, which setDisplayedValues requires.
        numberPicker.setMinValue( durationOptions.get( 0 ) );
        numberPicker.setMaxValue( durationOptions.get( durationOptions.size() - 1 ) );
        // Minutes become a step with integer division; for example, 45 gives 9, and 47 also gives
        // 9.
        numberPicker.setValue( initialDuration / 5 );
        numberPicker.setDisplayedValues( durationOptionStrings );
        // Blocks focus from reaching the wheel's text field, so the value cannot be typed in.
        numberPicker.setDescendantFocusability( NumberPicker.FOCUS_BLOCK_DESCENDANTS );
        // Once displayed values are set, NumberPicker shows them instead of the formatter's
        // output.
        numberPicker.setFormatter( formatter );
        numberPicker.setWrapSelectorWheel( false );

        builder.setView( numberPicker );

        builder.setPositiveButton( getString( ScheduleResIds.ok ), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick( DialogInterface dialogInterface, int i )
            {
                // Old value is the initial duration in minutes, and new value is the step times 5;
                // for example, step 12 sends 60.
                valueListener.onValueChange( numberPicker, initialDuration, numberPicker.getValue() * 5 );
            }
        } );

        builder.setNegativeButton( getString( ScheduleResIds.cancel ), null );

        Dialog dialog = builder.create();

        dialog.setTitle( getString( ScheduleResIds.durationTitle ) );

        return dialog;
    }

    @Override
    public void onSaveInstanceState( Bundle outState )
    {
        super.onSaveInstanceState( outState );
        outState.putInt( "MinutesToMidnight", minutesToMidnight );
        // Saves the current wheel choice in minutes as the initial duration, so a re-created
        // dialog opens on it. This needs onCreateDialog to have set numberPicker.
        outState.putInt( "InitialDuration", numberPicker.getValue() * 5 );
    }
}
