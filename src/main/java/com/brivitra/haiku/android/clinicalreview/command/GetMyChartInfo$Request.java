package com.brivitra.haiku.android.clinicalreview.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Both fields are plain strings that start null. The setters store whatever they are given, null
 * included.
 */
@RecordClass(name = "Epic.Mobile.Clinical.GetMyChartInfo.Request")
public final class GetMyChartInfo$Request implements Serializable {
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
