package com.brivitra.clinical.model.mar;

import app.command.TransportService;

import java.io.Serializable;
import java.util.Date;

/** A model containing information about a cosign */
@TransportService(transportName="MARCosign")
public class Cosign implements Serializable
{
    /**
     * All fields start null. No setter validates or trims what it is given.
     */
    private String _cosignerUserName;
    /**
     * On a validation error the requested-user fields may hold several users' descriptions
     * combined. Don't parse them as a single identifier.
     */
    private String _requestedUserID;
    private String _requestedUserInternalID;
    private String _requestedUserName;
    private String _requestedUserRawName;
    /**
     * The Date is kept and returned by reference, so changing that object elsewhere changes this
     * cosign.
     */
    private Date _time;


    /** The name of the user cosigning the entry or other action. */
    public String getCosignerUserName()
    {
        return _cosignerUserName;
    }

    /**
     * The ID of the user requesting the cosign.  This may also combine descriptions of
     * various users when there is an error completing validation.
     */
    public String getRequestedUserID()
    {
        return _requestedUserID;
    }

    /**
     * The internal ID of the user requesting the cosign.  This may also combine descriptions of
     * various users when there is an error completing validation.
     */
    public String getRequestedUserInternalID()
    {
        return _requestedUserInternalID;
    }

    /**
     * The name of the user requesting the cosign.  This may also combine descriptions of
     * various users when there is an error completing validation.
     */
    public String getRequestedUserName()
    {
        return _requestedUserName;
    }

    /**
     * The raw name of the user requesting the cosign.  This may also combine descriptions of
     * various users when there is an error completing validation.
     */
    public String getRequestedUserRawName()
    {
        return _requestedUserRawName;
    }

    /** The date and time that the cosigning is taking/took place. */
    public Date getTime()
    {
        return _time;
    }

    public void setCosignerUserName(String cosignerUserName)
    {
        _cosignerUserName = cosignerUserName;
    }

    public void setRequestedUserID(String requestedUserID)
    {
        _requestedUserID = requestedUserID;
    }

    public void setRequestedUserInternalID(String requestedUserInternalID)
    {
        _requestedUserInternalID = requestedUserInternalID;
    }

    public void setRequestedUserName(String requestedUserName)
    {
        _requestedUserName = requestedUserName;
    }

    public void setRequestedUserRawName(String requestedUserRawName)
    {
        _requestedUserRawName = requestedUserRawName;
    }

    /**
     * Keeps the caller's Date instance. A later change to that object shows through getTime.
     */
    public void setTime(Date time)
    {
        _time = time;
    }

}
