package com.brivitra.haiku.android.clinicalreview.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * The error message is null until set; this record holds no other field.
 */
@RecordClass(name = "Epic.Mobile.HomeHealth.EditContactType.Response")
public final class EditContactType$Response implements Serializable {
    private String _errorMessage;

    public String getErrorMessage() {
        return _errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        _errorMessage = errorMessage;
    }
}
