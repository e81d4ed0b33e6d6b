/*
 * Describes the cosign clinic orders folder for the Haiku client only. It loads its message list
 * the legacy way, so it supplies a legacy response class and returns null for the new-style one,
 * and it opens messages in CosignOrderDetailFragment. Summary loading switches between E4C and
 * Legacy by server capability. Because getCapabilityToEnableFolder is not overridden, it inherits
 * MessageFolder's null and needs no capability to be enabled.
 */
package com.brivitra.inbasket.folders;

import com.brivitra.communication.ClientType;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.inbasket.DrawableRes;
import com.brivitra.inbasket.InBasketMessageFragment;
import com.brivitra.inbasket.SummaryAdapter;
import com.brivitra.inbasket.cosign.CosignClinicOrdersLegacyMessageListResponse;
import com.brivitra.inbasket.cosign.CosignOrderDetailFragment;
import com.brivitra.inbasket.cosign.CosignOrderListAdapter;
import com.brivitra.inbasket.model.LoadLegacyIBMessageList;
import com.brivitra.inbasket.model.LoadMessageList;
import com.brivitra.util.CapabilityProvider;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Definition for the Cosign Clinic Orders type.
 */
public class CosignClinicOrdersFolder extends MessageFolder {

    @Override
    public int getIconResourceID() {
        return DrawableRes.cosign_clinic_orders_folder_icon;
    }

    @Override
    public Class<? extends LoadMessageList.Response> getMessageListResponseClass() {
        return null;
    }

    @Override
    public Class<? extends LoadLegacyIBMessageList.Response> getLegacyMessageListResponseClass() {
        return CosignClinicOrdersLegacyMessageListResponse.class;
    }

    @Override
    public Class<? extends SummaryAdapter> getMessageListAdapterClass() {
        return CosignOrderListAdapter.class;
    }

    @Override
    public MessageSummaryLoadingType getMessageSummaryLoadingType(CapabilityProvider capProvider) {
        // When IB_ACTIVITY_COMMAND_EXECUTION_2018 is present, summaries load through E4C; without
        // it they fall back to Legacy.
        if (capProvider.hasCapability(HaikuCapability.IB_ACTIVITY_COMMAND_EXECUTION_2018)) {
            return MessageSummaryLoadingType.E4C;
        } else {
            return MessageSummaryLoadingType.Legacy;
        }
    }

    @Override
    public Class<? extends InBasketMessageFragment> getMessageViewFragmentClass() {
        return CosignOrderDetailFragment.class;
    }

    @Override
    public String getID() {
        return "386";
    }

    @Override
    public Set<ClientType> getSupportedApps() {
        // Builds a new mutable set holding only Haiku on every call.
        return new HashSet<>(Collections.singletonList(ClientType.Haiku));
    }

    @Override
    public boolean isUsingNewMessageListLoading(CapabilityProvider capProvider) {
        // Always false regardless of capabilities, which matches the null new-style response class
        // above.
        return false;
    }

}
