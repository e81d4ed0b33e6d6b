/*
 * Serializable request record for IsPatientEncounterValid, carrying the patient ID and encounter
 * DAT taken from the identifier being validated.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.encounter;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.io.Serializable;

@RecordClass(name="Epic.Mobile.Core.IsPatientEncounterValid.Request")
@Exposed(1)
final class EncounterValidationRequest implements Serializable {
    public String PatientID;
    public String PatientDAT;
}
