package com.brivitra.links.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Request for the link list. userLinks is a boxed Boolean, so it is null until set rather than
 * false.
 */
@RecordClass(name = "Epic.Mobile.ClinicalReview.GetLinkList.Request")
public final class GetLinkList$Request implements Serializable {
    private String _patientDAT;

    public String getPatientDAT() {
        return this._patientDAT;
    }

    public void setPatientDAT(String value) {
        this._patientDAT = value;
    }

    private String _patientID;

    public String getPatientID() {
        return this._patientID;
    }

    public void setPatientID(String value) {
        this._patientID = value;
    }

    private Boolean _userLinks;

    public Boolean getUserLinks() {
        return this._userLinks;
    }

    public void setUserLinks(Boolean value) {
        this._userLinks = value;
    }
}
