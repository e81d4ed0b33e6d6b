/*
 * Holds the request and response records for fetching one conversation by its ID. A Request is
 * built either empty and then filled through setConversationID, or in one step with the
 * constructor that takes the ID. The Response hands back the Conversation together with a status
 * code and error text. No field is checked, so a null or blank ID passes through unchanged.
 */
package com.brivitra.clinical.securechat.services;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Transport records of the LoadSingleConversation command.
 */
public final class LoadSingleConversation {
    /**
     * Declaring the String constructor removes Java's implicit no-argument one, so the explicit
     * empty constructor is what keeps new Request() valid.
     */
    @RecordClass(name = "Epic.Mobile.SecureChat.LoadSingleConversation.Request")
    public static final class Request implements Serializable
    {
        /**
         * The setter and the String constructor both assign this field directly, with no null or
         * blank check.
         */
        private String _conversationID;

        /**
         * Leaves conversationID null.
         */
        public Request()
        {
        }

        public String getConversationID()
        {
            return _conversationID;
        }

        public void setConversationID(String value)
        {
            _conversationID = value;
        }

        /**
         * Same result as the no-argument constructor followed by setConversationID.
         */
        public Request(String value)
        {
            _conversationID = value;
        }
    }

    @RecordClass(name = "Epic.Mobile.SecureChat.LoadSingleConversation.Response")
    public static final class Response implements Serializable
    {
        /**
         * Null until set. The status reads 0, and the error message null, if never set.
         */
        private Conversation _conversation;
        private String _errorMessage;
        private int _status;

        /**
         * Returns null when no conversation was set, so check it before use.
         */
        public Conversation getConversation()
        {
            return _conversation;
        }

        public String getErrorMessage()
        {
            return _errorMessage;
        }

        public int getStatus()
        {
            return _status;
        }

        public void setConversation(Conversation value)
        {
            _conversation = value;
        }

        public void setErrorMessage(String value)
        {
            _errorMessage = value;
        }

        public void setStatus(int value)
        {
            _status = value;
        }
    }
}
