package com.brivitra.clinical.trackboard.commandObjects;

import com.brivitra.clinical.trackboard.model.EDTrackboardPatient;
import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Uses the same record name as MyAndUnLegacySaveTreatmentTeam$Response. This form holds
 * EDTrackboardPatient entries in loadedPatients.
 */
@RecordClass(name = "Epic.Mobile.Emergency.MyAndUnassigned.SaveTreatmentTeam.Response")
public final class MyAndUnassignedSaveTreatmentTeam$Response implements Serializable {
    private String _errorMessage;
    private EDTrackboardPatient[] _loadedPatients;
    private SaveTreatmentTeam$SuccessfulPatient[] _successfulPatientObs;

    public String getErrorMessage() {
        return this._errorMessage;
    }

    public EDTrackboardPatient[] getLoadedPatients() {
        return this._loadedPatients;
    }

    /**
     * The accessor name differs from its field _successfulPatientObs.
     */
    public SaveTreatmentTeam$SuccessfulPatient[] getSuccessfulPatientObjects() {
        return this._successfulPatientObs;
    }

    public void setErrorMessage(String errorMessage) {
        this._errorMessage = errorMessage;
    }

    public void setLoadedPatients(EDTrackboardPatient[] loadedPatients) {
        this._loadedPatients = loadedPatients;
    }

    public void setSuccessfulPatientObjects(SaveTreatmentTeam$SuccessfulPatient[] successfulPatientObs) {
        this._successfulPatientObs = successfulPatientObs;
    }
}
