package com.brivitra.clinical.trackboard.commandObjects;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Carries futureEndDateTime as a string array separate from patients. Nothing in this class ties
 * the two arrays' lengths together.
 */
@RecordClass(name = "Epic.Mobile.Emergency.UndoTreatmentTeam.Request")
public final class UndoTreatmentTeam$Request implements Serializable {
    private int _action;
    private String[] _futureEndDateTime;
    private UndoTreatmentTeam$Patient[] _patients;

    public int getAction() {
        return this._action;
    }

    public String[] getFutureEndDateTime() {
        return this._futureEndDateTime;
    }

    public UndoTreatmentTeam$Patient[] getPatients() {
        return this._patients;
    }

    public void setAction(int action) {
        this._action = action;
    }

    public void setFutureEndDateTime(String[] futureEndDateTime) {
        this._futureEndDateTime = futureEndDateTime;
    }

    public void setPatients(UndoTreatmentTeam$Patient[] patients) {
        this._patients = patients;
    }
}
