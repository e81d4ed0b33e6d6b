package com.brivitra.clinical.securechat.services;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Outcome of toggling chat. The status is an int that stays zero until set, and the error message
 * starts null.
 */
@RecordClass(name = "Epic.Clinical.UnifiedCommunications.SecureChat.ToggleChat.Response")
public final class ToggleChat$Response implements Serializable {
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
