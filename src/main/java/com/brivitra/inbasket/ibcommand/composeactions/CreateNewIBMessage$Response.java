package com.brivitra.inbasket.ibcommand.composeactions;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.inbasket.model.Alertable;

import java.io.Serializable;

/**
 * Response for creating an inbasket message.
 */
@RecordClass(name = "Epic.Mobile.InBasket.CreateNewIBMessage.Response") public final class
        CreateNewIBMessage$Response implements Serializable
{
    // _checkedOOCRecipients - The list of out of context recipients that are to be checked for
    // overlap.
    private String _checkedOOCRecipients;
    // _errorMessage - The error message to display to the user.
    private Alertable _errorMessage;

    /**
     * Creates a new response with empty values.
     */
    public CreateNewIBMessage$Response()
    { }

    /**
     * Gets the list of out of context recipients that are to be checked for overlap.
     */
    public String getCheckedOOCRecipients()
    { return _checkedOOCRecipients; }

    /**
     * Gets the error message to display to the user.
     */
    public Alertable getErrorMessage()
    { return _errorMessage; }

    /**
     * Sets the list of out of context recipients that are to be checked for overlap.
     * @param checkedOOCRecipients The new value of the checkedOOCRecipients.
     */
    public void setCheckedOOCRecipients(String checkedOOCRecipients)
    { _checkedOOCRecipients = checkedOOCRecipients; }

    /**
     * Sets the error message to display to the user.
     * @param errorMessage The new value of the errorMessage.
     */
    public void setErrorMessage(Alertable errorMessage)
    { _errorMessage = errorMessage; }
}
