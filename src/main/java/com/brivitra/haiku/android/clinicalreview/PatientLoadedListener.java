package com.brivitra.haiku.android.clinicalreview;

import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;

/**
 * Receives the patient, the active encounter and the open patient source together in one call once
 * loading has finished.
 */
public interface PatientLoadedListener {
    /**
     * Signals that the patient and encounter have been loaded.
     *
     * @param patient the patient that was loaded
     * @param activeEncounter the active encounter on that patient
     * @param source the open patient source
     */
    void onPatientLoaded(final Patient patient, final Encounter activeEncounter, final OpenPatientSource source);
}
