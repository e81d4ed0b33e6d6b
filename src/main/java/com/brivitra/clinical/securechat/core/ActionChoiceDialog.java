package com.brivitra.clinical.securechat.core;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.brivitra.clinical.securechat.LayoutRes;
import com.brivitra.clinical.securechat.ViewIds;

/**
 * This class is used to offer a user a choice between one of two actions.
 */
public class ActionChoiceDialog extends DialogFragment {

    public interface ActionChoiceListener
    {
        /**
         * Callback for when the first action option is selected
         */
        void onFirstOption();

        /**
         * Callback for when the second action option is selected
         */
        void onSecondOption();

        /**
         * Callback for when the dialog is dismissed
         */
        void onDismissed();
    }

    /**
     * Not persisted. After the fragment is recreated it is null, and the options only dismiss the
     * dialog.
     */
    private ActionChoiceListener listener;

    /**
     * Sets the listener for this dialog
     *
     * @param l listener
     */
    public void setListener(ActionChoiceListener l)
    {
        listener = l;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Inflated with no parent because setView places the body inside the dialog.
        View body = getActivity().getLayoutInflater().inflate(LayoutRes.actionChoiceDialog, null);

        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setView(body)
                .create();

        // Choosing an option also dismisses the dialog, which reaches onDismiss, so a choice
        // produces onDismissed as well as the option callback.
        body.findViewById(ViewIds.firstOption).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
                if(listener != null)
                {
                    listener.onFirstOption();
                }
            }
        });

        body.findViewById(ViewIds.secondOption).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
                if(listener != null)
                {
                    listener.onSecondOption();
                }
            }
        });

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        // Super runs first, so the fragment's own dismiss handling happens even when no listener
        // is set.
        super.onDismiss(dialog);

        if(listener != null)
        {
            listener.onDismissed();
        }
    }

}
