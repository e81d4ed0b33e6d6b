package com.brivitra.clinical.securechat.core;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.brivitra.haiku.android.infrastructure.fragments.SecureFragment;

/**
 * Simple dialog to allow the user to choose "accept" or "cancel" when making decisions.
 * 
 * To use, call newArguments(...), which will create a new Bundle to be used as this dialog's arguments.
 */
public class AcceptCancelDialog extends SecureFragment<AcceptCancelDialog.AcceptCancelListener> {

    /**
     * Argument keys shared by putArguments and the getters below; renaming one stops the getters
     * finding values in bundles built with the old key.
     */
    private static String titleKey = "title";

    private static String messageKey = "msg";

    private static String acceptKey = "accept";

    private static String cancelKey = "cancel";

    /**
     * Creates a new argument bundle that can be passed into AcceptCancelDialog.
     *
     * @param title label for dialog
     * @param message message displayed in the dialog
     * @param acceptLabel text to display on the button that the user should use if they intend to accept
     * @param cancelLabel text to display on the button that the user should use to cancel their decision
     * @return a new argument bundle
     */
    public static Bundle newArguments(String title, String message, String acceptLabel, String cancelLabel) {
        Bundle arguments = new Bundle();
        putArguments(arguments, title, message, acceptLabel, cancelLabel);
        return arguments;
    }

    /**
     * Any label may be null; getString then returns null for that entry when the dialog is built.
     */
    private static void putArguments(Bundle arguments, String title, String message, String acceptLabel, String cancelLabel) {
        arguments.putString(titleKey, title);
        arguments.putString(messageKey, message);
        arguments.putString(acceptKey, acceptLabel);
        arguments.putString(cancelKey, cancelLabel);
    }

    /**
     * Each getter expects the arguments bundle from newArguments to be set before the dialog is
     * created, since it is dereferenced directly.
     */
    private String getAcceptLabel() {
        return getArguments().getString(acceptKey);
    }

    private String getCancelLabel() {
        return getArguments().getString(cancelKey);
    }

    private String getMessage() {
        return getArguments().getString(messageKey);
    }

    private String getTitle() {
        return getArguments().getString(titleKey);
    }

    /**
     * Title, message and labels are read from the arguments each time the dialog is built, so they
     * survive the fragment being recreated.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(getTitle())
                .setMessage(getMessage())
                .setIcon(getIcon())
                .setNegativeButton(getAcceptLabel(), new DialogInterface.OnClickListener() {
                            // The host is looked up at click time, not at build time, so a host
                            // that has gone away since creation is skipped rather than called.
                            public void onClick(DialogInterface dialog, int id) {
                                if(getFragmentHost() == null){
                                    return;
                                }
                                getFragmentHost().onAccepted(AcceptCancelDialog.this);
                            }
                        }
                )
                .setNeutralButton(getCancelLabel(), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (getFragmentHost() != null) {
                            getFragmentHost().onCancelled(AcceptCancelDialog.this);
                        }

                        // The host is notified first, then the dialog is cancelled whether or not
                        // a host exists.
                        dialog.cancel();
                    }
                }
                ).create();
        // Back press and touches outside also close the dialog, and those paths do not go through
        // the button listeners above.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);


        return dialog;
    }

    /**
     * Subclasses override this to supply an icon; null shows no icon.
     */
    protected Drawable getIcon() {
        return null;
    }

    /**
     * This interface is used to allow whatever the host is to easily implement the logic associated with if the user
     * accepts or cancels
     */
    public interface AcceptCancelListener{
        /**
         *
         * @param dialog
         *      the dialog that was accepted
         */
        void onAccepted(AcceptCancelDialog dialog);

        /**
         *
         * @param dialog
         *      the dialog that was cancelled
         */
        void onCancelled(AcceptCancelDialog dialog);
    }
}
