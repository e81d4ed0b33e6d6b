package com.brivitra.clinical.securechat.services;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Outcome of a message-read call. The status is a plain int and stays zero until set. The error
 * message starts null.
 */
@RecordClass(name = "Epic.Mobile.SecureChat.MessageRead.Response")
public final class MessageRead$Response implements Serializable {
    private String _errorMessage;
    private int _status;

    public int getStatus() {
        return this._status;
    }

    public void setStatus(int status) {
        this._status = status;
    }

    public String getErrorMessage() {
        return this._errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this._errorMessage = errorMessage;
    }
}
