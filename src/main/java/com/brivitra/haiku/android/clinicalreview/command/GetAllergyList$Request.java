package com.brivitra.haiku.android.clinicalreview.command;

import com.brivitra.communication.serialization.RecordClass;

/**
 * Unlike several sibling records, this class does not implement Serializable. Both flags start
 * false, and the patient ID is null until its setter runs.
 */
@RecordClass(name = "Epic.Mobile.ClinicalReview.GetAllergyList.Request")
public class GetAllergyList$Request {
    private boolean _displayReviewed;
    private String _patientID;
    private boolean _verbose;

    public boolean getDisplayReviewed() {
        return this._displayReviewed;
    }

    public String getPatientID() {
        return this._patientID;
    }

    public boolean getVerbose() {
        return this._verbose;
    }

    public void setDisplayReviewed(boolean displayReviewed) {
        this._displayReviewed = displayReviewed;
    }

    public void setPatientID(String patientID) {
        this._patientID = patientID;
    }

    public void setVerbose(boolean verbose) {
        this._verbose = verbose;
    }
}
