package com.brivitra.clinical.securechat.services;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * count reads 0, and the keys read null, if never set.
 */
@RecordClass(name = "Epic.Mobile.SecureChat.LoadMessages.Request")
public final class LoadMessages$Request implements Serializable
{
    private String _conversationID;
    private int _count;
    private String _endKey;
    /**
     * Defaults to false, so the patient header is requested only when this is set to true.
     */
    private boolean _patientHeaderRequested;
    private String _startKey;

    public String getConversationID()
    {
        return _conversationID;
    }

    public int getCount()
    {
        return _count;
    }

    public String getEndKey()
    {
        return _endKey;
    }

    public boolean getPatientHeaderRequested()
    {
        return _patientHeaderRequested;
    }

    public String getStartKey()
    {
        return _startKey;
    }

    public void setConversationID(String value)
    {
        _conversationID = value;
    }

    public void setCount(int value)
    {
        _count = value;
    }

    public void setEndKey(String value)
    {
        _endKey = value;
    }

    public void setPatientHeaderRequested(boolean value)
    {
        _patientHeaderRequested = value;
    }

    public void setStartKey(String value)
    {
        _startKey = value;
    }
}
