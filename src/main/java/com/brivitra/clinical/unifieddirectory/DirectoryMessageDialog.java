/*
 * Shows a cancelable alert dialog whose title, message and single button label come from the
 * fragment's arguments. newArgs builds that Bundle under the same three key strings that
 * onCreateDialog reads back, so a key renamed in one place must be renamed in the other. The
 * button's listener does nothing, so a tap only closes the dialog.
 */
package com.brivitra.clinical.unifieddirectory;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.brivitra.haiku.android.infrastructure.fragments.SecureFragment;

public class DirectoryMessageDialog extends SecureFragment {
    public static Bundle newArgs(String message, String buttonText, String title) {
        Bundle args = new Bundle();
        args.putString("MESSAGE", message);
        args.putString("BUTTON", buttonText);
        args.putString("TITLE", title);
        return args;
    }

    @Override
    public Dialog onCreateDialog(Bundle icicle) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(getSecureArguments().getString("TITLE"))
                .setMessage(getSecureArguments().getString("MESSAGE"))
                .setCancelable(true)
                .setNegativeButton(getSecureArguments().getString("BUTTON"), noOpClickListener)
                .create();
    }

    /**
     * One static instance serves every dialog, because the listener keeps no state.
     */
    private static DialogInterface.OnClickListener noOpClickListener = new DialogInterface.OnClickListener() {
        @SuppressWarnings("UnusedParameters")
        public void onClick(DialogInterface dialog, int whichButton) {
        }
    };
}
