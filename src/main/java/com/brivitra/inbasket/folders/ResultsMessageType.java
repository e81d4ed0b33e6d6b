/*
 * Describes the results folder, ID "8", which needs no server capability but is offered only to
 * Haiku clients. With IB_RESULT_MSG_E4C it loads as GenericReport, so MessageSummaryLoadingType
 * shows details in MessageDetailFragment. Without that capability, loading is Legacy and
 * ResultsSummaryFragment is the detail view.
 */
package com.brivitra.inbasket.folders;

import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.communication.ClientType;
import com.brivitra.inbasket.SummaryAdapter;
import com.brivitra.inbasket.InBasketMessageFragment;
import com.brivitra.inbasket.model.LoadLegacyIBMessageList;
import com.brivitra.inbasket.model.LoadMessageList;
import com.brivitra.inbasket.results.ResultsLegacyMessageListResponse;
import com.brivitra.inbasket.results.ResultsListAdapter;
import com.brivitra.inbasket.results.ResultsMessageListResponse;
import com.brivitra.inbasket.results.ResultsSummaryFragment;
import com.brivitra.inbasket.DrawableRes;
import com.brivitra.util.CapabilityProvider;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Results Message Type Definition
 */
public class ResultsMessageType extends MessageFolder {

    @Override
    public String getID() {
        return "8";
    }

    /**
     * Null makes allowType skip the capability test, which leaves the client type as the only
     * condition for listing this folder.
     */
    @Override
    public HaikuCapability getCapabilityToEnableFolder() {
        return null;
    }

    @Override
    public int getIconResourceID() {
        return DrawableRes.icon_results;
    }

    @Override
    public Class<? extends SummaryAdapter> getMessageListAdapterClass() {
        return ResultsListAdapter.class;
    }

    @Override
    public Class<? extends LoadMessageList.Response> getMessageListResponseClass() {
        return ResultsMessageListResponse.class;
    }

    /**
     * There are only two outcomes, GenericReport or Legacy; E4C is never returned for this folder.
     */
    @Override
    public MessageSummaryLoadingType getMessageSummaryLoadingType(CapabilityProvider provider)
    {
        if (provider.hasCapability(HaikuCapability.IB_RESULT_MSG_E4C)) {
            return MessageSummaryLoadingType.GenericReport;
        }
        else{
            return MessageSummaryLoadingType.Legacy;
        }
    }

    @Override
    public Class<? extends InBasketMessageFragment> getMessageViewFragmentClass() {
        return ResultsSummaryFragment.class;
    }

    @Override
    public Set<ClientType> getSupportedApps() {
        // A one-element set that is built fresh on each call.
        return new HashSet<ClientType>(Collections.singletonList(ClientType.Haiku));
    }

    /**
     * Keyed on BASE_2015, independent of the capability that picks the loading type. For example,
     * a server with BASE_2015 but without IB_RESULT_MSG_E4C gives true here and Legacy above.
     */
    @Override
    public boolean isUsingNewMessageListLoading(CapabilityProvider provider){
        return provider.hasCapability(HaikuCapability.BASE_2015);
    }

    @Override
    public Class<? extends LoadLegacyIBMessageList.Response> getLegacyMessageListResponseClass() {
        return ResultsLegacyMessageListResponse.class;
    }
}
