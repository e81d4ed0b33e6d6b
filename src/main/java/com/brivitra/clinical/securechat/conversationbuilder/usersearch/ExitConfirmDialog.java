package com.brivitra.clinical.securechat.conversationbuilder.usersearch;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.brivitra.clinical.securechat.SecureChatStrings;

/**
 * This class displays a dialog asking the user to confirm leaving the current screen.
 */
public class ExitConfirmDialog extends DialogFragment
{
    /**
     * The listener is not saved with the fragment. After recreation it stays null until
     * setListener is called again, and the buttons then only close the dialog.
     */
    private ExitConfirmListener listener;

    /**
     * This sets the listener for this class.
     */
    public void setListener(ExitConfirmListener onLeaveListener)
    {
        listener = onLeaveListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        String dialogTitle = getString(SecureChatStrings.exitNewConversationTitle);

        Bundle extras = getArguments();
        // A conversation id selects the existing-conversation title. Without one, the
        // new-conversation title is kept.
        String convId = extras != null ? extras.getString("ConversationID") : null;
        if (convId != null)
        {
            dialogTitle = getString(SecureChatStrings.exitExistingConversationTitle);
        }

        // Leave is the negative button and Stay is the neutral one. Dismissing with back is
        // allowed and calls neither listener method.
        AlertDialog confirmDialog = new AlertDialog.Builder(getActivity())
                .setTitle(dialogTitle)
                .setMessage(getString(SecureChatStrings.exitDialogMessage))
                .setCancelable(true)
                .setNegativeButton(getString(SecureChatStrings.exitDialogLeave), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        if (listener != null)
                        {
                            listener.onLeave();
                        }
                    }
                })
                .setNeutralButton(getString(SecureChatStrings.exitDialogStay), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        if (listener != null)
                        {
                            listener.onCancel();
                        }
                    }
                })
                .create();

        return confirmDialog;
    }

    /**
     * This interface is used to listen for a click on the dialog's buttons.
     */
    public interface ExitConfirmListener
    {
        /**
         * This method gets called when the user clicks to leave the current activity.
         */
        void onLeave();

        /**
         * This method gets called if the user says to remain on the current activity.
         */
        void onCancel();
    }
}
