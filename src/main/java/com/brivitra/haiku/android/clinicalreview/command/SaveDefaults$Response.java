package com.brivitra.haiku.android.clinicalreview.command;

import com.brivitra.communication.serialization.RecordClass;

@RecordClass(name = "Epic.Mobile.NotesEntry.SaveDefaults.Response")
public class SaveDefaults$Response {
    /**
     * Stays 0 unless setError is called, so an unset response also reads 0.
     */
    private int _error;
    private String _errorMessage;

    public int getError() {
        return _error;
    }

    public String getErrorMessage() {
        return _errorMessage;
    }

    public void setError(int error) {
        _error = error;
    }

    public void setErrorMessage(String errorMessage) {
        _errorMessage = errorMessage;
    }
}
