package com.brivitra.clinical.securechat.services;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.SecureChat.LoadSingleConversation.Request")
public final class LoadSingleConversation$Request implements Serializable
{
    private String _conversationID;

    /**
     * Leaves conversationID null.
     */
    public LoadSingleConversation$Request()
    {
    }

    public String getConversationID()
    {
        return _conversationID;
    }

    public void setConversationID(String value)
    {
        _conversationID = value;
    }

    /**
     * Same result as the no-argument constructor followed by setConversationID.
     */
    public LoadSingleConversation$Request(String value)
    {
        _conversationID = value;
    }
}
