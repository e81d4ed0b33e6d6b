package com.brivitra.haiku.android.clinicalreview.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * The RecordClass name binds this type to the server's response record.
 */
@RecordClass(name = "Epic.Mobile.MAR.CreatePersistentCAM.Response")
public final class CreatePersistentCAM$Response implements Serializable
{
    /**
     * Arrays are null until set and are stored by reference.
     */
    private String[] _errorMessageAry;

    private String _errorMessageLabel;

    private String _message;

    private String _scheduledDueTime;

    private String[] _scheduledDueTimeList;
    /**
     * A primitive, so it reads false when the server omits it.
     */
    private boolean _success;

    public final String[] getErrorMessageAry()
    { return _errorMessageAry; }

    public final String getErrorMessageLabel()
    { return _errorMessageLabel; }

    public final String getMessage()
    { return _message; }

    public final String getScheduledDueTime()
    { return _scheduledDueTime; }

    public final String[] getScheduledDueTimeList()
    { return _scheduledDueTimeList; }

    public final boolean getSuccess()
    { return _success; }

    public final void setErrorMessageAry( String[] errorMessageAry )
    {
        _errorMessageAry = errorMessageAry;
    }

    public final void setErrorMessageLabel( String errorMessageLabel )
    {
        _errorMessageLabel = errorMessageLabel;
    }

    public final void setMessage( String message )
    {
        _message = message;
    }

    public final void setScheduledDueTime( String scheduledDueTime )
    {
        _scheduledDueTime = scheduledDueTime;
    }

    public final void setScheduledDueTimeList( String[] scheduledDueTimeList )
    {
        _scheduledDueTimeList = scheduledDueTimeList;
    }

    public final void setSuccess( boolean success )
    {
        _success = success;
    }
}
