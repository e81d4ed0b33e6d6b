/*
 * Describes the staff message folder, ID "1", for Haiku and Rover; its enabling capability is
 * inherited from MessageFolder. IB_REPORTS switches loading between GenericReport and Legacy.
 * Under GenericReport, MessageSummaryLoadingType uses MessageDetailFragment for details; under
 * Legacy, StaffMessageDetailFragment is used. The class also supplies both an E4C and a legacy
 * list response class.
 */
package com.brivitra.inbasket.folders;

import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.communication.ClientType;
import com.brivitra.inbasket.SummaryAdapter;
import com.brivitra.inbasket.InBasketMessageFragment;
import com.brivitra.inbasket.model.LoadLegacyIBMessageList;
import com.brivitra.inbasket.model.LoadMessageList;
import com.brivitra.inbasket.DrawableRes;
import com.brivitra.inbasket.staff.StaffLegacyMessageListResponse;
import com.brivitra.inbasket.staff.StaffMessageDetailFragment;
import com.brivitra.inbasket.staff.StaffMessageListAdapter;
import com.brivitra.inbasket.staff.StaffMessageListResponse;
import com.brivitra.util.CapabilityProvider;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Staff Message Type Definition
 */

public class StaffMessageType extends MessageFolder {

    @Override
    public String getID() {
        return "1";
    }

    @Override
    public int getIconResourceID() {
        return DrawableRes.icon_staff;
    }

    @Override
    public Class<? extends SummaryAdapter> getMessageListAdapterClass() {
        return StaffMessageListAdapter.class;
    }

    @Override
    public Class<? extends LoadMessageList.Response> getMessageListResponseClass() {
        return StaffMessageListResponse.class;
    }

    /**
     * There are only two outcomes here; E4C is never returned for this folder.
     */
    @Override
    public MessageSummaryLoadingType getMessageSummaryLoadingType(CapabilityProvider provider)
    {
        if (provider.hasCapability(HaikuCapability.IB_REPORTS))
        {
            // Servers with reports use the generic report resolver
            return MessageSummaryLoadingType.GenericReport;
        }
        else
        {
            // Other servers use the legacy list summary
            return MessageSummaryLoadingType.Legacy;
        }
    }

    @Override
    public Class<? extends InBasketMessageFragment> getMessageViewFragmentClass() {
        // Reached through MessageSummaryLoadingType only when loading is Legacy; GenericReport
        // replaces it with MessageDetailFragment.
        return StaffMessageDetailFragment.class;
    }

    @Override
    public Set<ClientType> getSupportedApps() {
        return new HashSet<ClientType>(Arrays.asList(ClientType.Haiku, ClientType.Rover));
    }

    /**
     * Keyed on BASE_2015, not IB_REPORTS. A server with BASE_2015 but without IB_REPORTS therefore
     * answers true here while loading stays Legacy.
     */
    @Override
    public boolean isUsingNewMessageListLoading(CapabilityProvider provider){
        return provider.hasCapability(HaikuCapability.BASE_2015);
    }

    @Override
    public Class<? extends LoadLegacyIBMessageList.Response> getLegacyMessageListResponseClass() {
        return StaffLegacyMessageListResponse.class;
    }
}
