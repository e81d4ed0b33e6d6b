package com.brivitra.haiku.android.syncmanager;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.HomeHealth.SaveShiftStart.Response")
public final class SaveShiftStart$Response implements Serializable
{
    private boolean _isShiftStatusValid;

    /**
     * The flag is a boolean, so false and never-set both read as StatusNotOk.
     */
    public ShiftStatus getIsShiftStatusValid()
    {
        return _isShiftStatusValid ? ShiftStatus.StatusOK : ShiftStatus.StatusNotOk;
    }

    public void setIsShiftStatusValid(boolean value)
    {
        this._isShiftStatusValid = value;
    }

    private String _errorMessage;

    public String getErrorMessage()
    {
        return _errorMessage;
    }

    public void setErrorMessage(String value)
    {
        this._errorMessage = value;
    }
 
    public SaveShiftStart$Response()
    {
    }
}
