/*
 * Extends TrackboardView with callbacks for a data reset, a change of assignment edit type with
 * its patients, and updated patients with a string per patient. It also covers changed positions
 * per view type, refresh completion, remove and save failures with message and patients, and edit
 * completion with a string map of undo information per patient.
 */
package com.brivitra.clinical.trackboard.myandunassigned;

import com.brivitra.clinical.trackboard.adapter.TrackboardViewType;
import com.brivitra.clinical.trackboard.adapter.listeners.TrackboardView;
import com.brivitra.clinical.trackboard.model.AssignmentType;
import com.brivitra.clinical.trackboard.model.EDTrackboardPatient;

import java.util.List;
import java.util.Map;

public interface TrackboardDataListener extends TrackboardView {
    void onDataReset();

    void onEditTypeChanged(AssignmentType assignmentType, List<EDTrackboardPatient> patients);

    void onPatientsUpdated(Map<EDTrackboardPatient, String> successfulPatients, TrackboardViewType type);

    void onPositionsChanged(List<Integer> positions, TrackboardViewType type);

    void onRefreshComplete2();

    void onRemoveFailed(String errorMessage, List<EDTrackboardPatient> failedPatients);

    void onSaveFailed(String errorMessage, List<EDTrackboardPatient> failedPatients);

    void onTrackboardEditComplete(AssignmentType assignmentType, Map<EDTrackboardPatient, ? extends Map<String, String>> undoPatientInfo);
}
