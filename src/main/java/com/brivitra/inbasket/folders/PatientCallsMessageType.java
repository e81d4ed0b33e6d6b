/*
 * Defines the patient calls folder, ID "7", which is gated on INBASKET_PATIENT_CALLS and offered
 * to Haiku and Rover. It supplies its own host fragment, list adapter, E4C response class and
 * detail fragment, and it picks a summary loading type from the server's capabilities. When that
 * type is GenericReport, MessageSummaryLoadingType substitutes MessageDetailFragment for
 * PatientCallMessageFragment; otherwise PatientCallMessageFragment is used.
 */
package com.brivitra.inbasket.folders;

import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.communication.ClientType;
import com.brivitra.inbasket.SummaryAdapter;
import com.brivitra.inbasket.InBasketHostFragment2;
import com.brivitra.inbasket.InBasketMessageFragment;
import com.brivitra.inbasket.model.LoadLegacyIBMessageList;
import com.brivitra.inbasket.model.LoadMessageList;
import com.brivitra.inbasket.patientcalls.PatientCallsInBasketHolder;
import com.brivitra.inbasket.patientcalls.PatientCallsListAdapter;
import com.brivitra.inbasket.patientcalls.PatientCallMessageFragment;
import com.brivitra.inbasket.patientcalls.PatientCallsMessageListResponse;
import com.brivitra.inbasket.DrawableRes;
import com.brivitra.util.CapabilityProvider;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Patient Calls Message Type Definition
 */

public class PatientCallsMessageType extends MessageFolder {

    @Override
    public String getID() {
        return "7";
    }

    @Override
    public HaikuCapability getCapabilityToEnableFolder() {
        return HaikuCapability.INBASKET_PATIENT_CALLS;
    }

    @Override
    public int getIconResourceID() {
        return DrawableRes.icon_patient_calls;
    }

    @Override
    public Class<? extends InBasketHostFragment2> getMessageHostFragmentClass()
    {
        return PatientCallsInBasketHolder.class;
    }

    @Override
    public Class<? extends SummaryAdapter> getMessageListAdapterClass() {
        return PatientCallsListAdapter.class;
    }

    @Override
    public Class<? extends LoadMessageList.Response> getMessageListResponseClass() {
        return PatientCallsMessageListResponse.class;
    }

    /**
     * The checks run in order. A server with both IB_REPORTS and INBASKET_PATIENT_CALLS gets
     * GenericReport, one with only INBASKET_PATIENT_CALLS gets E4C, and one with neither gets
     * Legacy. Since allowType admits this folder only when INBASKET_PATIENT_CALLS is present, a
     * listed folder resolves to GenericReport or E4C.
     */
    @Override
    public MessageSummaryLoadingType getMessageSummaryLoadingType(CapabilityProvider provider)
    {
        MessageSummaryLoadingType summaryLoadingType;

        if (provider.hasCapability(HaikuCapability.IB_REPORTS))
        {
            // Servers with reports should use MessageDetailFragment for content resolution
            summaryLoadingType = MessageSummaryLoadingType.GenericReport;
        }
        else if (provider.hasCapability(HaikuCapability.INBASKET_PATIENT_CALLS))
        {
            // Use E4C components, but still use legacy content resolution
            summaryLoadingType = MessageSummaryLoadingType.E4C;
        }
        else
        {
            // Other servers use the legacy fragment resolver
            summaryLoadingType = MessageSummaryLoadingType.Legacy;
        }

        return summaryLoadingType;
    }

    @Override
    public Class<? extends InBasketMessageFragment> getMessageViewFragmentClass() {
        return PatientCallMessageFragment.class;
    }

    @Override
    public Set<ClientType> getSupportedApps() {
        // A new HashSet is built on every call, so a caller that changes it does not affect later
        // calls.
        return new HashSet<ClientType>(Arrays.asList(ClientType.Haiku,
                                                     ClientType.Rover));
    }

    /**
     * Keyed on the same capability as the E4C branch above. It is therefore true whenever the
     * loading type is E4C, and also when GenericReport is chosen on a server that has that
     * capability.
     */
    @Override
    public boolean isUsingNewMessageListLoading(CapabilityProvider provider)
    {
        return (provider.hasCapability(HaikuCapability.INBASKET_PATIENT_CALLS));
    }

    /**
     * Returns null; only the E4C response class is named for this folder.
     */
    @Override
    public Class<? extends LoadLegacyIBMessageList.Response> getLegacyMessageListResponseClass() {
        return null;
    }
}
