package com.brivitra.clinical.trackboard.commandObjects;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Has the same fields as SaveTreatmentTeam$Request plus viewTableLine. Until set, action and
 * viewTableLine are 0.
 */
@RecordClass(name = "Epic.Mobile.Emergency.MyAndUnassigned.SaveTreatmentTeam.Request")
public final class MyAndUnassignedSaveTreatmentTeam$Request implements Serializable {
    private int _action;
    private SaveTreatmentTeam$Patient[] _patients;
    private int _viewTableLine;

    public int getAction() {
        return this._action;
    }

    public SaveTreatmentTeam$Patient[] getPatients() {
        return this._patients;
    }

    public int getViewTableLine() {
        return this._viewTableLine;
    }

    public void setAction(int action) {
        this._action = action;
    }

    public void setPatients(SaveTreatmentTeam$Patient[] patients) {
        this._patients = patients;
    }

    public void setViewTableLine(int viewTableLine) {
        this._viewTableLine = viewTableLine;
    }
}
