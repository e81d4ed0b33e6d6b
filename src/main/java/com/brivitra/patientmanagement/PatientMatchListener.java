package com.brivitra.patientmanagement;

/**
 * Receives a patient that was matched.
 */
public interface PatientMatchListener {
    /**
     * Called with the patient chosen from a match.
     */
    void onPatientMatched(PatientInfo patient);
}
