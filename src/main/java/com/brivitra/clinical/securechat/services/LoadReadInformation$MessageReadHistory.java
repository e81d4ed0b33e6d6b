package com.brivitra.clinical.securechat.services;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.haiku.android.availability.command.AvailabilityInfo;

import java.io.Serializable;
import java.util.Date;

/**
 * One user's read state for a message. messageRead defaults to false, and the other fields to
 * null.
 */
@RecordClass(name = "Epic.Mobile.SecureChat.MessageReadHistory")
public final class LoadReadInformation$MessageReadHistory implements Serializable
{
    private AvailabilityInfo _availabilityInfo;
    private boolean _messageRead;
    /**
     * Date is mutable and stored by reference.
     */
    private Date _timeStamp;
    private String _userKey;

    public AvailabilityInfo getAvailabilityInfo()
    {
        return _availabilityInfo;
    }

    public boolean getMessageRead()
    {
        return _messageRead;
    }

    public Date getTimeStamp()
    {
        return _timeStamp;
    }

    public String getUserKey()
    {
        return _userKey;
    }

    public void setAvailabilityInfo(AvailabilityInfo value)
    {
        _availabilityInfo = value;
    }

    public void setMessageRead(boolean value)
    {
        _messageRead = value;
    }

    public void setTimeStamp(Date value)
    {
        _timeStamp = value;
    }

    public void setUserKey(String value)
    {
        _userKey = value;
    }
}
