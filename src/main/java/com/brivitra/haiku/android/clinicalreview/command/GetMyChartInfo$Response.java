package com.brivitra.haiku.android.clinicalreview.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Both flags start false, so a record whose setters never ran reports neither a closed encounter
 * nor an active state.
 */
@RecordClass(name = "Epic.Mobile.Clinical.GetMyChartInfo.Response")
public final class GetMyChartInfo$Response implements Serializable {
    private boolean _encounterClosed;
    private boolean _myChartActive;

    public boolean getEncounterClosed() {
        return this._encounterClosed;
    }

    public boolean getMyChartActive() {
        return this._myChartActive;
    }

    public void setEncounterClosed(boolean encounterClosed) {
        this._encounterClosed = encounterClosed;
    }

    public void setMyChartActive(boolean myChartActive) {
        this._myChartActive = myChartActive;
    }
}
