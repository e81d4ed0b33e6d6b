/*
 * Pairs a request carrying a chat on/off flag and an off-message text with a response that returns
 * a status code and an error message.
 */
package com.brivitra.clinical.securechat.services;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Transport records of the ToggleChat command.
 */
public final class ToggleChat {
    @RecordClass(name = "Epic.Clinical.UnifiedCommunications.SecureChat.ToggleChat.Request")
    public static final class Request implements Serializable {
        private String _chatOffMessage;
        /**
         * Defaults to false, so an untouched Request has chat off and a null off message.
         */
        private boolean _chatOn;

        public String getChatOffMessage() {
            return this._chatOffMessage;
        }

        public void setChatOffMessage(String chatOffMessage) {
            this._chatOffMessage = chatOffMessage;
        }

        public boolean getChatOn() {
            return this._chatOn;
        }

        public void setChatOn(boolean chatOn) {
            this._chatOn = chatOn;
        }
    }

    @RecordClass(name = "Epic.Clinical.UnifiedCommunications.SecureChat.ToggleChat.Response")
    public static final class Response implements Serializable {
        private String _errorMessage;
        /**
         * The status defaults to 0 and the error message to null until the response is filled.
         */
        private int _status;

        public int getStatus() {
            return this._status;
        }

        public void setStatus(int status) {
            this._status = status;
        }

        public String getErrorMessage() {
            return this._errorMessage;
        }

        public void setErrorMessage(String errorMessage) {
            this._errorMessage = errorMessage;
        }
    }
}
