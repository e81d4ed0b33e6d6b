package com.brivitra.clinical.anesthesia.anesthesia;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Request that identifies a patient by ID and DAT string; either field is null until it is set.
 */
@RecordClass(name="Epic.Mobile.Anesthesia.LoadRecords.Request")
public final class LoadRecords$Request implements Serializable {
    private String _patientDAT;

    public String getPatientDAT() {
        return _patientDAT;
    }

    public void setPatientDAT(String patientDAT) {
        this._patientDAT = patientDAT;
    }

    private String _patientID;

    public String getPatientID() {
        return _patientID;
    }

    public void setPatientID(String patientID) {
        this._patientID = patientID;
    }
}
