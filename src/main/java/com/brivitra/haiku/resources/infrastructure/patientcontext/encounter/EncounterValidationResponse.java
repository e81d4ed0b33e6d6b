/*
 * Serializable reply record for IsPatientEncounterValid: the two New fields hold a replacement
 * patient ID and DAT, treated as absent when empty, alongside an error code.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.encounter;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.io.Serializable;

@RecordClass(name="Epic.Mobile.Core.IsPatientEncounterValid.Response")
@Exposed(1)
final class EncounterValidationResponse implements Serializable {
    public String NewPatientID;
    public String NewPatientDAT;
    public int ErrorCode;
}
