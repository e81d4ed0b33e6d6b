package com.brivitra.clinical.anesthesia.statusboard;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * A named section of the board. Its cases array stays null until set.
 */
@RecordClass(name = "Epic.Mobile.Anesthesia.StatusBoardGroup")
public final class LoadStatusBoard$StatusBoardGroup implements Serializable {
    private LoadStatusBoard$CaseAppointment[] _caseAppointments;
    private String _name;

    public String getName() {
        return this._name;
    }

    public void setName(String str) {
        this._name = str;
    }

    public LoadStatusBoard$CaseAppointment[] getCaseAppointments() {
        return this._caseAppointments;
    }

    public void setCaseAppointments(LoadStatusBoard$CaseAppointment[] caseAppointmentArr) {
        this._caseAppointments = caseAppointmentArr;
    }
}
