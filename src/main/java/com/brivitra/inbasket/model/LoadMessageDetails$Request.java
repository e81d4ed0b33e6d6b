package com.brivitra.inbasket.model;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * A request for details of a specific message.
 */
@RecordClass(name = "Epic.Mobile.InBasket.LoadMessageDetailsRequest")
public final class LoadMessageDetails$Request implements Serializable
{
    /**
     * There is no setter for membership. Only the two-argument constructor assigns it, so an
     * instance made with the no-argument constructor keeps it null.
     */
    private String _membership;
    /**
     * Unlike membership, this can be replaced after construction through setMessageID.
     */
    private String _messageID;

    /**
     * Gets membership
     *
     * @return value of membership
     */
    public String getMembership()
    {
        return _membership;
    }

    /**
     * Gets messageID
     *
     * @return value of messageID
     */
    public String getMessageID()
    {
        return _messageID;
    }

    /**
     * Sets messageID
     *
     * @param messageID value of messageID
     */
    public void setMessageID(String messageID)
    {
        this._messageID = messageID;
    }

    /**
     * Creates an instance of this request.
     *
     * @param messageID  the message ID.
     * @param membership The type of user for which you are looking up the in basket message.
     */
    public LoadMessageDetails$Request(String messageID, String membership)
    {
        _messageID = messageID;
        _membership = membership;
    }

    /**
     * Creates an instance of this request.
     */
    public LoadMessageDetails$Request()
    {

    }
}
