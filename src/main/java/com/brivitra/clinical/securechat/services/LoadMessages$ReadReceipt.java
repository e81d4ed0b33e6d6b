package com.brivitra.clinical.securechat.services;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;
import java.util.Date;

/**
 * Pairs a user key with a last-read key and a time. All three are set separately, so any of them
 * may be null.
 */
@RecordClass(name = "Epic.Mobile.SecureChat.ReadReceipt")
public final class LoadMessages$ReadReceipt implements Serializable
{
    private String _lastReadKey;
    /**
     * Date is mutable and stored by reference, not copied.
     */
    private Date _readReceiptTime;
    private String _userKey;

    public String getLastReadKey()
    {
        return _lastReadKey;
    }

    public Date getReadReceiptTime()
    {
        return _readReceiptTime;
    }

    public String getUserKey()
    {
        return _userKey;
    }

    public void setLastReadKey(String value)
    {
        _lastReadKey = value;
    }

    public void setReadReceiptTime(Date value)
    {
        _readReceiptTime = value;
    }

    public void setUserKey(String value)
    {
        _userKey = value;
    }
}
