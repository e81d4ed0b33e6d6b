package com.brivitra.clinical.securechat.conversationbuilder.usersearch;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.brivitra.haiku.android.infrastructure.fragments.SecureFragment;

/**
 * This class is used to display an alert message to the user.
 */
public class AlertMessageDialog extends SecureFragment
{
    /**
     * This field is our onClickListener that doesn't do anything.
     */
    private static DialogInterface.OnClickListener noOpListener = new DialogInterface.OnClickListener()
    {
        // The button only needs to close the dialog, and AlertDialog already does that after any
        // click.
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
        }
    };

    /**
     * This method returns the secure bundle that should be used as arguments for this class.
     */
    public static Bundle createArguments(String message, String buttonLabel, String title)
    {
        // These keys must match the ones read in onCreateDialog. The bundle is read back through
        // getSecureArguments.
        Bundle result = new Bundle();
        result.putString("MESSAGE", message);
        result.putString("BUTTON", buttonLabel);
        result.putString("TITLE", title);
        return result;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // A one-button alert. Title, message and button label all come from the secure arguments.
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle(getSecureArguments().getString("TITLE"))
                .setMessage(getSecureArguments().getString("MESSAGE"))
                .setCancelable(true)
                .setNegativeButton(getSecureArguments().getString("BUTTON"), noOpListener)
                .create();

        return alertDialog;
    }
}
