package com.brivitra.clinical.trackboard.commandObjects;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Reports successful patients twice, once as full objects and once as plain strings.
 */
@RecordClass(name = "Epic.Mobile.Emergency.SaveTreatmentTeam.Response")
public final class SaveTreatmentTeam$Response implements Serializable {
    private String _errorMessage;
    private SaveTreatmentTeam$SuccessfulPatient[] _successfulPatientObs;
    private String[] _successfulPatients;

    public String getErrorMessage() {
        return this._errorMessage;
    }

    /**
     * The accessor name differs from its field _successfulPatientObs.
     */
    public SaveTreatmentTeam$SuccessfulPatient[] getSuccessfulPatientObjects() {
        return this._successfulPatientObs;
    }

    public String[] getSuccessfulPatients() {
        return this._successfulPatients;
    }

    public void setErrorMessage(String errorMessage) {
        this._errorMessage = errorMessage;
    }

    public void setSuccessfulPatientObjects(SaveTreatmentTeam$SuccessfulPatient[] successfulPatientObs) {
        this._successfulPatientObs = successfulPatientObs;
    }

    public void setSuccessfulPatients(String[] successfulPatients) {
        this._successfulPatients = successfulPatients;
    }
}
