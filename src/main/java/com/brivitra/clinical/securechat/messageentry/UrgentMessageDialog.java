/*
 * Confirms sending an urgent message to a large recipient list. showUrgentWarningIfNeeded counts
 * the recipients from a RecipientProvider, leaving out the current user. It shows the dialog only
 * for Urgent priority when at least ten other recipients remain, and returns whether it was shown.
 * The dialog icon is a copied urgent priority drawable.
 */
package com.brivitra.clinical.securechat.messageentry;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.brivitra.clinical.securechat.SecureChatStrings;
import com.brivitra.clinical.securechat.core.AcceptCancelDialog;
import com.brivitra.clinical.securechat.core.SecureChatKeys;
import com.brivitra.clinical.securechat.services.MessagePriority;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;

import java.util.Set;

/**
 * Confirmation shown before sending an urgent message to many recipients.
 */

public class UrgentMessageDialog extends MessageEntryFragment
{
    public UrgentMessageDialog(){}

    private static final String fragmentTag = "FRAGMENT_TAG:" + UrgentMessageDialog.class.getCanonicalName();

    /**
     * Builds the user's recipient key from the settings' user ID through
     * SecureChatKeys.toEmployeeKey. Returns false when the host, the keys or the settings are
     * missing, in which case the sender stays in the count.
     */
    private static boolean isUserInRecipients(HaikuFragment host, Set<String> recipientKeys)
    {
        if(host == null)
            return false;

        if(recipientKeys == null)
            return false;

        if(host.getEpicSettings() == null)
            return false;

        String employeeKey = SecureChatKeys.toEmployeeKey(host.getEpicSettings().getUserID());

        return recipientKeys.contains(employeeKey);
    }

    /**
     * The Host bound requires a fragment that also implements AcceptCancelListener.
     */
    public static <Host extends HaikuFragment & AcceptCancelDialog.AcceptCancelListener>
    boolean showUrgentWarningIfNeeded(Host host, String message, MessagePriority priority, RecipientProvider recipientProvider)
    {
        if(host == null)
            return false;

        if(host.getChildFragmentManager() == null)
            return false;

        if(host.getContext() == null)
            return false;

        if(recipientProvider == null)
            return false;

        if(priority != MessagePriority.Urgent)
            return false;

        Set<String> recipients = recipientProvider.getRecipients();

        int recipientCount = recipients.size();

        if(isUserInRecipients(host, recipients))
        {
            recipientCount -= 1;
        }

        // Ten recipients including the sender leave 9, so no dialog appears. Ten recipients
        // without the sender leave 10, so the dialog is shown.
        if(recipientCount < 10)
            return false;

        new UrgentMessageDialog(host.getContext(), message, priority)
                .show(host.getChildFragmentManager(), fragmentTag);

        return true;
    }

    @Override
    protected Drawable getIcon()
    {
        // copy is true, so this dialog gets its own icon instance rather than the cached one.
        return PriorityDrawables.getPriorityDrawable(getContext(), MessagePriority.Urgent, false, true);
    }

    public UrgentMessageDialog(Context context, String message, MessagePriority priority)
    {
        super(context, message, priority,
                context.getString(SecureChatStrings.urgentTitle),
                context.getString(SecureChatStrings.urgentMessage));
    }

    public interface RecipientProvider
    {
        Set<String> getRecipients();
    }
}
