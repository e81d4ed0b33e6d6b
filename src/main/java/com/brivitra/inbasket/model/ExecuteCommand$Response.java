package com.brivitra.inbasket.model;

import android.content.ActivityNotFoundException;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;

import java.io.Serializable;

/**
 * This will be representation of a class ExecuteCommand.Response record.
 *
 */
@RecordClass(name = "Epic.Mobile.InBasket.ExecuteCommand.Response")
public final class ExecuteCommand$Response implements Serializable {

    private Alertable _alertable;
    private int _clientAction;
    private int _executionStep;
    private int _messageStatus;
    private InBasketCommandNavigation _IBCommandNavigationDetails;
    private boolean _requireBTGCheck;

    public Alertable getAlertable() {
        return _alertable;
    }

    public int getClientAction() {
        return _clientAction;
    }

    public int getExecutionStep() {
        return _executionStep;
    }

    public int getMessageStatus() {
        return _messageStatus;
    }

    /**
     * Marked local, so it is not read as a record property. The value is filled only by
     * setMobileActivityID.
     */
    @RecordProperty(local = true)
    public InBasketCommandNavigation getMobileActivity() {
        return _IBCommandNavigationDetails;
    }

    public boolean getRequireBTGCheck() {
        return _requireBTGCheck;
    }

    public void setAlertable(Alertable alertable) {
        _alertable = alertable;
    }

    public void setClientAction(int clientAction) {
        _clientAction = clientAction;
    }

    public void setExecutionStep(int executionStep) {
        _executionStep = executionStep;
    }

    public void setMessageStatus(int messageStatus) {
        _messageStatus = messageStatus;
    }

    /**
     * The ID string is not kept; it is turned into navigation details at once. If the lookup
     * throws ActivityNotFoundException, the details are set to null and the exception does not
     * propagate, so getMobileActivity can return null.
     */
    public void setMobileActivityID(String mobileActivityID) {
        try {
            _IBCommandNavigationDetails = InBasketCommandNavigation.getIBCommandNavigationDetailsFromString(mobileActivityID);
        }
        catch (ActivityNotFoundException activityNotFoundException) {
            _IBCommandNavigationDetails = null;
        }
    }

    public void setRequireBTGCheck(boolean requireBTGCheck) {
        _requireBTGCheck = requireBTGCheck;
    }
}
