package com.brivitra.clinical.trackboard.commandObjects;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Holds an error message and successful patients. The array is null until set.
 */
@RecordClass(name = "Epic.Mobile.Emergency.UndoTreatmentTeam.Response")
public final class UndoTreatmentTeam$Response implements Serializable {
    private String _errorMessage;
    private UndoTreatmentTeam$SuccessfulPatient[] _successfulPatients;

    public String getErrorMessage() {
        return this._errorMessage;
    }

    public UndoTreatmentTeam$SuccessfulPatient[] getSuccessfulPatients() {
        return this._successfulPatients;
    }

    public void setErrorMessage(String errorMessage) {
        this._errorMessage = errorMessage;
    }

    public void setSuccessfulPatients(UndoTreatmentTeam$SuccessfulPatient[] successfulPatients) {
        this._successfulPatients = successfulPatients;
    }
}
