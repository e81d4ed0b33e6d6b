/*
 * Shows a one-button alert whose title, message and button text come from the arguments Bundle
 * that newArguments builds, so that Bundle must be set as the fragment's arguments before the
 * dialog is created. Pressing the button passes this dialog to the listener given to setListener,
 * if there is one.
 */
package com.brivitra.clinical.securechat.core;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

/**
 * Basic alert with a single accept button, for when there isn't a decision to be made.
 * 
 * To use, call newArguments(...), which will create a new Bundle to be used as this dialog's arguments.
 */
public class SimpleAlertDialog extends DialogFragment {

    /**
     * Each key is written by putArguments and read by its matching getter, so both sides must use
     * the same string.
     */
    private static String titleKey = "title";

    private static String messageKey = "msg";

    private static String acceptKey = "accept";

    public static Bundle newArguments(String title, String message, String acceptLabel) {
        Bundle arguments = new Bundle();
        putArguments(arguments, title, message, acceptLabel);
        return arguments;
    }

    private static void putArguments(Bundle arguments, String title, String message, String acceptLabel) {
        arguments.putString(titleKey, title);
        arguments.putString(messageKey, message);
        arguments.putString(acceptKey, acceptLabel);
    }

    private String getAcceptLabel() {
        return getArguments().getString(acceptKey);
    }

    private String getMessage() {
        return getArguments().getString(messageKey);
    }

    private String getTitle() {
        return getArguments().getString(titleKey);
    }

    public interface SimpleAlertListener {
        void onAccepted(SimpleAlertDialog dialog);
    }

    /**
     * The listener is kept only in this field and not in the arguments, so a fragment that the
     * system recreates has no listener until setListener is called again.
     */
    private SimpleAlertListener listener;

    public void setListener(SimpleAlertListener l) {
        listener = l;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(getTitle())
                .setMessage(getMessage())
                .setNegativeButton(getAcceptLabel(), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // With no listener, pressing the button only closes the dialog.
                                if (listener != null) {
                                    listener.onAccepted(SimpleAlertDialog.this);
                                }
                            }
                        }
                )
                .setCancelable(false)
                .create();

        // The dialog is made non-cancelable on the builder and again on the fragment, which
        // applies its own setting to the dialog, and outside touches are ignored, so the button is
        // the only way to close it.
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

}
