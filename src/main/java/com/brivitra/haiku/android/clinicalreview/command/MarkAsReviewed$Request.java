package com.brivitra.haiku.android.clinicalreview.command;

import com.brivitra.communication.serialization.RecordClass;

@RecordClass(name = "Epic.Mobile.ClinicalReview.MarkAsReviewed.Request")
public class MarkAsReviewed$Request {
    private String _context;
    private String _lastUpdateInstant;
    private String _patientDAT;
    private String _patientID;

    /**
     * Leaves every field null, so the request can be filled in through the setters instead.
     */
    public MarkAsReviewed$Request() {
    }

    /**
     * All four arguments are positional strings, so swapping two of them, such as patientID and
     * patientDAT, still compiles. Callers must follow this exact order.
     */
    public MarkAsReviewed$Request(String patientID, String patientDAT, String context, String lastUpdateInstant) {
        this._patientID = patientID;
        this._patientDAT = patientDAT;
        this._context = context;
        this._lastUpdateInstant = lastUpdateInstant;
    }

    public String getContext() {
        return this._context;
    }

    public String getLastUpdateInstant() {
        return this._lastUpdateInstant;
    }

    public String getPatientDAT() {
        return this._patientDAT;
    }

    public String getPatientID() {
        return this._patientID;
    }

    public void setContext(String context) {
        this._context = context;
    }

    public void setLastUpdateInstant(String lastUpdateInstant) {
        this._lastUpdateInstant = lastUpdateInstant;
    }

    public void setPatientDAT(String patientDAT) {
        this._patientDAT = patientDAT;
    }

    public void setPatientID(String patientID) {
        this._patientID = patientID;
    }
}
