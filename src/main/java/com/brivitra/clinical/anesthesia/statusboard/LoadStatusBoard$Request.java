package com.brivitra.clinical.anesthesia.statusboard;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Selects one board by its report ID.
 */
@RecordClass(name = "Epic.Mobile.Anesthesia.LoadStatusBoard.Request")
public final class LoadStatusBoard$Request implements Serializable {
    private String _reportID;

    public String getReportID() {
        return this._reportID;
    }

    public void setReportID(String str) {
        this._reportID = str;
    }
}
