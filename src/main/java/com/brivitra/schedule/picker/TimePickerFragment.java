/*
 * Builds an AlertDialog around a TimePicker inflated from a layout, keeps its minute on multiples
 * of 5, and passes the chosen hour and minute to the base class's listener when OK is pressed. The
 * starting time is the base calendar passed through DateUtil.roundUpToMinuteInterval with an
 * interval of 5. RoverCheck.isRover() selects how the dialog theme is chosen. The title appears
 * only in portrait and only when non-empty. getHour and getMinute read the picker so the base
 * class can save its state.
 */
package com.brivitra.schedule.picker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import com.brivitra.haiku.android.util.RoverCheck;
import com.brivitra.schedule.ScheduleLayouts;
import com.brivitra.schedule.ScheduleMiscResIds;
import com.brivitra.schedule.ScheduleResIds;
import com.brivitra.schedule.ScheduleViewIds;
import com.brivitra.util.DateUtil;

import java.util.Calendar;
import java.util.Objects;

/**
 * An extension of {@link TimePickerFragmentBase} which produces a {@link androidx.appcompat.app.AlertDialog}.
 */
public class TimePickerFragment extends TimePickerFragmentBase
{
    private TimePicker timePicker;

    // Snaps any minute that is not a multiple of 5 up to the next 5-minute step.
    private TimePicker.OnTimeChangedListener minuteChangeListener = new TimePicker.OnTimeChangedListener()
    {
        @Override
        public void onTimeChanged( TimePicker view, int hourOfDay, int minute )
        {
            // Worked example: 23 leaves a remainder of 3, so it becomes 23 - 3 + 5 = 25. Setting
            // 25 calls this listener again with remainder 0, so the change stops there.
            int difference = minute % 5;

            if ( difference != 0 )
            {
                int newMin = minute - difference + 5;

                // 57 becomes 0 while the hour stays the same, so 10:57 turns into 10:00.
                if ( newMin == 60 )
                {
                    newMin = 0;
                }

                timePicker.setCurrentMinute( newMin );
            }
        }
    };

    /**
     * Resolves the theme's timePickerDialogTheme attribute; the result is 0 below Lollipop or when
     * the attribute does not resolve.
     */
    @SuppressWarnings( "deprecation" )
    private static int resolveTimePickerTheme( Context ctx )
    {
        TypedValue outValue = new TypedValue();

        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
        {
            ctx.getTheme().resolveAttribute( android.R.attr.timePickerDialogTheme, outValue, true );
        }

        return outValue.resourceId;
    }

    @Override
    public Dialog onCreateDialog( Bundle savedInstanceState )
    {
        Context dialogContext = getContext();

        // Throws NullPointerException with this message when the fragment has no context.
        Objects.requireNonNull( dialogContext, "Context cannot be null." );

        View dialogView = LayoutInflater.from( dialogContext )
                                        .inflate( ScheduleLayouts.timePickerDialog, ( ViewGroup ) null );

        timePicker = ( TimePicker ) dialogView.findViewById( ScheduleViewIds.timePicker );
        timePicker.setIs24HourView( is24HourView() );
        // The listener is attached before the time is set, so the starting minute also passes
        // through the snap to a multiple of 5.
        timePicker.setOnTimeChangedListener( minuteChangeListener );
        Calendar timeToDisplay = DateUtil.roundUpToMinuteInterval( getCalendar(), 5 );
        timePicker.setCurrentMinute( timeToDisplay.get( Calendar.MINUTE ) );
        timePicker.setCurrentHour( timeToDisplay.get( Calendar.HOUR_OF_DAY ) );

        AlertDialog.Builder builder;
        // With the Rover check passing, the theme comes from the picker attribute resolved through
        // the misc theme; otherwise the misc resource itself is the builder's theme.
        if ( RoverCheck.isRover() )
        {
            ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper( getActivity(), ScheduleMiscResIds.miscResId );
            builder = new AlertDialog.Builder( getContext(), resolveTimePickerTheme( contextThemeWrapper ) );
        }
        else
        {
            builder = new AlertDialog.Builder( getContext(), ScheduleMiscResIds.miscResId );
        }

        builder.setView( dialogView );

        builder.setPositiveButton( ScheduleResIds.ok, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick( DialogInterface dialog, int i )
            {
                // getListener() is null unless the parent fragment implements OnTimeSetListener,
                // and it is called here without a check.
                getListener().onTimeSet( timePicker,
                                         timePicker.getCurrentHour(),
                                         timePicker.getCurrentMinute() );
            }
        } );

        builder.setNegativeButton( getString( ScheduleResIds.cancel ), null );

        Dialog dialog = builder.create();

        // The title bar is removed when the title is empty or the orientation is anything other
        // than portrait, such as landscape.
        if ( TextUtils.isEmpty( getTitle() ) || dialogContext.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT )
        {
            dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
        }
        else
        {
            dialog.setTitle( getTitle() );
        }

        return dialog;
    }

    @Override
    protected Integer getHour()
    {
        // Valid only after onCreateDialog has set timePicker.
        return timePicker.getCurrentHour();
    }

    @Override
    protected Integer getMinute()
    {
        return timePicker.getCurrentMinute();
    }
}
