/*
 * Asks for read information about one message. The Request names a conversation and a message key.
 * The Response returns that Message together with a list of MessageReadHistory entries, each
 * holding a user key, a read flag, a timestamp and AvailabilityInfo. As in other commands in this
 * package, the Response also carries an error message and an integer status.
 */
package com.brivitra.clinical.securechat.services;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.haiku.android.availability.command.AvailabilityInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * Transport records of the LoadReadInformation command.
 */
public final class LoadReadInformation {
    @RecordClass(name = "Epic.Mobile.SecureChat.MessageReadHistory")
    public static final class MessageReadHistory implements Serializable
    {
        private AvailabilityInfo _availabilityInfo;
        /**
         * A plain boolean, false by default, so an entry built without setMessageRead(true)
         * carries false.
         */
        private boolean _messageRead;
        /**
         * A mutable java.util.Date, shared by reference with whoever calls the getter or setter.
         */
        private Date _timeStamp;
        private String _userKey;

        public AvailabilityInfo getAvailabilityInfo()
        {
            return _availabilityInfo;
        }

        public boolean getMessageRead()
        {
            return _messageRead;
        }

        public Date getTimeStamp()
        {
            return _timeStamp;
        }

        public String getUserKey()
        {
            return _userKey;
        }

        public void setAvailabilityInfo(AvailabilityInfo value)
        {
            _availabilityInfo = value;
        }

        public void setMessageRead(boolean value)
        {
            _messageRead = value;
        }

        public void setTimeStamp(Date value)
        {
            _timeStamp = value;
        }

        public void setUserKey(String value)
        {
            _userKey = value;
        }
    }

    @RecordClass(name = "Epic.Mobile.SecureChat.LoadReadInformation.Request")
    public static final class Request implements Serializable
    {
        private String _conversationID;
        private String _messageKey;

        public String getConversationID()
        {
            return _conversationID;
        }

        public String getMessageKey()
        {
            return _messageKey;
        }

        public void setConversationID(String value)
        {
            _conversationID = value;
        }

        public void setMessageKey(String value)
        {
            _messageKey = value;
        }
    }

    @RecordClass(name = "Epic.Mobile.SecureChat.LoadReadInformation.Response")
    public static final class Response implements Serializable
    {
        private String _errorMessage;
        private Message _message;
        /**
         * Backing field for getReadInformation and setReadInformation. The accessor names differ
         * from the field name, so search for both when renaming.
         */
        private ArrayList<LoadReadInformation.MessageReadHistory> _messageReadHistory;
        private int _status;

        public String getErrorMessage()
        {
            return _errorMessage;
        }

        public Message getMessage()
        {
            return _message;
        }

        public ArrayList<LoadReadInformation.MessageReadHistory> getReadInformation()
        {
            return _messageReadHistory;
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

        public void setReadInformation(ArrayList<LoadReadInformation.MessageReadHistory> value)
        {
            _messageReadHistory = value;
        }

        public void setStatus(int value)
        {
            _status = value;
        }
    }
}
