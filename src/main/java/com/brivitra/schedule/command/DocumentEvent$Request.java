package com.brivitra.schedule.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * The RecordClass name identifies this record type to the serialization layer, so changing it
 * changes which record this maps to.
 */
@RecordClass(name = "Epic.Mobile.Surgery.DocumentEvent.Request")
public final class DocumentEvent$Request implements Serializable {
    private String _patientID;
    private String _patientDAT;
    private String _caseID;
    /**
     * Boxed Booleans let either flag stay null, which is distinct from false.
     */
    private Boolean _overrideWarnings;
    private Boolean _clearEvent;

    /**
     * Leaves every field null until the setters are called.
     */
    public DocumentEvent$Request() {
    }

    public String getCaseID() {
        return _caseID;
    }

    public Boolean getClearEvent() {
        return _clearEvent;
    }

    public Boolean getOverrideWarnings() {
        return _overrideWarnings;
    }

    public String getPatientDAT() {
        return _patientDAT;
    }

    public String getPatientID() {
        return _patientID;
    }

    public void setCaseID(String _caseID) {
        this._caseID = _caseID;
    }

    public void setClearEvent(Boolean _clearEvent) {
        this._clearEvent = _clearEvent;
    }

    public void setOverrideWarnings(Boolean _overrideWarnings) {
        this._overrideWarnings = _overrideWarnings;
    }

    public void setPatientDAT(String _patientDAT) {
        this._patientDAT = _patientDAT;
    }

    public void setPatientID(String _patientID) {
        this._patientID = _patientID;
    }

    /**
     * Argument order is patient ID, patient DAT, case ID, then the two flags. Swapped neighbors of
     * the same type still compile.
     */
    public DocumentEvent$Request(String patientId, String patientDat, String caseId, Boolean overrideWarnings, Boolean clearEvent) {
        _patientID = patientId;
        _patientDAT = patientDat;
        _caseID = caseId;
        _overrideWarnings = overrideWarnings;
        _clearEvent = clearEvent;
    }
}
