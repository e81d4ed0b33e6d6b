/*
 * Request sent by fetchEcfChecks, carrying only the patient ID and the encounter value.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.btg.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

@RecordClass(name = "Epic.Mobile.Core.GetPatientChecks.Request")
@Exposed(1)
final class GetPatientChecksRequest {

    public String PatientID;
    public String EncounterDAT;
}
