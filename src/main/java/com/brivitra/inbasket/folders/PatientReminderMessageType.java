/*
 * Describes the patient reminders folder, ID "23", gated on IB_PATIENT_REMINDERS_FOLDER and shown
 * on Haiku and Rover. As a ReportMessageTypeDefinition it always loads as GenericReport and shows
 * details in MessageDetailFragment. It adds only its icon, PatientReminderListAdapter and
 * PatientReminderMessageListResponse. Unlike the singleton report folders, InbasketMessageType
 * creates it with new.
 */
package com.brivitra.inbasket.folders;

import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.communication.ClientType;
import com.brivitra.inbasket.SummaryAdapter;
import com.brivitra.inbasket.DrawableRes;
import com.brivitra.inbasket.model.LoadMessageList;
import com.brivitra.inbasket.patientreminder.PatientReminderListAdapter;
import com.brivitra.inbasket.patientreminder.PatientReminderMessageListResponse;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class PatientReminderMessageType extends ReportMessageTypeDefinition {

    @Override
    public String getID() {
        return "23";
    }

    @Override
    public HaikuCapability getCapabilityToEnableFolder() {
        return HaikuCapability.IB_PATIENT_REMINDERS_FOLDER;
    }

    @Override
    public int getIconResourceID() {
        return DrawableRes.icon_patient_reminder;
    }

    @Override
    public Class<? extends SummaryAdapter> getMessageListAdapterClass() {
        return PatientReminderListAdapter.class;
    }

    @Override
    public Class<? extends LoadMessageList.Response> getMessageListResponseClass() {
        return PatientReminderMessageListResponse.class;
    }

    @Override
    public Set<ClientType> getSupportedApps() {
        return new HashSet<>(Arrays.asList(ClientType.Haiku, ClientType.Rover));
    }

}
