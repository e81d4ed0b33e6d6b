package com.brivitra.haiku.android.logout;

import app.command.TransportService;
import app.command.TransportProperty;

import java.io.Serializable;

/**
 * Transport names give the wire element names. Getter and setter both map to "UserID", so the
 * value is read and written under one key.
 */
@TransportService(transportName = "PatientsTakenRequest")
public class PatientsTaken$Request implements Serializable
{
    private String _userID;

    public PatientsTaken$Request(String userID)
    {
        _userID = userID;
    }

    @TransportProperty(transportName = "UserID")
    public String getUserId()
    {
        return _userID;
    }

    @TransportProperty(transportName = "UserID")
    public void setUserId(String userID)
    {
        _userID = userID;
    }
}
