/*
 * Describes the offline documentation checks folder: ID "264", enabled only when the server has
 * IB_ACTIVITY_COMMAND_EXECUTION_2018, and offered to Haiku and Rover clients. Its summaries always
 * load as E4C using OfflineDocCheckMessageListResponse and OfflineDocCheckListAdapter. Because E4C
 * ranks below GenericReport, MessageSummaryLoadingType keeps this type's own
 * OfflineDocCheckDetailsFragment as the detail view.
 */
package com.brivitra.inbasket.folders;

import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.communication.ClientType;
import com.brivitra.inbasket.SummaryAdapter;
import com.brivitra.inbasket.InBasketMessageFragment;
import com.brivitra.inbasket.model.LoadLegacyIBMessageList;
import com.brivitra.inbasket.model.LoadMessageList;
import com.brivitra.inbasket.offlinedocumentationchecks.OfflineDocCheckListAdapter;
import com.brivitra.inbasket.offlinedocumentationchecks.OfflineDocCheckDetailsFragment;
import com.brivitra.inbasket.offlinedocumentationchecks.OfflineDocCheckMessageListResponse;
import com.brivitra.inbasket.DrawableRes;
import com.brivitra.util.CapabilityProvider;

import java.util.EnumSet;
import java.util.Set;

/**
 * Offline Documentation Checks
 */

public class OfflineDocChecksMessageType extends MessageFolder {

    @Override
    public String getID() {
        return "264";
    }

    @Override
    public HaikuCapability getCapabilityToEnableFolder() {
        return HaikuCapability.IB_ACTIVITY_COMMAND_EXECUTION_2018;
    }

    @Override
    public int getIconResourceID() {
        return DrawableRes.icon_offline_doc_checks;
    }

    @Override
    public Class<? extends SummaryAdapter> getMessageListAdapterClass() {
        return OfflineDocCheckListAdapter.class;
    }

    @Override
    public Class<? extends LoadMessageList.Response> getMessageListResponseClass() {
        return OfflineDocCheckMessageListResponse.class;
    }

    /**
     * Fixed regardless of the provider, so server capabilities beyond the enabling one never
     * change how this folder loads.
     */
    @Override
    public MessageSummaryLoadingType getMessageSummaryLoadingType(CapabilityProvider provider) {
        return MessageSummaryLoadingType.E4C;
    }

    @Override
    public Class<? extends InBasketMessageFragment> getMessageViewFragmentClass() {
        return OfflineDocCheckDetailsFragment.class;
    }

    @Override
    public Set<ClientType> getSupportedApps() {
        // EnumSet.of builds a new set on each call.
        return EnumSet.of(ClientType.Haiku, ClientType.Rover);
    }

    /**
     * Null because this type names no legacy list response; neither loading method here reports a
     * legacy mode.
     */
    @Override
    public Class<? extends LoadLegacyIBMessageList.Response> getLegacyMessageListResponseClass() {
        return null;
    }

    @Override
    public boolean isUsingNewMessageListLoading(CapabilityProvider serverInfo) {
        return true;
    }

}
