package com.brivitra.haiku.android.useractionlog;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serialized as the named record; version is set to 1 by ActivityTracker.
 */
@RecordClass(name = "Epic.Mobile.UAL.SendUALData.Request")
public final class SendUALData$Request implements Serializable {
    private ArrayList<UALData> _UALData;
    private int _version;

    public ArrayList<UALData> getUalData() {
        return _UALData;
    }

    public int getVersion() {
        return _version;
    }

    public void setUalData(ArrayList<UALData> ualData) {
        // Copied so that clearing the tracker's list after sending doesn't empty the request.
        this._UALData = new ArrayList<>(ualData);
    }

    public void setVersion(int version) {
        this._version = version;
    }
}
