package com.brivitra.haiku.android.syncmanager;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Stored as booleans but read back as enums. The setters take the raw boolean.
 */
@RecordClass(name = "Epic.Mobile.HomeHealth.SaveShiftEnd.Response")
public final class SaveShiftEnd$Response implements Serializable
{
    private boolean _isShiftIntervalValid;

    /**
     * true maps to IntervalOK. false, including the default when the field is never set, maps to
     * IntervalNotOk.
     */
    public ShiftIntervalState getIsShiftIntervalValid()
    {
        return _isShiftIntervalValid ? ShiftIntervalState.IntervalOK : ShiftIntervalState.IntervalNotOk;
    }

    public void setIsShiftIntervalValid(boolean value)
    {
        this._isShiftIntervalValid = value;
    }

    private boolean _isShiftStatusValid;

    /**
     * true maps to StatusOK. false or never set maps to StatusNotOk.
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
 
    public SaveShiftEnd$Response()
    {
    }
}
