/*
 * Describes the prescription refill request folder, ID "32", which is gated on LIMITED_ORDERING
 * and offered only on Haiku. It names its own host fragment, RxReportFragment, and a legacy
 * response class, but no E4C response class. RXR_REFUSE_SECURITY switches loading between E4C and
 * Legacy. Since neither ranks at GenericReport, MessageSummaryLoadingType always keeps
 * RxRequestMessageFragment as the detail view.
 */
package com.brivitra.inbasket.folders;

import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.communication.ClientType;
import com.brivitra.inbasket.SummaryAdapter;
import com.brivitra.inbasket.InBasketHostFragment2;
import com.brivitra.inbasket.InBasketMessageFragment;
import com.brivitra.inbasket.model.LoadLegacyIBMessageList;
import com.brivitra.inbasket.model.LoadMessageList;
import com.brivitra.inbasket.rxrequest.RXRequestLegacyMessageListResponse;
import com.brivitra.inbasket.rxrequest.RxReportFragment;
import com.brivitra.inbasket.rxrequest.RxRequestListAdapter;
import com.brivitra.inbasket.rxrequest.RxRequestMessageFragment;
import com.brivitra.inbasket.DrawableRes;
import com.brivitra.util.CapabilityProvider;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Prescription Refill Requests Message Type Definition
 */

public class RxRequestMessageType extends MessageFolder {

    @Override
    public String getID() {
        return "32";
    }

    @Override
    public HaikuCapability getCapabilityToEnableFolder() {
        return HaikuCapability.LIMITED_ORDERING;
    }

    @Override
    public int getIconResourceID() {
        return DrawableRes.icon_rx_request;
    }

    /**
     * The host fragment differs from the per-message view, RxRequestMessageFragment, which is
     * returned separately below.
     */
    @Override
    public Class<? extends InBasketHostFragment2> getMessageHostFragmentClass()
    {
        return RxReportFragment.class;
    }

    @Override
    public Class<? extends SummaryAdapter> getMessageListAdapterClass() {
        return RxRequestListAdapter.class;
    }

    /**
     * Returns null; the legacy response class below is the only list response this folder names.
     */
    @Override
    public Class<? extends LoadMessageList.Response> getMessageListResponseClass() {
        return null;
    }

    /**
     * Never GenericReport: a server with RXR_REFUSE_SECURITY gets E4C, and any other server gets
     * Legacy.
     */
    @Override
    public MessageSummaryLoadingType getMessageSummaryLoadingType(CapabilityProvider provider)
    {
        // Allow E4C type list results when supported, but still use legacy inbasket commands otherwise
        if (provider.hasCapability(HaikuCapability.RXR_REFUSE_SECURITY)) {
            return MessageSummaryLoadingType.E4C;
        }
        else {
            return MessageSummaryLoadingType.Legacy;
        }
    }

    @Override
    public Class<? extends InBasketMessageFragment> getMessageViewFragmentClass() {
        return RxRequestMessageFragment.class;
    }

    @Override
    public Set<ClientType> getSupportedApps() {
        return new HashSet<ClientType>(Collections.singletonList(ClientType.Haiku));
    }

    /**
     * Fixed false whatever the server offers, independent of the E4C choice above.
     */
    @Override
    public boolean isUsingNewMessageListLoading(CapabilityProvider serverInfo) {
        return false;
    }

    @Override
    public Class<? extends LoadLegacyIBMessageList.Response> getLegacyMessageListResponseClass() {
        return RXRequestLegacyMessageListResponse.class;
    }
}
