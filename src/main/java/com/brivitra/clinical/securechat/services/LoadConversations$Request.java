package com.brivitra.clinical.securechat.services;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;
import java.util.Date;

@RecordClass(name = "Epic.Mobile.SecureChat.LoadConversations.Request")
public final class LoadConversations$Request implements Serializable
{
    private String _convType;
    /**
     * Reads 0 if never set.
     */
    private int _count;
    /**
     * Date is mutable and stored by reference. Changing a Date after passing it in also changes
     * this request.
     */
    private Date _endDateTime;
    private Date _startDateTime;

    public String getConvType()
    {
        return _convType;
    }

    public int getCount()
    {
        return _count;
    }

    public Date getEndDateTime()
    {
        return _endDateTime;
    }

    public Date getStartDateTime()
    {
        return _startDateTime;
    }

    public void setConvType(String value)
    {
        _convType = value;
    }

    public void setCount(int value)
    {
        _count = value;
    }

    public void setEndDateTime(Date value)
    {
        _endDateTime = value;
    }

    public void setStartDateTime(Date value)
    {
        _startDateTime = value;
    }
}
