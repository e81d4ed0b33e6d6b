/*
 * Shows an accept/cancel confirmation that keeps the pending message and its priority when the
 * message text contains three asterisks. The static helper reports whether it showed the dialog,
 * so the caller knows the send is waiting on the user.
 */
package com.brivitra.clinical.securechat.messageentry;

import android.content.Context;

import com.brivitra.clinical.securechat.SecureChatStrings;
import com.brivitra.clinical.securechat.services.MessagePriority;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;

/**
 * Confirmation shown before sending a message that contains "***".
 */

public class ConfidentialMessageDialog extends MessageEntryFragment
{
    /**
     * Tag built from the canonical class name; the dialog is shown under this tag in the host's
     * child fragment manager.
     */
    private static final String fragmentTag = "FRAGMENT_TAG:" + ConfidentialMessageDialog.class.getCanonicalName();

    public ConfidentialMessageDialog(Context context, String message, MessagePriority priority)
    {
        super(context, message, priority,
                context.getString(SecureChatStrings.confidentialTitle),
                context.getString(SecureChatStrings.confidentialMessage));
    }

    //Utility method for showing the dialog if marked confidential
    public static boolean showIfMarkedConfidential(HaikuFragment host, String message, MessagePriority priority)
    {
        // False for a null host, a null message, or text without "***". For example, "see ***
        // note" shows the dialog and returns true, while "see ** note" returns false and nothing
        // is shown.
        boolean showDialog = host != null && message != null && message.contains("***");

        if(!showDialog)
            return false;

        new ConfidentialMessageDialog(host.getContext(), message, priority)
                .show(host.getChildFragmentManager(), fragmentTag);

        return true;
    }
}
