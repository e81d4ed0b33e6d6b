package com.brivitra.clinical.securechat.services;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * The message comes back together with a status code and error text. If never set, the status
 * reads 0 and the others null.
 */
@RecordClass(name = "Epic.Mobile.SecureChat.LinkMediaToChart.Response")
public final class LinkMediaToChart$Response implements Serializable
{
    private String _errorMessage;
    private Message _message;
    private int _status;

    public String getErrorMessage()
    {
        return _errorMessage;
    }

    public Message getMessage()
    {
        return _message;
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

    public void setStatus(int value)
    {
        _status = value;
    }
}
