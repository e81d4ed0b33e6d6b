package com.brivitra.clinical.securechat.services;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;
import java.util.ArrayList;

@RecordClass(name = "Epic.Mobile.SecureChat.LoadReadInformation.Response")
public final class LoadReadInformation$Response implements Serializable
{
    /**
     * The status reads 0, and the other fields null, if never set.
     */
    private String _errorMessage;
    private Message _message;
    /**
     * The field is _messageReadHistory, but its accessors are getReadInformation and
     * setReadInformation. Search by the accessor names.
     */
    private ArrayList<LoadReadInformation$MessageReadHistory> _messageReadHistory;
    private int _status;

    public String getErrorMessage()
    {
        return _errorMessage;
    }

    public Message getMessage()
    {
        return _message;
    }

    public ArrayList<LoadReadInformation$MessageReadHistory> getReadInformation()
    {
        return _messageReadHistory;
    }

    public int getStatus()
    {
        return _status;
    }

    public void setErrorMessage(String value)
    {
        _errorMessage = value;
    }

    public void setMessage(Message value)
    {
        _message = value;
    }

    public void setReadInformation(ArrayList<LoadReadInformation$MessageReadHistory> value)
    {
        _messageReadHistory = value;
    }

    public void setStatus(int value)
    {
        _status = value;
    }
}
