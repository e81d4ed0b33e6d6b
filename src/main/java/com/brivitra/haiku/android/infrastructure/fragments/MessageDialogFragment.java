/*
 * Builds an alert dialog whose title, message and blocking flag come from an argument bundle made
 * by the static createArgs helpers. onCreateSecure reads that bundle into fields, and
 * onCreateDialog later applies them to the builder before a subclass adds its own content through
 * configureBuilder. Touches outside never close the dialog, and a blocking dialog also consumes
 * Back and first-press Search keys.
 */
package com.brivitra.haiku.android.infrastructure.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

public abstract class MessageDialogFragment<H> extends SecureFragment<H> {

    private CharSequence message;
    private boolean blocking;
    protected CharSequence title;

    public static Bundle createArgs(CharSequence title, CharSequence message) {
        // Plain createArgs defaults to blocking, whereas a bundle that lacks the BLOCKING key
        // reads back as non-blocking in onCreateSecure.
        return createArgsWithBlocking(title, message, true);
    }

    public static Bundle createArgsWithBlocking(CharSequence title, CharSequence message, boolean blocking) {
        Bundle args = createArgsBundle(blocking);
        args.putCharSequence("TITLE", title);
        args.putCharSequence("MESSAGE", message);
        return args;
    }

    public static Bundle createArgsBundle(boolean blocking) {
        Bundle args = new Bundle();
        args.putBoolean("BLOCKING", blocking);
        return args;
    }

    protected void applyTitle(androidx.appcompat.app.AlertDialog.Builder builder) {
        if (title != null) {
            builder.setTitle(title);
        }
    }

    protected abstract void configureBuilder(androidx.appcompat.app.AlertDialog.Builder builder);

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(requireActivity());

        applyTitle(builder);

        if (this.message != null) {
            builder.setMessage(this.message);
        }

        // Runs after the title and message are set, so a subclass can add buttons or replace
        // either on the same builder.
        configureBuilder(builder);

        // Create the AlertDialog object and return it
        Dialog dialog = builder.create();
        if (blocking) {
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true consumes the key; held Search keys with a repeat count above
                    // zero return false and get default handling.
                    return keyCode == KeyEvent.KEYCODE_BACK || (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0);
                }
            });
        }

        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onCreateSecure(Bundle savedInstanceState) {
        super.onCreateSecure(savedInstanceState);

        // With no arguments the fields stay null and false, so the dialog shows no title or
        // message and is not blocking.
        if (getSecureArguments() != null) {
            title = getSecureArguments().getCharSequence("TITLE", null);
            message = getSecureArguments().getCharSequence("MESSAGE", null);
            blocking = getSecureArguments().getBoolean("BLOCKING", false);
        }
    }
}
