package com.brivitra.clinical.anesthesia.events;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * The record name says LoadTimeline while the class says LoadEvents. The annotation's name is the
 * one that is serialized.
 */
@RecordClass(name = "Epic.Mobile.Anesthesia.LoadTimeline.Request")
public final class LoadEvents$Request implements Serializable {
    private String _patientDAT;
    private String _patientID;

    /**
     * Patient ID comes first, then patient DAT.
     */
    public LoadEvents$Request(String str, String str2) {
        this._patientID = str;
        this._patientDAT = str2;
    }

    public String getPatientID() {
        return this._patientID;
    }

    public void setPatientID(String str) {
        this._patientID = str;
    }

    public String getPatientDAT() {
        return this._patientDAT;
    }

    public void setPatientDAT(String str) {
        this._patientDAT = str;
    }
}
