/*
 * Base for folders whose summaries always load as GenericReport. It fixes the loading type,
 * reports new list loading as true, gives no legacy response class and uses MessageDetailFragment
 * for details. Subclasses such as the referrals, escalation and reminder folders add only their
 * ID, capability, icon, adapter, response class and supported apps.
 */
package com.brivitra.inbasket.folders;

import com.brivitra.inbasket.MessageSummaryList;
import com.brivitra.inbasket.InBasketMessageFragment;
import com.brivitra.inbasket.messageview.MessageDetailFragment;
import com.brivitra.inbasket.model.LoadLegacyIBMessageList;
import com.brivitra.util.CapabilityProvider;

import java.io.Serializable;

public abstract class ReportMessageTypeDefinition extends MessageFolder
{
    @Override
    public MessageSummaryLoadingType getMessageSummaryLoadingType(CapabilityProvider provider) {
        return MessageSummaryLoadingType.GenericReport;
    }

    @Override
    public Class<? extends LoadLegacyIBMessageList.Response<MessageSummaryList<?>>> getLegacyMessageListResponseClass() {
        return null;
    }

    /**
     * Fixed true regardless of the server, in line with the fixed GenericReport loading above.
     */
    @Override
    public boolean isUsingNewMessageListLoading(CapabilityProvider serverInfo) {
        return true;
    }

    /**
     * Gets the class which should be used to display all of the details of a message of this type.
     */
    @Override
    public Class<? extends InBasketMessageFragment<? extends Serializable>> getMessageViewFragmentClass() {
        // This matches what MessageSummaryLoadingType.getMessageViewFragmentClass forces for
        // GenericReport, so both lookups give the same fragment.
        return MessageDetailFragment.class;
    }

}
