package com.brivitra.clinical.trackboard.commandObjects;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Uses the same record name as UndoTreatmentTeam$SuccessfulPatient. Here futureEndDateTime is a
 * String, while that class holds a Date.
 */
@RecordClass(name = "Epic.Mobile.Emergency.TreatmentTeam.SuccessfulPatient")
public final class SaveTreatmentTeam$SuccessfulPatient implements Serializable {
    private String _futureEndDateTime;
    private String _patientDAT;
    private String _patientID;

    public String getFutureEndDateTime() {
        return this._futureEndDateTime;
    }

    public String getPatientDAT() {
        return this._patientDAT;
    }

    public String getPatientID() {
        return this._patientID;
    }

    public void setFutureEndDateTime(String futureEndDateTime) {
        this._futureEndDateTime = futureEndDateTime;
    }

    public void setPatientDAT(String patientDAT) {
        this._patientDAT = patientDAT;
    }

    public void setPatientID(String patientID) {
        this._patientID = patientID;
    }
}
