package com.brivitra.links.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * One link within a LinkCategory. All four fields are plain strings that stay null until set. Each
 * getter returns whatever was last set, including null.
 */
@RecordClass(name = "Epic.Mobile.ClinicalReview.Link")
public final class GetLinkList$Link implements Serializable {
    private String _destination;

    public String getDestination() {
        return this._destination;
    }

    public void setDestination(String value) {
        this._destination = value;
    }

    private String _name;

    public String getName() {
        return this._name;
    }

    public void setName(String value) {
        this._name = value;
    }

    private String _otherName;

    public String getOtherName() {
        return this._otherName;
    }

    public void setOtherName(String value) {
        this._otherName = value;
    }

    private String _recordID;

    public String getRecordID() {
        return this._recordID;
    }

    public void setRecordID(String value) {
        this._recordID = value;
    }
}
