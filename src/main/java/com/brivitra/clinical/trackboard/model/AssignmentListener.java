package com.brivitra.clinical.trackboard.model;

import java.util.List;
import java.util.Map;

/**
 * Receives notifications about assignment updates.
 */
public interface AssignmentListener extends DataModelListener {

    /**
     * Notifies the listener that patients are assigned to the current user.
     *
     * @param patientsInformation A map of patients to patient information.
     */
    void onAssignSuccess(Map<EDTrackboardPatient, String> patientsInformation);

    /**
     *
     * @param patientIndices The indices of the affected patients.
     * @param message Provides an error message to display to the user.
     */
    void onAssignError(List<Integer> patientIndices, String message);

    /**
     * Notifies the listener that patients are unassigned by the current user.
     */
    void onUnassignSuccess();

    /**
     *
     * @param patientIndices The indices of the affected patients.
     * @param message Provides an error message to display to the user.
     */
    void onUnassignError(List<Integer> patientIndices, String message);
}
