/*
 * Request record for the encounter details call, naming patient, encounter DAT and case, along
 * with prompt type and result codes and a DoNotLock flag.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

@Exposed(1)
@RecordClass(name = "Epic.Mobile.Clinical.GetEncounterDetails.Request")
final class GetEncounterDetailsRequest {
    public String PatientID;
    public String PatientDAT;
    public String CaseID;

    public int PromptType;
    public int PromptResult;
    public boolean DoNotLock;
}
