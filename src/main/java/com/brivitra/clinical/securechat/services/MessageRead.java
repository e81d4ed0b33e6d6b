/*
 * Reports that a message was read. The Request names a conversation and a message key, and the
 * Response carries only an integer status and an error message, with no other payload.
 */
package com.brivitra.clinical.securechat.services;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Transport records of the MessageRead command.
 */
public final class MessageRead {
    @RecordClass(name = "Epic.Mobile.SecureChat.MessageRead.Request")
    public static final class Request implements Serializable {
        /**
         * Both identifiers are unvalidated strings. Null is accepted and stored as is.
         */
        private String _conversationID;
        private String _messageKey;

        public String getConversationID() {
            return this._conversationID;
        }

        public void setConversationID(String conversationID) {
            this._conversationID = conversationID;
        }

        public String getMessageKey() {
            return this._messageKey;
        }

        public void setMessageKey(String messageKey) {
            this._messageKey = messageKey;
        }
    }

    @RecordClass(name = "Epic.Mobile.SecureChat.MessageRead.Response")
    public static final class Response implements Serializable {
        private String _errorMessage;
        /**
         * Defaults to 0. The accessors here only store and return it.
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
