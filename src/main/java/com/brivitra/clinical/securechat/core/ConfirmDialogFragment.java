/*
 * Shows a cancelable alert whose title, message and two button labels come from the fragment
 * arguments built by createArguments. It reports the user's choice to an optional listener. The
 * accept label is placed on the negative button and the cancel label on the neutral button.
 */
package com.brivitra.clinical.securechat.core;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

/**
 * Displays the confirm alert for a function
 *
 */
@Deprecated
public class ConfirmDialogFragment extends DialogFragment
{
    public interface ConfirmDialogListener
    {
        void onAccept(ConfirmDialogFragment dialog);
        void onCancel(ConfirmDialogFragment dialog);
    }
    
    /**
     * The same keys are used for writing in putArguments and for reading in the getters, so a key
     * must change in both places at once.
     */
    private static String KEY_TITLE = "title";
    private static String KEY_MESSAGE = "msg";
    private static String KEY_ACCEPT = "accept";
    private static String KEY_CANCEL = "cancel";
    
    private ConfirmDialogListener listener;
    
    public static Bundle createArguments(String title, String msg, String acceptText, String cancelText)
    {
        Bundle args = new Bundle();
        putArguments(args, title, msg, acceptText, cancelText);

        return args;
    }
    
    private static void putArguments(Bundle args, String title, String msg, String acceptText, String cancelText)
    {
        args.putString(KEY_TITLE, title);
        args.putString(KEY_MESSAGE, msg);
        args.putString(KEY_ACCEPT, acceptText);
        args.putString(KEY_CANCEL, cancelText);
    }
    
    /**
     * These getters assume the arguments were set from createArguments; without arguments,
     * getArguments returns null and this call fails.
     */
    private String getAcceptText()
    {
        return getArguments().getString(KEY_ACCEPT);
    }
    
    private String getCancelText()
    {
        return getArguments().getString(KEY_CANCEL);
    }
    
    private String getMessageText()
    {
        return getArguments().getString(KEY_MESSAGE);
    }
    
    private String getTitleText()
    {
        return getArguments().getString(KEY_TITLE);
    }
    
    public void setListener(ConfirmDialogListener listener)
    {
        // The listener is held only in this field and not in the arguments bundle, so a fragment
        // created again by the system has no listener until setListener is called once more.
        this.listener  = listener;
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // The accept handler does not call cancel and relies on the alert dialog closing itself
        // after a button click. The cancel handler calls cancel itself after notifying the
        // listener.
        Dialog dialog = new AlertDialog.Builder(getActivity())
            .setTitle(getTitleText())
            .setMessage(getMessageText()) 
            .setNegativeButton(getAcceptText(), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int id)
                {
                    if (listener != null)
                    {
                        listener.onAccept(ConfirmDialogFragment.this);
                    }
                }
            })
            .setNeutralButton(getCancelText(), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int id)
                {
                    if (listener != null)
                    {
                        listener.onCancel(ConfirmDialogFragment.this);
                    }
                    dialog.cancel();
                }
            })
            .create();
        
        // Closing the dialog with back or a touch outside it calls neither listener method,
        // because only the neutral button handler calls onCancel.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        
        return dialog;
    }

}
