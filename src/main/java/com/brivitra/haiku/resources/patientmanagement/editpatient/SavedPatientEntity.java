package com.brivitra.haiku.resources.patientmanagement.editpatient;

import com.brivitra.switchboard.Entity;

public final class SavedPatientEntity extends Entity {
    public String Token;
    public String Step;
    public String ErrorMessage;
    /**
     * Typed enum form of the response's raw Integer ErrorType.
     */
    public SavePatientErrorType ErrorType;
    public String PatientID;
    public String EncounterDAT;
    public String PatientName;
}
