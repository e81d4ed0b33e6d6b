package com.brivitra.clinical.securechat.services;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * The phone number is stored exactly as given, with no trimming or format check.
 */
@RecordClass(name = "Epic.Mobile.SecureChat.GetPhoneNumberLink.Request")
public final class GetPhoneNumberLink$Request implements Serializable
{
    private String _phoneNumber;

    public String getPhoneNumber()
    {
        return _phoneNumber;
    }

    public void setPhoneNumber(String value)
    {
        _phoneNumber = value;
    }
}
