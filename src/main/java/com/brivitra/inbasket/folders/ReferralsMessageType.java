/*
 * Describes the referrals folder as one shared instance: ID "249", gated on IB_REFERRALS, and
 * offered only to Haiku clients. allowType therefore drops it on Rover even when the server has
 * the capability. The loading mode, the null legacy response and the detail fragment come from
 * ReportMessageTypeDefinition.
 */
package com.brivitra.inbasket.folders;

import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.communication.ClientType;
import com.brivitra.inbasket.SummaryAdapter;
import com.brivitra.inbasket.model.InBasketMessage;
import com.brivitra.inbasket.model.LoadMessageList;
import com.brivitra.inbasket.referrals.ReferralsMessageListAdapter;
import com.brivitra.inbasket.referrals.ReferralsMessageListResponse;
import com.brivitra.inbasket.DrawableRes;

import java.util.Set;

/**
 * IB: Referrals folder message type
 */
public final class ReferralsMessageType extends ReportMessageTypeDefinition {

    public static final ReferralsMessageType INSTANCE = new ReferralsMessageType();

    /**
     * The private constructor keeps INSTANCE the only object, and InbasketMessageType.Referrals
     * wraps it.
     */
    private ReferralsMessageType() {}

    @Override
    public String getID() {
        return "249";
    }

    @Override
    public HaikuCapability getCapabilityToEnableFolder() {
        return HaikuCapability.IB_REFERRALS;
    }

    @Override
    public int getIconResourceID() {
        return DrawableRes.icon_referrals;
    }

    @Override
    public Class<? extends SummaryAdapter<? extends InBasketMessage>> getMessageListAdapterClass() {
        return ReferralsMessageListAdapter.class;
    }

    @Override
    public Class<? extends LoadMessageList.Response<? extends InBasketMessage>> getMessageListResponseClass() {
        return ReferralsMessageListResponse.class;
    }

    @Override
    public Set<ClientType> getSupportedApps() {
        // The one-element array means Haiku is the only client type in the returned set.
        return kotlin.collections.SetsKt.setOf(new ClientType[]{ClientType.Haiku});
    }
}
