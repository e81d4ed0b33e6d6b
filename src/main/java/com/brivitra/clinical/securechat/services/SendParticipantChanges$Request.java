package com.brivitra.clinical.securechat.services;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Sends a batch of participant changes for one conversation. The batch-level type and changed-by
 * key sit beside the same fields on each ParticipantChange, and nothing here makes them agree.
 */
@RecordClass(name = "Epic.Mobile.SecureChat.SendParticipantChanges.Request")
public final class SendParticipantChanges$Request implements Serializable {
    private String _changedByKey;
    private String _conversationID;
    /**
     * Stored as given, without copying, and may be null.
     */
    private ArrayList<ParticipantChange> _participantChanges;
    private String _type;

    public String getConversationID() {
        return this._conversationID;
    }

    public void setConversationID(String conversationID) {
        this._conversationID = conversationID;
    }

    public ArrayList<ParticipantChange> getParticipantChanges() {
        return this._participantChanges;
    }

    public void setParticipantChanges(ArrayList<ParticipantChange> participantChanges) {
        this._participantChanges = participantChanges;
    }

    public String getType() {
        return this._type;
    }

    public void setType(String type) {
        this._type = type;
    }

    public String getChangedByKey() {
        return this._changedByKey;
    }

    public void setChangedByKey(String changedByKey) {
        this._changedByKey = changedByKey;
    }
}
