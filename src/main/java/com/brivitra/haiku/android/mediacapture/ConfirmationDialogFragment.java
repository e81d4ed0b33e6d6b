/*
 * Shows a cancellable two-button alert and reports the user's choice to the host activity, handing
 * back the navigation state the dialog was created with. newInstanceForEvent stores that state,
 * which may be null, in the secure arguments. onAttach takes the activity as the listener, and
 * onCreateDialog reads the state back and binds it into both button handlers.
 */
package com.brivitra.haiku.android.mediacapture;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.infrastructure.fragments.SecureFragment;
import com.brivitra.haiku.android.infrastructure.navigation.NavigationState;

public class ConfirmationDialogFragment
extends SecureFragment {

    // Creation --------------------------------------------------------------------------------------------

    public static ConfirmationDialogFragment newInstance() {
        // With no event, both listener callbacks later receive null.
        return ConfirmationDialogFragment.newInstanceForEvent(null);
    }

    public static ConfirmationDialogFragment newInstanceForEvent(NavigationState eventToResume) {
        ConfirmationDialogFragment dialog = new ConfirmationDialogFragment();

        // Bundle state
        Bundle arguments = new Bundle();
        // A null event is stored as is, so onCreateDialog reads back null and passes it on to the
        // listener.
        arguments.putParcelable("NavigationEvent", eventToResume);
        // These arguments are read back only through getSecureArguments in onCreateDialog.
        dialog.setSecureArguments(arguments);

        return dialog;
    }

    // Other ____________________________________________________________________________________

    /**
     * Host activity, notified of the user's choice
     */
    private ConfirmationListener listener;

    // Overrides/ Implements ---------------------------------------------------------------------------------

    @Override
    public void onAttach(Activity activity) {
        // The cast throws ClassCastException if the host activity does not implement
        // ConfirmationListener. The field is set before the super call.
        this.listener = (ConfirmationListener) activity;
        super.onAttach(activity);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getHostActivity());
        // The null guard covers a dialog that has no secure arguments. The value is final so both
        // anonymous click handlers can capture it.
        final NavigationState navigationEvent = (this.getSecureArguments() != null)
                ? ((NavigationState)getSecureArguments().getParcelable("NavigationEvent"))
                : null;

        // Because the dialog is cancellable, back or an outside touch dismisses it without calling
        // onConfirm or onDecline.
        builder.setCancelable(true)
                .setTitle(StringIds.cancelConfirmationTitle)
                .setMessage(StringIds.cancelConfirmationMessage)

                .setPositiveButton(StringIds.cancelConfirmationConfirmButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // If there is no attached listener, the click only dismisses the dialog.
                        if (listener != null) {
                            listener.onConfirm(navigationEvent);
                        }
                    }
                })

                .setNegativeButton(StringIds.cancelConfirmationDeclineButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (listener != null) {
                            listener.onDecline(navigationEvent);
                        }
                    }
                });

        return builder.create();
    }

    // Inner Types ----------------------------------------------------------------------------------------------

    public interface ConfirmationListener {

        /**
         * Called when the user presses the positive button
         */
        public void onConfirm(NavigationState eventToResume);

        /**
         * Called when the user presses the negative button
         */
        public void onDecline(NavigationState eventToResume);
    }
}
