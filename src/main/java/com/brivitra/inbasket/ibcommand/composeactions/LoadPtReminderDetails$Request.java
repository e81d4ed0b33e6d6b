package com.brivitra.inbasket.ibcommand.composeactions;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * The request for loading the details of a patient reminder.
 */
@RecordClass(name = "Epic.Mobile.InBasket.LoadPtReminderDetails.Request") public final class
        LoadPtReminderDetails$Request implements Serializable
{
    // _membership - The membership of the message being replied to.
    private String _membership;
    // _messageID - The id of the message sent by the sender.
    private String _messageID;

    /**
     * Creates a new request with empty values.
     */
    public LoadPtReminderDetails$Request()
    { }

    /**
     * Gets the membership of the message being replied to.
     */
    public String getMembership()
    { return _membership; }

    /**
     * Gets the id of the message sent by the sender.
     */
    public String getMessageID()
    { return _messageID; }

    /**
     * Sets the membership of the message being replied to.
     * @param membership The new value of the membership.
     */
    public void setMembership(String membership)
    { _membership = membership; }

    /**
     * Sets the id of the message sent by the sender.
     * @param messageID The new value of the messageID.
     */
    public void setMessageID(String messageID)
    { _messageID = messageID; }
}
