package com.brivitra.clinical.securechat.services;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.SecureChat.SendMediaChatMessage.Response")
public class SendMediaChatMessage$Response implements Serializable {
    private String _errorMessage;
    /**
     * The message is null until set.
     */
    private Message _message;
    /**
     * The status getter and setter read and write this error-code field. There is no separate
     * status field, so both accessors must keep using it.
     */
    private int _errorCode;

    public int getStatus() {
        return this._errorCode;
    }

    public void setStatus(int status) {
        this._errorCode = status;
    }

    public String getErrorMessage() {
        return this._errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this._errorMessage = errorMessage;
    }

    public Message getMessage() {
        return this._message;
    }

    public void setMessage(Message message) {
        this._message = message;
    }
}
