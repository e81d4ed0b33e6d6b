/*
 * Holds the result of opening a patient: the patient record, allergy list, patient checks and
 * encounter details, plus the file token and current step that OpenPatientIdentifier also carries.
 * OpenPatientFetcher returns it and may set the encounter's case ID afterwards.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient;

import com.brivitra.haiku.resources.infrastructure.patientcontext.allergy.AllergyListEntity;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.command.GetPatientChecksEntity;
import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.resources.annotation.PurgeAfter;

@PurgeAfter(1)
public final class OpenPatientEntity extends Entity {
    public PatientEntity PatientEntity;
    public String CurrentStep;
    public String FileToken;
    public AllergyListEntity AllergyListEntity;
    public GetPatientChecksEntity PatientChecksEntity;
    public EncounterDetailsEntity EncounterDetailsEntity;
}
