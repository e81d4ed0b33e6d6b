package com.brivitra.clinical.trackboard.commandObjects;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Sends an int action together with the patient array. Until set, action is 0 and patients is
 * null.
 */
@RecordClass(name = "Epic.Mobile.Emergency.SaveTreatmentTeam.Request")
public final class SaveTreatmentTeam$Request implements Serializable {
    private int _action;
    private SaveTreatmentTeam$Patient[] _patients;

    public int getAction() {
        return this._action;
    }

    public SaveTreatmentTeam$Patient[] getPatients() {
        return this._patients;
    }

    public void setAction(int action) {
        this._action = action;
    }

    public void setPatients(SaveTreatmentTeam$Patient[] patients) {
        this._patients = patients;
    }
}
