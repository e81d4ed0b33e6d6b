package com.brivitra.haiku.resources.patientmanagement.editpatient;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

@RecordClass(name="Epic.Mobile.Demographics.SavePatient.Request")
@Exposed(1)
final class SavePatientRequest {
    public PatientDemographics PatientDemographics;
    public String PatientID;
    public String EncounterDAT;
    /**
     * Step and Token also appear in SavePatientResponse.
     */
    public String Step;
    public String Token;
}
