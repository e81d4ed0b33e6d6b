package com.brivitra.clinical.trackboard.commandObjects;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;
import java.util.Date;

/**
 * Uses the same record name as SaveTreatmentTeam$SuccessfulPatient, but here futureEndDateTime is
 * a Date, not a String.
 */
@RecordClass(name = "Epic.Mobile.Emergency.TreatmentTeam.SuccessfulPatient")
public final class UndoTreatmentTeam$SuccessfulPatient implements Serializable {
    private Date _futureEndDateTime;
    private String _patientDAT;
    private String _patientID;

    public Date getFutureEndDateTime() {
        return this._futureEndDateTime;
    }

    public String getPatientDAT() {
        return this._patientDAT;
    }

    public String getPatientID() {
        return this._patientID;
    }

    public void setFutureEndDateTime(Date futureEndDateTime) {
        this._futureEndDateTime = futureEndDateTime;
    }

    public void setPatientDAT(String patientDAT) {
        this._patientDAT = patientDAT;
    }

    public void setPatientID(String patientID) {
        this._patientID = patientID;
    }
}
