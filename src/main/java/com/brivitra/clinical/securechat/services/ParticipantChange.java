/*
 * Records one change to a conversation's membership as a serializable record: the affected user,
 * who made the change, the conversation, the change type and when it happened. Each field is null
 * until its setter runs, and the class only stores and returns values.
 */
package com.brivitra.clinical.securechat.services;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;
import java.util.Date;

@RecordClass(name = "Epic.Mobile.SecureChat.ParticipantChange")
public final class ParticipantChange implements Serializable {
    private String _changedByKey;
    private String _conversationID;
    /**
     * Kept as a plain string rather than an enum, so nothing here limits which values it can hold.
     */
    private String _type;
    /**
     * Stored as given; Date is mutable, so a caller that changes the passed object changes this
     * record too.
     */
    private Date _updateInstant;
    private String _userKey;

    public String getUserKey() {
        return this._userKey;
    }

    public void setUserKey(String userKey) {
        this._userKey = userKey;
    }

    public String getChangedByKey() {
        return this._changedByKey;
    }

    public void setChangedByKey(String changedByKey) {
        this._changedByKey = changedByKey;
    }

    public String getType() {
        return this._type;
    }

    public void setType(String type) {
        this._type = type;
    }

    public Date getUpdateInstant() {
        return this._updateInstant;
    }

    public void setUpdateInstant(Date updateInstant) {
        this._updateInstant = updateInstant;
    }

    public String getConversationID() {
        return this._conversationID;
    }

    public void setConversationID(String conversationID) {
        this._conversationID = conversationID;
    }
}
