package com.brivitra.clinical.securechat.services;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Turns chat on or off. It carries an off message alongside the on flag, and chatOn defaults to
 * false.
 */
@RecordClass(name = "Epic.Clinical.UnifiedCommunications.SecureChat.ToggleChat.Request")
public final class ToggleChat$Request implements Serializable {
    private String _chatOffMessage;
    private boolean _chatOn;

    public String getChatOffMessage() {
        return this._chatOffMessage;
    }

    public void setChatOffMessage(String chatOffMessage) {
        this._chatOffMessage = chatOffMessage;
    }

    public boolean getChatOn() {
        return this._chatOn;
    }

    public void setChatOn(boolean chatOn) {
        this._chatOn = chatOn;
    }
}
