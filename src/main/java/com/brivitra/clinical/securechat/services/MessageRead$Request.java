package com.brivitra.clinical.securechat.services;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Marks a message as read, identified by its conversation ID and message key. Both start null if
 * never set.
 */
@RecordClass(name = "Epic.Mobile.SecureChat.MessageRead.Request")
public final class MessageRead$Request implements Serializable {
    private String _conversationID;
    private String _messageKey;

    public String getConversationID() {
        return this._conversationID;
    }

    public void setConversationID(String conversationID) {
        this._conversationID = conversationID;
    }

    public String getMessageKey() {
        return this._messageKey;
    }

    public void setMessageKey(String messageKey) {
        this._messageKey = messageKey;
    }
}
