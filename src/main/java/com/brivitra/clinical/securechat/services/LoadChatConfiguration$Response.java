package com.brivitra.clinical.securechat.services;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

@RecordClass(name = "Epic.Clinical.UnifiedCommunications.SecureChat.LoadChatConfiguration.Response")
public final class LoadChatConfiguration$Response implements Serializable
{
    /**
     * Null until set, so reading any setting needs a null check first.
     */
    private LoadChatConfiguration$ChatConfiguration _chatConfiguration;

    public LoadChatConfiguration$ChatConfiguration getChatConfiguration()
    {
        return _chatConfiguration;
    }

    public void setChatConfiguration(LoadChatConfiguration$ChatConfiguration value)
    {
        _chatConfiguration = value;
    }
}
