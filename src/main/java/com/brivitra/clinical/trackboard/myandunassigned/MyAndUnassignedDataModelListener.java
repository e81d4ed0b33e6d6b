/*
 * Callbacks through which MyAndUnassignedDataModel reports finished moves, finished undos and
 * reverted patients. Successful saves arrive as a patient-to-end-time map with the destination
 * type. Failed saves come through onUnassignedPatientsFailed and failed undos through
 * onPatientsFailed, each with the patients sent back.
 */
package com.brivitra.clinical.trackboard.myandunassigned;

import com.brivitra.clinical.trackboard.commandObjects.UndoTreatmentTeam;
import com.brivitra.clinical.trackboard.adapter.TrackboardViewType;
import com.brivitra.clinical.trackboard.model.DataModelListener;
import com.brivitra.clinical.trackboard.model.EDTrackboardPatient;

import java.util.List;
import java.util.Map;

public interface MyAndUnassignedDataModelListener extends DataModelListener {
    void onMovePatientsComplete(Map<EDTrackboardPatient, String> successfulPatients, TrackboardViewType type);

    void onPatientsFailed(List<EDTrackboardPatient> failedPatients, String errorMessage);

    void onUndoTreatmentTeamComplete(List<UndoTreatmentTeam.SuccessfulPatient> successfulPatients, TrackboardViewType type);

    void onUnassignedPatientsFailed(List<EDTrackboardPatient> failedPatients, String errorMessage);
}
