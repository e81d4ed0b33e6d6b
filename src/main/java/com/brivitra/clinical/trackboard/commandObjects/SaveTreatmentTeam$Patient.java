package com.brivitra.clinical.trackboard.commandObjects;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Uses the same record name and fields as UndoTreatmentTeam$Patient. Both identifiers are strings
 * and are null until set.
 */
@RecordClass(name = "Epic.Mobile.Emergency.TreatmentTeam.Patient")
public final class SaveTreatmentTeam$Patient implements Serializable {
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
