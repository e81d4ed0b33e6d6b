/*
 * Builds an AlertDialog around a single-line EditText. When OK is pressed, its listener reads the
 * current text and passes it to the target fragment.
 */
package com.brivitra.clinical.securechat.conversationlist;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.brivitra.clinical.securechat.SecureChatStrings;

/**
 * Asks for one line of text, the message shown to others while chat is off, and hands it to the
 * target fragment. Cancel hands nothing on.
 */
public class ConversationTitleDialog extends DialogFragment
{
    public interface TitleListener
    {
        void onTitleEntered(String title);
    }

    /**
     * Takes no arguments, so the entered text can only arrive if the caller sets a target
     * fragment.
     */
    public static ConversationTitleDialog newInstance()
    {
        return new ConversationTitleDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        final EditText input = new EditText(getActivity());
        input.setSingleLine(true);
        return new AlertDialog.Builder(getActivity())
                .setTitle(SecureChatStrings.turnOffChatLabel)
                .setView(input)
                .setPositiveButton(SecureChatStrings.okButton, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        Fragment target = getTargetFragment();
                        // If no target is set, or the target does not implement TitleListener, the
                        // entered text is dropped without notice.
                        if (target instanceof TitleListener)
                        {
                            ((TitleListener) target).onTitleEntered(input.getText().toString());
                        }
                    }
                })
                .setNegativeButton(SecureChatStrings.cancelLabel, null)
                .create();
    }
}
