/*
 * Describes the patient escalation folder as a single shared instance: ID "645", gated on
 * IB_PATIENT_ESCALATION, and shown on Haiku and Rover. The loading mode, the null legacy response
 * and the MessageDetailFragment detail view all come from ReportMessageTypeDefinition. This class
 * supplies only the ID, capability, icon, list adapter, response class and supported apps.
 */
package com.brivitra.inbasket.folders;

import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.communication.ClientType;
import com.brivitra.inbasket.SummaryAdapter;
import com.brivitra.inbasket.DrawableRes;
import com.brivitra.inbasket.model.InBasketMessage;
import com.brivitra.inbasket.model.LoadMessageList;
import com.brivitra.inbasket.patientescalation.EscalationListAdapter;
import com.brivitra.inbasket.patientescalation.PatientEscalationMessageListResponse;

import java.util.Set;

/**
 * IB: Patient Escalation folder message type
 */
public final class PatientEscalationMessageType extends ReportMessageTypeDefinition {

    public static final PatientEscalationMessageType INSTANCE = new PatientEscalationMessageType();

    /**
     * The private constructor keeps INSTANCE the only object, and
     * InbasketMessageType.PatientEscalation wraps it.
     */
    private PatientEscalationMessageType() {}

    @Override
    public String getID() {
        return "645";
    }

    @Override
    public HaikuCapability getCapabilityToEnableFolder() {
        return HaikuCapability.IB_PATIENT_ESCALATION;
    }

    @Override
    public int getIconResourceID() {
        return DrawableRes.icon_patient_escalation;
    }

    @Override
    public Class<? extends SummaryAdapter<? extends InBasketMessage>> getMessageListAdapterClass() {
        return EscalationListAdapter.class;
    }

    @Override
    public Class<? extends LoadMessageList.Response<? extends InBasketMessage>> getMessageListResponseClass() {
        return PatientEscalationMessageListResponse.class;
    }

    @Override
    public Set<ClientType> getSupportedApps() {
        // Kotlin's SetsKt.setOf is called directly from Java with an explicit array of the two
        // supported client types.
        return kotlin.collections.SetsKt.setOf(new ClientType[]{ClientType.Haiku, ClientType.Rover});
    }
}
