/*
 * Builds a simple alert with a title, a message and a single OK button, taking all its content
 * from the fragment arguments. The two factories differ only in the title: one stores a string
 * resource id under "title" and the other a literal string under "title_string". onCreateDialog
 * checks which key is present to decide how to build the title.
 */
package com.brivitra.haiku.android.infrastructure.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.util.BundleUtils;
import com.brivitra.haiku.android.util.StringUtilsKt;

public class MessageDialog extends SecureFragment {

    private DialogInterface.OnDismissListener dismissListener;

    public static MessageDialog createWithTitleRes(int titleRes, String... messagePieces) {
        MessageDialog messageDialog = new MessageDialog();
        final Bundle b = new Bundle();
        b.putInt("title", titleRes);
        // A single piece is stored as it is. Several pieces, for example ("Saved", "Retry later"),
        // are passed to joinPieces with a newline separator.
        b.putCharSequence("message", messagePieces.length == 1 ? messagePieces[0] : StringUtilsKt.joinPieces("\n", messagePieces));
        BundleUtils.setFragmentArguments(messageDialog, b);
        return messageDialog;
    }

    public static MessageDialog createWithTitle(String title, String... messagePieces) {
        MessageDialog messageDialog = new MessageDialog();
        final Bundle b = new Bundle();
        b.putString("title_string", title);
        b.putCharSequence("message", messagePieces.length == 1 ? messagePieces[0] : StringUtilsKt.joinPieces("\n", messagePieces));
        BundleUtils.setFragmentArguments(messageDialog, b);
        return messageDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The presence of "title" decides the branch. A resource-id title is resolved with
        // getString; otherwise the literal "title_string" value is used, which may be null.
        String title = getSecureArguments().containsKey("title") ? getString(getSecureArguments().getInt("title")) : getSecureArguments().getString("title_string");
        String message = getSecureArguments().getString("message");
        return new AlertDialog.Builder(requireActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(StringIds.OK, new DialogInterface.OnClickListener() {
                    // Empty on purpose: AlertDialog closes itself when a button is pressed, so OK
                    // only needs to dismiss.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Notifies the optional listener first and then lets the base class run its own dismiss
        // handling.
        if (dismissListener != null)
            dismissListener.onDismiss(dialog);
        super.onDismiss(dialog);
    }
}
