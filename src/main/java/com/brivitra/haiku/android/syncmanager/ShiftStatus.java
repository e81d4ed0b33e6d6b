/*
 * Defines a two-value shift status together with the record classes used to ask about shift status
 * and to receive the reply. The request carries no fields. The response holds a signed-in flag and
 * an optional error message.
 */
package com.brivitra.haiku.android.syncmanager;
import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;


public enum ShiftStatus {
    StatusOK, StatusNotOk;

    @RecordClass(name = "Epic.Mobile.HomeHealth.ShiftStatus.Request")
    public static final class Request implements Serializable
    {
        public Request()
        {
        }
    }

    @RecordClass(name = "Epic.Mobile.HomeHealth.ShiftStatus.Response")
    public static final class Response implements Serializable
    {
        private boolean _signedIn;

        /**
         * Maps the stored boolean onto SignInState, so this getter yields only SignedIn or
         * SignedOut and never Error.
         */
        public SignInState getSignedIn()
        {
            return _signedIn ? SignInState.SignedIn : SignInState.SignedOut;
        }

        public void setSignedIn(boolean value)
        {
            this._signedIn = value;
        }

        private String _errorMessage;

        public String getErrorMessage()
        {
            return _errorMessage;
        }

        public void setErrorMessage(String value)
        {
            this._errorMessage = value;
        }

        public Response()
        {
        }
    }
}
