/*
 * Describes a request to link a chat attachment to a chart. The Request identifies a message by
 * conversation ID and message key and supplies a document type and description. The Response
 * returns a Message along with an error message and an integer status. All fields are plain
 * strings or references with no validation, so any combination, nulls included, can be stored and
 * sent.
 */
package com.brivitra.clinical.securechat.services;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Transport records of the LinkMediaToChart command.
 */
public final class LinkMediaToChart {
    @RecordClass(name = "Epic.Mobile.SecureChat.LinkMediaToChart.Request")
    public static final class Request implements Serializable
    {
        private String _conversationID;
        private String _documentDescription;
        private String _documentType;
        /**
         * Together with the conversation ID, this key picks out one message. Both are independent
         * strings, and nothing here checks that they belong together.
         */
        private String _messageKey;

        public String getConversationID()
        {
            return _conversationID;
        }

        public String getDocumentDescription()
        {
            return _documentDescription;
        }

        public String getDocumentType()
        {
            return _documentType;
        }

        public String getMessageKey()
        {
            return _messageKey;
        }

        public void setConversationID(String value)
        {
            _conversationID = value;
        }

        public void setDocumentDescription(String value)
        {
            _documentDescription = value;
        }

        public void setDocumentType(String value)
        {
            _documentType = value;
        }

        public void setMessageKey(String value)
        {
            _messageKey = value;
        }
    }

    @RecordClass(name = "Epic.Mobile.SecureChat.LinkMediaToChart.Response")
    public static final class Response implements Serializable
    {
        private String _errorMessage;
        /**
         * A Message record, the same type that other responses in this package return. It is null
         * unless the setter was called.
         */
        private Message _message;
        private int _status;

        public String getErrorMessage()
        {
            return _errorMessage;
        }

        public Message getMessage()
        {
            return _message;
        }

        public int getStatus()
        {
            return _status;
        }

        public void setErrorMessage(String value)
        {
            _errorMessage = value;
        }

        public void setMessage(Message value)
        {
            _message = value;
        }

        public void setStatus(int value)
        {
            _status = value;
        }
    }
}
