/*
 * Describes the patient medication advice folder, ID "54", for Haiku and Rover; its enabling
 * capability is not overridden here but inherited from MessageFolder. The single capability
 * IB_PT_MED_UPDATED_REPORT switches the folder between two modes. With it, loading is
 * GenericReport and MessageSummaryLoadingType shows MessageDetailFragment; without it, loading is
 * Legacy and PatientMedAdviceListFragment stays the detail view.
 */
package com.brivitra.inbasket.folders;

import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.communication.ClientType;
import com.brivitra.inbasket.SummaryAdapter;
import com.brivitra.inbasket.InBasketMessageFragment;
import com.brivitra.inbasket.model.LoadLegacyIBMessageList;
import com.brivitra.inbasket.model.LoadMessageList;
import com.brivitra.inbasket.patientmedadvice.MedAdviceListAdapter;
import com.brivitra.inbasket.patientmedadvice.PatientMedAdviceListFragment;
import com.brivitra.inbasket.patientmedadvice.PtMedAdviceLegacyMessageListResponse;
import com.brivitra.inbasket.patientmedadvice.PtMedAdviceMessageListResponse;
import com.brivitra.inbasket.DrawableRes;
import com.brivitra.util.CapabilityProvider;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Patient Medication Advice Message Type Definition
 */

public class PtMedAdviceMessageType extends MessageFolder {

    @Override
    public String getID() {
        return "54";
    }

    @Override
    public int getIconResourceID() {
        return DrawableRes.icon_pt_med_advice;
    }

    @Override
    public Class<? extends SummaryAdapter> getMessageListAdapterClass() {
        return MedAdviceListAdapter.class;
    }

    @Override
    public Class<? extends LoadMessageList.Response> getMessageListResponseClass() {
        return PtMedAdviceMessageListResponse.class;
    }

    /**
     * There are only two outcomes: GenericReport with IB_PT_MED_UPDATED_REPORT and Legacy without
     * it. E4C is never returned.
     */
    @Override
    public MessageSummaryLoadingType getMessageSummaryLoadingType(CapabilityProvider provider)
    {
        // Servers with the updated report should use the report content resolver
        if (provider.hasCapability(HaikuCapability.IB_PT_MED_UPDATED_REPORT)) {
            return MessageSummaryLoadingType.GenericReport;
        }
        else {
            return MessageSummaryLoadingType.Legacy;
        }
    }

    /**
     * When loading resolves to GenericReport,
     * MessageSummaryLoadingType.getMessageViewFragmentClass returns MessageDetailFragment instead
     * of this class.
     */
    @Override
    public Class<? extends InBasketMessageFragment> getMessageViewFragmentClass() {
        return PatientMedAdviceListFragment.class;
    }

    @Override
    public Set<ClientType> getSupportedApps()
    {
        return new HashSet<ClientType>(Arrays.asList(ClientType.Haiku, ClientType.Rover));
    }

    /**
     * Keyed on the same capability as getMessageSummaryLoadingType, so it is true exactly when
     * that method returns GenericReport.
     */
    @Override
    public boolean isUsingNewMessageListLoading(CapabilityProvider provider) {
        return (provider.hasCapability(HaikuCapability.IB_PT_MED_UPDATED_REPORT));
    }

    /**
     * Unlike the report folders, this type names a legacy response class as well as the E4C class
     * returned by getMessageListResponseClass.
     */
    @Override
    public Class<? extends LoadLegacyIBMessageList.Response> getLegacyMessageListResponseClass() {
        return PtMedAdviceLegacyMessageListResponse.class;
    }
}
