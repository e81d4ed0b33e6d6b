package com.brivitra.haiku.resources.patientmanagement.editpatient;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

@RecordClass(name="Epic.Mobile.Demographics.SavePatient.Response")
@Exposed(1)
final class SavePatientResponse {
    public String Token;
    public String Step;
    public String ErrorMessage;
    /**
     * A boxed Integer, so it can be null. SavedPatientEntity holds it as SavePatientErrorType.
     */
    public Integer ErrorType;
    public String PatientID;
    public String EncounterDAT;
    public String PatientName;
}
