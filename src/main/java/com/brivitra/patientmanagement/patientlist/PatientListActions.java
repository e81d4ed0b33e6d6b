/*
 * Declares the three actions a patient-list host exposes: clearing search, refreshing content, and
 * reacting to list-state changes.
 */
package com.brivitra.patientmanagement.patientlist;

interface PatientListActions {
    void clearSearch();
    void refreshContent();
    void updateListState();
}
