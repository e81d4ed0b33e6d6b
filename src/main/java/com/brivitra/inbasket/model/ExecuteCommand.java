/*
 * Defines the request and response records for running an in-basket command against one message. A
 * request names the message by type, ID and membership. It also carries the message status, an
 * execution step, extra key-value info and the IBCommand. It can be built empty and filled by
 * setters, or built in one call. The response returns an Alertable, a client action, the new step
 * and status, and a flag. At set time it turns the activity ID string it receives into an
 * InBasketCommandNavigation object.
 */
package com.brivitra.inbasket.model;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;
import java.util.HashMap;
import android.content.ActivityNotFoundException;
import com.brivitra.communication.serialization.RecordProperty;

/**
 * Transport records of the ExecuteCommand command.
 */
public final class ExecuteCommand
{
    /**
     * Private so the outer class only groups the nested records.
     */
    private ExecuteCommand() {}

    /**
     * This will be representation of a class ExecuteCommand.Request record.
     *
     */
    @RecordClass(name = "Epic.Mobile.InBasket.ExecuteCommand.Request")
    public static final class Request implements Serializable  {

        private String _membership;
        private String _messageTypeDef;
        private String _messageID;
        /**
         * Zero when the no-argument constructor is used and setExecutionStep is never called.
         */
        private int _executionStep;
        private IBCommand _command;
        /**
         * Kept by reference and may be null, so later changes to the caller's map show up in the
         * request.
         */
        private HashMap<String, String> _additionalInfo;
        private int _messageStatus;

        public HashMap<String, String> getAdditionalInfo() {
            return _additionalInfo;
        }

        public IBCommand getCommand() {
            return _command;
        }

        public int getExecutionStep() {
            return _executionStep;
        }

        public String getMembership() {
            return _membership;
        }

        public String getMessageID() {
            return _messageID;
        }

        public int getMessageStatus() {
            return _messageStatus;
        }

        public String getMessageTypeDef() {
            return _messageTypeDef;
        }

        public void setAdditionalInfo(HashMap<String, String> additionalInfo) {
            _additionalInfo = additionalInfo;
        }

        public void setCommand(IBCommand command) {
            _command = command;
        }

        public void setExecutionStep(int executionStep) {
            _executionStep = executionStep;
        }

        public void setMembership(String membership) {
            _membership = membership;
        }

        public void setMessageID(String messageID) {
            _messageID = messageID;
        }

        public void setMessageStatus(int messageStatus) {
            _messageStatus = messageStatus;
        }

        public void setMessageTypeDef(String messageTypeDef) {
            _messageTypeDef = messageTypeDef;
        }

        /**
         * Leaves every reference field null and both ints zero, to be filled through the setters.
         */
        public Request() {
        }

        /**
         * Argument order differs from field order: messageTypeDef comes first and command last,
         * with the two ints between membership and additionalInfo.
         */
        public Request(String messageTypeDef, String messageID, String membership, int executionStep, int messageStatus, HashMap<String, String> additionalInfo, IBCommand command) {
            this._membership = membership;
            this._messageTypeDef = messageTypeDef;
            this._messageID = messageID;
            this._executionStep = executionStep;
            this._command = command;
            this._additionalInfo = additionalInfo;
            this._messageStatus = messageStatus;
        }
    }

    /**
     * This will be representation of a class ExecuteCommand.Response record.
     *
     */
    @RecordClass(name = "Epic.Mobile.InBasket.ExecuteCommand.Response")
    public static final class Response implements Serializable {

        private Alertable _alertable;
        private int _clientAction;
        private int _executionStep;
        private int _messageStatus;
        /**
         * Null until setMobileActivityID runs, and also null when parsing its string throws
         * ActivityNotFoundException.
         */
        private InBasketCommandNavigation _IBCommandNavigationDetails;
        /**
         * False unless setRequireBTGCheck sets it.
         */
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
         * Returns the parsed navigation object, not the string given to setMobileActivityID, so
         * this getter and that setter do not form a matching pair.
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

        public void setMobileActivityID(String mobileActivityID) {
            // Only ActivityNotFoundException is caught and turned into a null result; any other
            // runtime exception from the parse reaches the caller.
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
}
