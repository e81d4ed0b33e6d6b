/*
 * Holds a phone number, a phone error message and a call-me flag as a serializable record named by
 * its RecordClass annotation, with plain getters and setters.
 */
package com.brivitra.inbasket.model;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.InBasket.CallInformation")
public final class CallInformation implements Serializable
{
    private String _phoneErrorMessage;
    private String _phoneNumber;
    /**
     * Stays false until setShouldCallMe is called, because the class declares no constructor that
     * sets it.
     */
    private boolean _shouldCallMe;

    public String getPhoneErrorMessage()
    {
        return _phoneErrorMessage;
    }


    public String getPhoneNumber()
    {
        return _phoneNumber;
    }

    public boolean getShouldCallMe()
    {
        return _shouldCallMe;
    }

    public void setPhoneErrorMessage( String phoneErrorMessage )
    {
        _phoneErrorMessage = phoneErrorMessage;
    }

    public void setPhoneNumber( String phoneNumber )
    {
        _phoneNumber = phoneNumber;
    }

    public void setShouldCallMe( boolean shouldCallMe )
    {
        _shouldCallMe = shouldCallMe;
    }
}
