package com.brivitra.haiku.android.clinicalreview;

import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.HasAdditionalEncounters;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;

import java.util.Map;

/** Pass-through for patient context to interested components. */
public interface PatientContext2 {
    Patient getPatient();
    Encounter getEncounter();
    // The source the patient was originally opened from.
    OpenPatientSource getOriginalOpenPatientSource();
    /**
     * Two overloads: one takes a map of encounters, the other a HasAdditionalEncounters record.
     */
    void setAdditionalEncounters(Map<String, Encounter> additionalEncounters);
    void setAdditionalEncounters(HasAdditionalEncounters patientRecord);
}
