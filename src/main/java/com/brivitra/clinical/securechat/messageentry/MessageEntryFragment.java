/*
 * Extends the accept/cancel dialog with a pending message and priority that subclasses pass in
 * along with their title and body texts. The constructor stores both values and builds the dialog
 * arguments with localized accept and cancel labels. onSaveInstanceState writes the two values and
 * onCreate reads them back, so getMessage and getPriority still return them after the fragment is
 * recreated through the no-argument constructor.
 */
package com.brivitra.clinical.securechat.messageentry;

import android.content.Context;
import android.os.Bundle;

import com.brivitra.clinical.securechat.SecureChatStrings;
import com.brivitra.clinical.securechat.core.AcceptCancelDialog;
import com.brivitra.clinical.securechat.services.MessagePriority;

/**
 * Accept/cancel dialog that keeps a pending message and its priority.
 */

public class MessageEntryFragment extends AcceptCancelDialog
{
    private String message = null;
    private MessagePriority priority = null;

    public String getMessage()
    {
        return message;
    }

    public MessagePriority getPriority()
    {
        return priority;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if(savedInstanceState != null)
        {
            // Keys must match those written in onSaveInstanceState. A missing key leaves the
            // priority or message null.
            priority = (MessagePriority) savedInstanceState.getSerializable("_messagePriority");
            message = savedInstanceState.getString("_message", null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        outState.putSerializable("_messagePriority", priority);
        outState.putString("_message", message);
    }

    /**
     * Fragments need a public no-argument constructor for recreation. In that case the fields come
     * only from saved state.
     */
    public MessageEntryFragment(){}

    public MessageEntryFragment(Context context, String message, MessagePriority priority, String titleText, String messageText)
    {
        this.message = message;
        this.priority = priority;

        setArguments(newArguments
                (
                        titleText,
                        messageText,
                        context.getString(SecureChatStrings.acceptLabel),
                        context.getString(SecureChatStrings.cancelLabel)
                ));
    }
}
