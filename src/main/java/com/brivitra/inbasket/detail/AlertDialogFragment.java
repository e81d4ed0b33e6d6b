/*
 * Alert dialog that reports the user's choice to the fragment that showed it. Callers build its
 * arguments with createArguments and set a target fragment. onCreateSecure reads the arguments
 * back and takes the target as a MessageDialogListener. onCreateDialog builds either a No/Yes pair
 * or a single OK button that passes the refreshOnHardStop flag to onAcknowledged.
 */
package com.brivitra.inbasket.detail;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.brivitra.haiku.android.infrastructure.fragments.SecureFragment;
import com.brivitra.inbasket.StringIds;
import com.brivitra.inbasket.model.Alertable;

public class AlertDialogFragment extends SecureFragment {
    private MessageDialogListener listener;
    private CharSequence title;
    private CharSequence message;
    /**
     * Passed to onAcknowledged when OK is pressed; AbstractMessageFragment maps true to Refresh
     * and false to None.
     */
    private boolean refreshOnHardStop;
    private Alertable.AlertType2 optionType;

    public static Bundle createArguments(CharSequence title, CharSequence message, Alertable.AlertType2 optionType, boolean refreshOnHardStop) {
        Bundle arguments = new Bundle();

        arguments.putCharSequence("Title", title);
        arguments.putCharSequence("Message", message);
        arguments.putSerializable("UserOptionType", optionType);
        arguments.putBoolean("refreshOnHardStop", refreshOnHardStop);
        return arguments;
    }

    public static AlertDialogFragment newInstance() {
        return new AlertDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        if (title != null) {
            builder.setTitle(title);
        }

        if (message != null) {
            builder.setMessage(message);
        }

        // YesNo gets No and Yes buttons; every other type, including null, gets a single OK
        // button.
        if (optionType == Alertable.AlertType2.YesNo) {
            builder.setNegativeButton(getString(StringIds.noButton), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    listener.onNoSelected();
                }
            });
            builder.setPositiveButton(getString(StringIds.yesButton), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    listener.onYesSelected();
                }
            });
        } else {
            builder.setNeutralButton(getString(StringIds.okButton), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    listener.onAcknowledged(refreshOnHardStop);
                }
            });
        }

        AlertDialog dialog = builder.create();
        return dialog;
    }

    @Override
    public void onCreateSecure(Bundle savedInstanceState) {
        super.onCreateSecure(savedInstanceState);
        title = getSecureArguments().getCharSequence("Title");
        message = getSecureArguments().getCharSequence("Message");
        optionType = (Alertable.AlertType2) getSecureArguments().getSerializable("UserOptionType");
        refreshOnHardStop = getSecureArguments().getBoolean("refreshOnHardStop");

        try {
            // The target fragment must be set before this runs. A target that is not a
            // MessageDialogListener fails here with a clearer message, while a null target casts
            // without error and leaves listener null.
            this.listener = (MessageDialogListener) this.getTargetFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException("Calling fragment must implement " + MessageDialogListener.class.getName() + " interface");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared on destroy; a button press after that finds no listener.
        listener = null;
    }
}
