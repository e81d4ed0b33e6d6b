/*
 * Shows a single-choice dialog for picking a ReminderThreshold and passes the confirmed value to
 * the hosting component. newInstance puts the current value into the arguments; onCreate reads it
 * back, preferring saved state. Tapping a list entry only changes selectedTime, and
 * onSaveInstanceState keeps that unconfirmed choice across recreation. Only the OK button hands
 * the value to the listener that onAttach took from the host.
 */
package com.brivitra.haiku.android.notifications.preferences;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.fragments.SecureFragment;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.notifications.preferences.command.ReminderThreshold;
import com.brivitra.haiku.android.util.FragmentUtils;

public class TimeChoiceDialogFragment extends SecureFragment
{
    //region CONSTANTS
    private static String SELECTED_TIME_KEY = "SelectedTime";
    //endregion

    //region Interfaces
    public interface TimeSelectionListener
    {
        /**
         * Called only from the OK button with the value highlighted at that moment.
         */
        void onTimeSelected(ReminderThreshold newTime);
    }
    //endregion

    //region FIELDS
    private ReminderThreshold selectedTime;
    /**
     * Set in onAttach; when it stays null, OK still closes the dialog but reports nothing.
     */
    private TimeSelectionListener listener = null;
    //endregion


    //region INITIALIZATION
    public static TimeChoiceDialogFragment newInstance(ReminderThreshold currentTime)
    {
        Bundle args = new Bundle();
        TimeChoiceDialogFragment fragment = new TimeChoiceDialogFragment();
        // The enum value is stored as a Serializable under the same key that onCreate and
        // onSaveInstanceState use.
        args.putSerializable(SELECTED_TIME_KEY, currentTime);
        fragment.setArguments(args);
        return fragment;
    }
    private AlertDialog.Builder buildDialog()
    {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());

        // The highlighted entry comes from selectedTime.getTimeIndex(), so selectedTime must be
        // set before the dialog is built.
        dialogBuilder.setTitle(StringIds.reminderTimeTitle)
                .setSingleChoiceItems(ReminderThreshold.toArray(getContext()), selectedTime.getTimeIndex(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The list position is used as an index into values(), so the
                                // labels from toArray must follow the enum's declared order.
                                selectedTime = ReminderThreshold.values()[which];

                                ((HaikuApplication)getContext().getApplicationContext()).notifyUserInteraction();
                            }
                        })
                .setPositiveButton(StringIds.reminderTimeOk, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        // User confirmed, so pass the selected time to the listener:
                        if (listener != null)
                        {
                            // Only OK reports a value; cancel and list taps change nothing outside
                            // this fragment.
                            listener.onTimeSelected(selectedTime);
                        }

                        ((HaikuApplication)getContext().getApplicationContext()).notifyUserInteraction();
                    }
                })
                .setNegativeButton(StringIds.reminderTimeCancel, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        // Dismiss without changing the time:
                        ((HaikuApplication)getContext().getApplicationContext()).notifyUserInteraction();
                    }
                });

        return dialogBuilder;
    }
    //endregion

    //region OVERRIDES __ INITIALIZATION
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        // The cast throws ClassCastException if the host returned is not a TimeSelectionListener.
        listener = (TimeSelectionListener)FragmentUtils.getHost(this);
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Saved state is checked first so a choice made before rotation wins over the initial
        // argument.
        if (savedInstanceState != null && savedInstanceState.containsKey(SELECTED_TIME_KEY))
        {
            selectedTime = (ReminderThreshold)savedInstanceState.getSerializable(SELECTED_TIME_KEY);
        }
        else if (getArguments() != null && getArguments().containsKey(SELECTED_TIME_KEY))
        {
            selectedTime = (ReminderThreshold)getArguments().getSerializable(SELECTED_TIME_KEY);
        }
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        return buildDialog().create();
    }
    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Saves the unconfirmed choice so a recreated dialog shows the same highlighted entry.
        outState.putSerializable(SELECTED_TIME_KEY, selectedTime);
    }
    //endregion
}
