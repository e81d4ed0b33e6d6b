package com.brivitra.clinical.Telemedicine;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.Telemedicine.NotifyPatient.Response")
public final class ECFNotifyPatient$Response implements Serializable {
    /**
     * Stays null unless the record sets it.
     */
    private String _errorMessage;

    public String getErrorMessage() {
        return _errorMessage;
    }
    public void setErrorMessage(String value) {
        _errorMessage = value;
    }
}
