/*
 * Holds the request and response records for saving a PIN for a user. The request carries the
 * user's ID and the PIN as a plain string. The response reports success or an error message, along
 * with duration and inactivity values, a barcode with its factor type, instruction text, a secured
 * user name and a check token. Both records are Serializable and only store what their setters
 * receive.
 */
package com.brivitra.haiku.android.authentication.multifactor.ecf;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;
import com.brivitra.login.multifactor.ecf.BarcodeFactor;

/**
 * Transport records of the SetPin command.
 */
public final class SetPin
{
    private SetPin() {}

    /**
     * Request for setting a pin credential (ECF).
     */
    @RecordClass(name = "Epic.Mobile.Core.Authentication.SetPIN.Request")
    public static final class Request implements Serializable {

        private String _userID;
        /**
         * Stored exactly as given: this record runs no length, repeat or sequence checks of the
         * kind the PIN validation settings describe.
         */
        private String _pinToSave;


        /**
         * Default constructor.
         */
        public Request() {
        }

        /**
         * Gets the user's ID.
         *
         * @return The user's ID.
         */
        public String getUserID() {
            return _userID;
        }

        /**
         * Gets the PIN to store for the user.
         *
         * @return The PIN to save.
         */
        public String getPinToSave() {
            return _pinToSave;
        }

        public void setUserID(String userID) {
            this._userID = userID;
        }

        public void setPinToSave(String pinToSave) {
            this._pinToSave = pinToSave;
        }
    }

    /**
     * Response from setting a pin (ECF).
     */
    @RecordClass(name = "Epic.Mobile.Core.Authentication.SetPIN.Response")
    public static final class Response implements Serializable {

        /**
         * _success is false and both int fields are 0 until set, so a response built without
         * calling its setters reads as a failure with zero duration and inactivity.
         */
        private boolean _success;
        private int _duration;
        private int _inactivity;
        private String _barcode;
        private String _instructionText;
        private String _securedUserName;
        private String _checkPINToken;
        private String _errorMessage;
        /**
         * The factor type uses the login package's BarcodeFactor type and stays null when unset,
         * like every String field here.
         */
        private BarcodeFactor _factorType;


        public boolean isSuccess() {
            return _success;
        }

        public int getInactivity() {
            return _inactivity;
        }

        public String getBarcode() {
            return _barcode;
        }

        public String getInstructionText() {
            return _instructionText;
        }

        public String getSecuredUserName() {
            return _securedUserName;
        }

        public String getCheckPINToken() {
            return _checkPINToken;
        }

        public String getErrorMessage() {
            return _errorMessage;
        }

        public BarcodeFactor getFactorType() {
            return _factorType;
        }

        /**
         * This getter is declared apart from the others but reads the same _duration field that
         * setDuration writes.
         */
        public int getDuration() {
            return _duration;
        }

        public void setSuccess(boolean success) {
            this._success = success;
        }

        public void setDuration(int duration) {
            this._duration = duration;
        }

        public void setInactivity(int inactivity) {
            this._inactivity = inactivity;
        }

        public void setBarcode(String barcode) {
            this._barcode = barcode;
        }

        public void setInstructionText(String instructionText) {
            this._instructionText = instructionText;
        }

        public void setSecuredUserName(String securedUserName) {
            this._securedUserName = securedUserName;
        }

        public void setCheckPINToken(String checkPINToken) {
            this._checkPINToken = checkPINToken;
        }

        public void setErrorMessage(String errorMessage) {
            this._errorMessage = errorMessage;
        }

        public void setFactorType(BarcodeFactor factorType) {
            this._factorType = factorType;
        }
    }
}
