/*
 * Adds a two-phase treatment team workflow to the shared patient-list model. selectPatients marks
 * patients as pending assignment and drops them from the list. The save callbacks then confirm
 * each patient, and either report success with each patient's end time or put the unconfirmed
 * patients back. markPendingUndo records pending unassignments, which the undo callbacks confirm
 * or remove from the list. Both pending maps are keyed by patient ID and reset by their starting
 * call, so callbacks match only the latest request.
 */
package com.brivitra.clinical.trackboard.model;

import com.brivitra.clinical.trackboard.commandObjects.UndoTreatmentTeam;
import com.brivitra.clinical.trackboard.commandObjects.SaveTreatmentTeam;
import com.brivitra.clinical.trackboard.commandObjects.TreatmentTeamCallback;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Data model that tracks pending treatment team assignments and unassignments.
 */
public final class TreatmentTeamDataModel extends BaseDataModel implements TreatmentTeamCallback {

    /**
     * Keyed by patient ID in insertion order; replaced on every selectPatients call and emptied as
     * save confirmations arrive.
     */
    private Map<String, EDTrackboardPatient> pendingAssignments;
    /**
     * Keyed by patient ID; cleared by each markPendingUndo call and emptied as undo confirmations
     * arrive.
     */
    private Map<String, EDTrackboardPatient> pendingUnassignments;
    private final AssignmentListener assignmentListener;

    public TreatmentTeamDataModel(
            LocaleFormatting localizer,
            DataModelListener dataModelLoadListener,
            AssignmentListener dataModelAssignmentListener) {
        super(localizer, dataModelLoadListener);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(localizer, "localizer");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dataModelLoadListener, "dataModelLoadListener");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dataModelAssignmentListener, "dataModelAssignmentListener");
        assignmentListener = dataModelAssignmentListener;
        pendingAssignments = new LinkedHashMap<String, EDTrackboardPatient>();
        pendingUnassignments = new LinkedHashMap<String, EDTrackboardPatient>();
    }

    /**
     * Marks the patients at the given indices as pending assignment and removes them from the patient list.
     *
     * @param patientIndices A list of indices in the current patient list. All patients at the given indices will be
     *                       assigned.
     * @return A list of patients selected to be assigned.
     */
    public final List<EDTrackboardPatient> selectPatients(List<Integer> patientIndices) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(patientIndices, "patientIndices");
        // A fresh map drops any earlier pending assignments that never received a callback.
        pendingAssignments = new LinkedHashMap<String, EDTrackboardPatient>();
        int i;
        int size = patientIndices.size();
        for (i = 0; i < size; i++) {
            List<EDTrackboardPatient> patients = getPatientList().getPatients();
            if (patients != null) {
                // Out-of-range indices are skipped rather than throwing; duplicate indices, or two
                // patients with one ID, leave a single entry for that ID.
                EDTrackboardPatient patient = kotlin.collections.CollectionsKt.getOrNull(patients, patientIndices.get(i));
                if (patient != null) {
                    // Clearing the selection here means a patient put back by onSaveError comes
                    // back unselected.
                    patient.setSelectedForTrtEdit(false);
                    pendingAssignments.put(patient.getPatientID(), patient);
                }
            }
        }
        // Removal re-sorts the list, so the caller's indices no longer match once this returns.
        getPatientList().removePatients(kotlin.collections.CollectionsKt.toList(pendingAssignments.values()));
        return kotlin.collections.CollectionsKt.toList(pendingAssignments.values());
    }

    /**
     * Marks patients that are about to be unassigned from the current user.
     *
     * @param patientsInformation The patients about to be unassigned, with their information.
     */
    public final void markPendingUndo(Map<EDTrackboardPatient, ? extends Map<String, String>> patientsInformation) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(patientsInformation, "patientsInformation");
        // Only the patients in this call remain pending; the information map's values are not
        // used.
        pendingUnassignments.clear();
        for (EDTrackboardPatient patient : patientsInformation.keySet()) {
            pendingUnassignments.put(patient.getPatientID(), patient);
        }
    }

    @Override
    public void onSaveSuccess(String errorMessage, List<SaveTreatmentTeam.SuccessfulPatient> successfulPatients) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(errorMessage, "errorMessage");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(successfulPatients, "successfulPatients");
        Map<EDTrackboardPatient, String> patientsInformation = new LinkedHashMap<>();
        for (SaveTreatmentTeam.SuccessfulPatient patient : kotlin.collections.CollectionsKt.filterNotNull(successfulPatients)) {
            if (pendingAssignments.containsKey(patient.getPatientID())) {
                EDTrackboardPatient temp = pendingAssignments.get(patient.getPatientID());
                if (temp == null) {
                    kotlin.jvm.internal.Intrinsics.throwNpe();
                    throw null;
                }
                // Confirmations for IDs that are not pending are ignored, such as a patient from
                // an older request.
                patientsInformation.put(temp, patient.getFutureEndDateTime());
                pendingAssignments.remove(patient.getPatientID());
            }
        }
        // Success is reported only when every pending patient was confirmed. For example, if two
        // were pending and one was confirmed, the other goes through onSaveError and the confirmed
        // one is never reported.
        if (pendingAssignments.size() == 0) {
            assignmentListener.onAssignSuccess(patientsInformation);
        } else {
            onSaveError(errorMessage);
        }
    }

    @Override
    public void onUndoSuccess(String errorMessage, List<UndoTreatmentTeam.SuccessfulPatient> successfulPatients) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(errorMessage, "errorMessage");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(successfulPatients, "successfulPatients");
        for (UndoTreatmentTeam.SuccessfulPatient patient : kotlin.collections.CollectionsKt.filterNotNull(successfulPatients)) {
            if (pendingUnassignments.containsKey(patient.getPatientID())) {
                pendingUnassignments.remove(patient.getPatientID());
            }
        }
        // Any unconfirmed unassignment sends the whole result down the error path with the message
        // that was received.
        if (pendingUnassignments.size() == 0) {
            assignmentListener.onUnassignSuccess();
        } else {
            onUndoError(errorMessage);
        }
    }

    @Override
    public void onUndoError(String errorMessage) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(errorMessage, "errorMessage");
        // Removes the unconfirmed patients from the list and hands the listener their old
        // positions (-1 for any not present) along with the message.
        final List<Integer> indices = getPatientList().removePatients(kotlin.collections.CollectionsKt.toList(pendingUnassignments.values()));
        assignmentListener.onAssignError(indices, errorMessage);
    }

    /**
     * Puts the pending patients back into the patient list and reports the error.
     *
     * @param errorMessage The error message to display.
     */
    @Override
    public void onSaveError(String errorMessage) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(errorMessage, "errorMessage");
        // Re-adds the unconfirmed patients, which re-sorts the list, and reports their new
        // positions. Clearing the map afterwards stops a later error from adding them again.
        final List<Integer> indices = getPatientList().addPatients(kotlin.collections.CollectionsKt.toList(pendingAssignments.values()));
        pendingAssignments.clear();
        assignmentListener.onUnassignError(indices, errorMessage);
    }
}
