/*
 * Shows a message passed in through the fragment arguments as an alert dialog with a single OK
 * button. Callers build the arguments with createArguments and set them on the fragment before it
 * is shown. The dialog cannot be cancelled by touching outside it or pressing back, so OK is the
 * only way to close it.
 */
package com.brivitra.patientmanagement.patientlist;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;

import com.brivitra.haiku.android.infrastructure.fragments.SecureFragment;
import com.brivitra.patientmanagement.StringIds;
import com.brivitra.patientmanagement.StyleIds;

public class NoticeDialogFragment extends SecureFragment
{
    private static final String ARG_KEY_NOTICE = "ARG_KEY_NOTICE";

    /**
     * Stores the message under the same key that onCreateDialog reads back. The caller must set
     * these arguments on the fragment before it is shown.
     */
    public static Bundle createArguments(final String noticeTitle)
    {
        Bundle args = new Bundle();
        args.putString(ARG_KEY_NOTICE, noticeTitle);
        return args;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState)
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), StyleIds.dialogTheme);

        builder.setCancelable(false);
        // getArguments() must not be null here. If the key is absent, getString returns null and
        // the dialog shows no message.
        builder.setMessage(getArguments().getString(ARG_KEY_NOTICE));
        builder.setPositiveButton(StringIds.okButton, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
                // Do nothing
            }
        });

        final Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                // Returning true consumes the back key, so back does not close the dialog. Every
                // other key is left to default handling.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        return dialog;
    }
}
