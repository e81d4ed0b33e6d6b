package com.brivitra.haiku.android.clinicalreview;

import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;

/**
 * Provides the patient, the encounter and the original open patient source.
 */
public interface PatientContext {
    /**
     * Same three types that PatientLoadedListener.onPatientLoaded delivers, readable here on
     * demand.
     */
    Patient getPatient();
    Encounter getEncounter();
    OpenPatientSource getOriginalOpenPatientSource();
}
