package com.brivitra.clinical.securechat.services;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Carries a conversation ID and a message key. Neither is checked for null or blank here.
 */
@RecordClass(name = "Epic.Mobile.SecureChat.LoadReadInformation.Request")
public final class LoadReadInformation$Request implements Serializable
{
    private String _conversationID;
    private String _messageKey;

    public String getConversationID()
    {
        return _conversationID;
    }

    public String getMessageKey()
    {
        return _messageKey;
    }

    public void setConversationID(String value)
    {
        _conversationID = value;
    }

    public void setMessageKey(String value)
    {
        _messageKey = value;
    }
}
