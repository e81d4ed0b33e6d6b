package com.brivitra.haiku.android.clinicalreview.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.ICU.Alerts.UpdateReplyChoice.Response")
public final class UpdateReplyChoice$Response implements Serializable {

    /**
     * Stays 0 unless setErrorCode is called, so an unset response reads 0.
     */
    private int _errorCode;

    public int getErrorCode() {
        return _errorCode;
    }

    public void setErrorCode(int errorCode) {
        _errorCode = errorCode;
    }
}
