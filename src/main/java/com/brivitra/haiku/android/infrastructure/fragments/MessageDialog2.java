/*
 * Carries its title and message in the argument Bundle, reads them in onCreate, and builds the
 * dialog from them in onCreateDialog.
 */
package com.brivitra.haiku.android.infrastructure.fragments;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.brivitra.haiku.android.StringIds;

/**
 * Bare-bones alert dialog showing an optional title and message.
 */
public final class MessageDialog2 extends SecureFragment {

    private CharSequence title;
    private CharSequence message;

    /**
     * Either value may be null; onCreateDialog then leaves that part out.
     */
    public static Bundle createArguments(CharSequence title, CharSequence message) {
        Bundle args = new Bundle();
        args.putCharSequence("TITLE", title);
        args.putCharSequence("MESSAGE", message);
        return args;
    }

    /**
     * Uses the simple class name as the tag, so several dialogs shown at once share one tag.
     */
    public static void show(FragmentManager fm, String title, String message) {
        MessageDialog2 dialog = new MessageDialog2();
        dialog.setArguments(createArguments(title, message));
        dialog.show(fm, MessageDialog2.class.getSimpleName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must already be set, as createArguments with setArguments or show do, or this
        // throws.
        title = getArguments().getCharSequence("TITLE");
        message = getArguments().getCharSequence("MESSAGE");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        if (title!=null)
            builder.setTitle(title);

        if (message!=null)
            builder.setMessage(message);

        // A null listener still closes the dialog when OK is tapped.
        builder.setPositiveButton(StringIds.ok, null);
        return builder.create();
    }
}
