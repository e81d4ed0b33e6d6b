package com.brivitra.inbasket.ibcommand.composeactions;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.inbasket.model.IBCommand;

import java.io.Serializable;

/**
 * The request for loading the pre-populated fields of the new compose view, when replying, replying to
 * all or forwarding.
 */
@RecordClass(name = "Epic.Mobile.InBasket.LoadReplyForwardInfo.Request") public final class
        LoadReplyForwardInfo$Request implements Serializable
{
    // _command - The command that originated this request.
    private IBCommand _command;
    // _membership - The membership of the message being replied to.
    private String _membership;
    // _messageID - The id of the message sent by the sender.
    private String _messageID;

    /**
     * Creates a new request with empty values.
     */
    public LoadReplyForwardInfo$Request()
    { }

    /**
     * Gets the command that originated this request.
     */
    public IBCommand getCommand()
    { return _command; }

    /**
     * Gets the membership of the message being replied to.
     */
    public String getMembership()
    { return _membership; }

    /**
     * Gets the  id of the message sent by the sender.
     */
    public String getMessageID()
    { return _messageID; }

    /**
     * Sets the command that originated this request.
     * @param command The new value of the command.
     */
    public void setCommand(IBCommand command)
    { _command = command; }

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
