package com.brivitra.haiku.resources.patientmanagement.editpatient;

import com.brivitra.switchboard.Entity;

import java.util.Objects;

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

    /** Equal when all its values are: the cache hands on copies, and a copy of the empty entity is no result. */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof SavedPatientEntity)) {
            return false;
        }
        SavedPatientEntity that = (SavedPatientEntity) other;
        return Objects.equals(Token, that.Token) && Objects.equals(Step, that.Step) && Objects.equals(ErrorMessage, that.ErrorMessage) && ErrorType == that.ErrorType
                && Objects.equals(PatientID, that.PatientID) && Objects.equals(EncounterDAT, that.EncounterDAT) && Objects.equals(PatientName, that.PatientName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(Token, Step, ErrorMessage, ErrorType, PatientID, EncounterDAT, PatientName);
    }
}
