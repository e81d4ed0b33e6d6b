package com.brivitra.clinical.trackboard.commandObjects;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Uses the same record name and fields as SaveTreatmentTeam$Patient.
 */
@RecordClass(name = "Epic.Mobile.Emergency.TreatmentTeam.Patient")
public final class UndoTreatmentTeam$Patient implements Serializable {
    private String _patientDAT;
    private String _patientID;

    public String getPatientDAT() {
        return this._patientDAT;
    }

    public String getPatientID() {
        return this._patientID;
    }

    public void setPatientDAT(String patientDAT) {
        this._patientDAT = patientDAT;
    }

    public void setPatientID(String patientID) {
        this._patientID = patientID;
    }
}
