package com.brivitra.inbasket.ibcommand.composeactions;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.inbasket.CheckableOrderMerger.RecipientStatus;
import com.brivitra.inbasket.model.Alertable;

import java.io.Serializable;

/**
 * Response of the reply or forward request.
 */
@RecordClass(name = "Epic.Mobile.InBasket.ReplyForwardMessage.Response")
public final class ReplyForwardMessage$Response implements Serializable
{
    // _checkedOOCRecipients - The comma separated list of out of context recipients that have been
    // verified by the user to be valid recipients.
    private String _checkedOOCRecipients;
    // _errorMessage - The error message to display to the user.
    private Alertable _errorMessage;
    // _messageStatus - Status of the sent message.
    private RecipientStatus _messageStatus;

    /**
     * Creates a new response with empty values.
     */
    public ReplyForwardMessage$Response()
    {
    }

    /**
     * Gets the comma separated list of out of context recipients that have been verified by the user to
     * be valid recipients.
     */
    public String getCheckedOOCRecipients()
    {
        return _checkedOOCRecipients;
    }

    /**
     * Gets the error message to display to the user.
     */
    public Alertable getErrorMessage()
    {
        return _errorMessage;
    }

    /**
     * Gets Status of the sent message.
     */
    public RecipientStatus getMessageStatus()
    {
        return _messageStatus;
    }

    /**
     * Sets the comma separated list of out of context recipients that have been verified by the user to
     * be valid recipients.
     *
     * @param checkedOOCRecipients The new value of the checkedOOCRecipients.
     */
    public void setCheckedOOCRecipients(String checkedOOCRecipients)
    {
        _checkedOOCRecipients = checkedOOCRecipients;
    }

    /**
     * Sets the error message to display to the user.
     *
     * @param errorMessage The new value of the errorMessage.
     */
    public void setErrorMessage(Alertable errorMessage)
    {
        _errorMessage = errorMessage;
    }

    /**
     * Sets Status of the sent message.
     *
     * @param messageStatus The new value of the messageStatus.
     */
    public void setMessageStatus(int messageStatus)
    {
        // The setter takes the raw int and stores it as a RecipientStatus. The getter therefore
        // returns the converted value, not the int, and setter and getter types differ. Whatever
        // getRecipientStatusFromInt yields for the int is what is kept.
        _messageStatus = RecipientStatus.getRecipientStatusFromInt(messageStatus);
    }
}
