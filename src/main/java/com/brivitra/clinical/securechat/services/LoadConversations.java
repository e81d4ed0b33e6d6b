/*
 * Holds the request and response records for loading a list of secure chat conversations, each
 * tied by its RecordClass name to a named record. A caller fills a Request with a conversation
 * type, a count and a start and end date window. It reads back a Response that carries a status
 * code, error text, two conversation lists, unread counts, chat on/off flags and the user's
 * profile info. The records are plain fields with getters and setters, and nothing derives or
 * validates a value, so any field left unset shows its default of null, 0 or false.
 */
package com.brivitra.clinical.securechat.services;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.haiku.android.profile.command.MyProfileInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * Transport records of the LoadConversations command.
 */
public final class LoadConversations {
    /**
     * No field is checked: a null convType, a zero count, or a start date later than the end date
     * are all stored as given.
     */
    @RecordClass(name = "Epic.Mobile.SecureChat.LoadConversations.Request")
    public static final class Request implements Serializable
    {
        /**
         * A free string; no set of allowed values is defined here, and it reads null if never set.
         */
        private String _convType;
        /**
         * Reads 0 if never set.
         */
        private int _count;
        /**
         * Date is mutable and stored by reference. Changing a Date after passing it in also changes
         * this request.
         */
        private Date _endDateTime;
        /**
         * Stored by reference like endDateTime, and nothing checks that it comes before
         * endDateTime.
         */
        private Date _startDateTime;

        public String getConvType()
        {
            return _convType;
        }

        public int getCount()
        {
            return _count;
        }

        public Date getEndDateTime()
        {
            return _endDateTime;
        }

        public Date getStartDateTime()
        {
            return _startDateTime;
        }

        public void setConvType(String value)
        {
            _convType = value;
        }

        public void setCount(int value)
        {
            _count = value;
        }

        public void setEndDateTime(Date value)
        {
            _endDateTime = value;
        }

        public void setStartDateTime(Date value)
        {
            _startDateTime = value;
        }
    }

    /**
     * Only status 5 has a named constant; any other code is a bare int with no meaning given here.
     */
    @RecordClass(name = "Epic.Mobile.SecureChat.LoadConversations.Response")
    public static final class Response implements Serializable
    {
        /**
         * canTurnOffChat and userHasChatTurnedOff are separate flags, and nothing here keeps them
         * consistent.
         */
        private boolean _canTurnOffChat;
        /**
         * Two separate lists are carried, conversations and theNewConversations. Either may be null.
         */
        private ArrayList<Conversation> _conversations;
        /**
         * Independent of status, so nothing here sets one from the other or keeps them in step.
         */
        private String _errorMessage;
        /**
         * Its own flag, not worked out from the patient unread count or the lists, so it may be
         * true while that count reads 0.
         */
        private boolean _hasPatientConversations;
        /**
         * Unread counts are kept per patient and per staff conversations. Each reads 0 if never set.
         */
        private int _numUnreadPatientConversations;
        private int _numUnreadStaffConversations;
        /**
         * Null unless the sender sets it.
         */
        private MyProfileInfo _myProfileInfo;
        private ArrayList<Conversation> _theNewConversations;
        /**
         * Reads 0 if never set, which differs from the named code 5.
         */
        private int _status;
        private boolean _userHasChatTurnedOff;

        /**
         * Names status value 5. Compare getStatus() against this field instead of a bare literal.
         */
        public static int USER_NOT_LOCAL_STATUS_CODE = 5;


        public boolean getCanTurnOffChat()
        {
            return _canTurnOffChat;
        }

        /**
         * Returns the stored list itself, so a caller that edits it changes this response too.
         */
        public ArrayList<Conversation> getConversations()
        {
            return _conversations;
        }

        public String getErrorMessage()
        {
            return _errorMessage;
        }

        public boolean getHasPatientConversations()
        {
            return _hasPatientConversations;
        }

        public MyProfileInfo getMyProfileInfo()
        {
            return _myProfileInfo;
        }

        public int getNumUnreadPatientConversations()
        {
            return _numUnreadPatientConversations;
        }

        public int getNumUnreadStaffConversations()
        {
            return _numUnreadStaffConversations;
        }

        public int getStatus()
        {
            return _status;
        }

        /**
         * Also returns the stored list itself, and is separate from getConversations.
         */
        public ArrayList<Conversation> getTheNewConversations()
        {
            return _theNewConversations;
        }

        public boolean getUserHasChatTurnedOff()
        {
            return _userHasChatTurnedOff;
        }

        public void setCanTurnOffChat(boolean value)
        {
            _canTurnOffChat = value;
        }

        public void setConversations(ArrayList<Conversation> value)
        {
            _conversations = value;
        }

        public void setErrorMessage(String value)
        {
            _errorMessage = value;
        }

        public void setHasPatientConversations(boolean value)
        {
            _hasPatientConversations = value;
        }

        public void setMyProfileInfo(MyProfileInfo value)
        {
            _myProfileInfo = value;
        }

        public void setNumUnreadPatientConversations(int value)
        {
            _numUnreadPatientConversations = value;
        }

        public void setNumUnreadStaffConversations(int value)
        {
            _numUnreadStaffConversations = value;
        }

        public void setStatus(int value)
        {
            _status = value;
        }

        public void setTheNewConversations(ArrayList<Conversation> value)
        {
            _theNewConversations = value;
        }

        public void setUserHasChatTurnedOff(boolean value)
        {
            _userHasChatTurnedOff = value;
        }
    }
}
