package com.brivitra.clinical.securechat.services;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * User search request, optionally scoped to a conversation and a patient. Every field starts null.
 */
@RecordClass(name = "Epic.Mobile.SecureChat.SearchUsers.Request")
public final class SearchUsers$Request implements Serializable {
    private String _conversationID;
    /**
     * The offset is a String, the same type as the offset in SearchUsers$Response, so it can be
     * passed back unchanged.
     */
    private String _offset;
    private String _patientID;
    private String _searchString;

    public String getConversationID() {
        return this._conversationID;
    }

    public void setConversationID(String conversationID) {
        this._conversationID = conversationID;
    }

    public String getPatientID() {
        return this._patientID;
    }

    public void setPatientID(String patientID) {
        this._patientID = patientID;
    }

    public String getSearchString() {
        return this._searchString;
    }

    public void setSearchString(String searchString) {
        this._searchString = searchString;
    }

    public String getOffset() {
        return this._offset;
    }

    public void setOffset(String offset) {
        this._offset = offset;
    }
}
