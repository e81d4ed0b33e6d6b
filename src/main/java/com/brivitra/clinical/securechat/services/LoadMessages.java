/*
 * Models the message-loading exchange for one conversation. A Request names the conversation, a
 * count, start and end keys, and whether a patient header is wanted. The Response returns two
 * message lists, participants and groups as ChatUser lists, read receipts, a patient header,
 * feature flags, an error message and a status. ChatPatient and ReadReceipt are the nested records
 * the Response holds. Every getter returns the stored reference directly, so lists, dates and
 * nested records are shared, not copied, between a response and whoever reads it.
 */
package com.brivitra.clinical.securechat.services;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.haiku.android.availability.command.ChatUser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * Transport records of the LoadMessages command.
 */
public final class LoadMessages {
    /**
     * The record name in this annotation differs from the Java class name ChatPatient, so renaming
     * the class leaves that name unchanged.
     */
    @RecordClass(name = "Epic.Mobile.SecureChat.Patient")
    public static final class ChatPatient implements Serializable
    {
        private String _careProvider;
        private String _demographics;
        private String _location;
        private String _MRN;
        private String _name;
        private String _patientID;
        /**
         * The two membership flags are separate booleans, both false by default. A record can
         * therefore report the patient, a proxy, both or neither as in the conversation.
         */
        private boolean _patientInConversation;
        private String _primaryDx;
        private boolean _proxyInConversation;
        /**
         * The tooltip text and its title use different capitalization (ToolTip versus
         * TooltipTitle), and each accessor pair follows its own field's spelling.
         */
        private String _toolTip;
        private String _tooltipTitle;

        public String getCareProvider()
        {
            return _careProvider;
        }

        public String getDemographics()
        {
            return _demographics;
        }

        public String getLocation()
        {
            return _location;
        }

        public String getMRN()
        {
            return _MRN;
        }

        public String getName()
        {
            return _name;
        }

        public String getPatientID()
        {
            return _patientID;
        }

        public boolean getPatientInConversation()
        {
            return _patientInConversation;
        }

        public String getPrimaryDx()
        {
            return _primaryDx;
        }

        public boolean getProxyInConversation()
        {
            return _proxyInConversation;
        }

        public String getToolTip()
        {
            return _toolTip;
        }

        public String getTooltipTitle()
        {
            return _tooltipTitle;
        }

        public void setCareProvider(String value)
        {
            _careProvider = value;
        }

        public void setDemographics(String value)
        {
            _demographics = value;
        }

        public void setLocation(String value)
        {
            _location = value;
        }

        public void setMRN(String value)
        {
            _MRN = value;
        }

        public void setName(String value)
        {
            _name = value;
        }

        public void setPatientID(String value)
        {
            _patientID = value;
        }

        public void setPatientInConversation(boolean value)
        {
            _patientInConversation = value;
        }

        public void setPrimaryDx(String value)
        {
            _primaryDx = value;
        }

        public void setProxyInConversation(boolean value)
        {
            _proxyInConversation = value;
        }

        public void setToolTip(String value)
        {
            _toolTip = value;
        }

        public void setTooltipTitle(String value)
        {
            _tooltipTitle = value;
        }
    }

    /**
     * Each receipt pairs a user key with the key of the last message read and the time of reading.
     * All three fields are unvalidated and null until set.
     */
    @RecordClass(name = "Epic.Mobile.SecureChat.ReadReceipt")
    public static final class ReadReceipt implements Serializable
    {
        private String _lastReadKey;
        /**
         * A java.util.Date, which is mutable. The getter hands out the stored instance, so
         * changing it alters this receipt.
         */
        private Date _readReceiptTime;
        private String _userKey;

        public String getLastReadKey()
        {
            return _lastReadKey;
        }

        public Date getReadReceiptTime()
        {
            return _readReceiptTime;
        }

        public String getUserKey()
        {
            return _userKey;
        }

        public void setLastReadKey(String value)
        {
            _lastReadKey = value;
        }

        public void setReadReceiptTime(Date value)
        {
            _readReceiptTime = value;
        }

        public void setUserKey(String value)
        {
            _userKey = value;
        }
    }

    @RecordClass(name = "Epic.Mobile.SecureChat.LoadMessages.Request")
    public static final class Request implements Serializable
    {
        private String _conversationID;
        /**
         * An int, so 0 when not set. Nothing here limits its range or rejects negative values.
         */
        private int _count;
        /**
         * The start and end keys are plain strings with no ordering check between them, and either
         * may be null.
         */
        private String _endKey;
        /**
         * False unless set, so a Request built without setPatientHeaderRequested(true) carries
         * false for this flag.
         */
        private boolean _patientHeaderRequested;
        private String _startKey;

        public String getConversationID()
        {
            return _conversationID;
        }

        public int getCount()
        {
            return _count;
        }

        public String getEndKey()
        {
            return _endKey;
        }

        public boolean getPatientHeaderRequested()
        {
            return _patientHeaderRequested;
        }

        public String getStartKey()
        {
            return _startKey;
        }

        public void setConversationID(String value)
        {
            _conversationID = value;
        }

        public void setCount(int value)
        {
            _count = value;
        }

        public void setEndKey(String value)
        {
            _endKey = value;
        }

        public void setPatientHeaderRequested(boolean value)
        {
            _patientHeaderRequested = value;
        }

        public void setStartKey(String value)
        {
            _startKey = value;
        }
    }

    @RecordClass(name = "Epic.Mobile.SecureChat.LoadMessages.Response")
    public static final class Response implements Serializable
    {
        private String _errorMessage;
        /**
         * Groups and participants share the ChatUser element type but are held as separate lists,
         * each null until set.
         */
        private ArrayList<ChatUser> _groups;
        private boolean _isImageMessagingEnabled;
        private boolean _isSendExistingImagesEnabled;
        private boolean _isVoipDefined;
        /**
         * Two independent Message lists: getMessages and getTheNewMessages read different fields,
         * and nothing here keeps them disjoint or ordered.
         */
        private ArrayList<Message> _messages;
        private ArrayList<ChatUser> _participants;
        /**
         * Nested ChatPatient header, null unless set. Its presence is not tied to the request's
         * header flag anywhere in this code.
         */
        private LoadMessages.ChatPatient _patient;
        /**
         * Boolean flag defaulting to false. No logic in this record acts on it.
         */
        private boolean _patientNeedsBreakTheGlass;
        /**
         * Receipts as ReadReceipt elements, each carrying its own user key. Duplicate user keys
         * are not prevented.
         */
        private ArrayList<LoadMessages.ReadReceipt> _readReceipts;
        private ArrayList<Message> _theNewMessages;
        /**
         * An integer status that sits alongside the error message. It defaults to 0 and has no
         * meaning assigned in this file.
         */
        private int _status;

        public String getErrorMessage()
        {
            return _errorMessage;
        }

        public ArrayList<ChatUser> getGroups()
        {
            return _groups;
        }

        public boolean getIsImageMessagingEnabled()
        {
            return _isImageMessagingEnabled;
        }

        public boolean getIsSendExistingImagesEnabled()
        {
            return _isSendExistingImagesEnabled;
        }

        public boolean getIsVoipDefined()
        {
            return _isVoipDefined;
        }

        /**
         * Returns the stored list itself, so adding to or clearing the result changes this
         * response.
         */
        public ArrayList<Message> getMessages()
        {
            return _messages;
        }

        public ArrayList<ChatUser> getParticipants()
        {
            return _participants;
        }

        public LoadMessages.ChatPatient getPatient()
        {
            return _patient;
        }

        public boolean getPatientNeedsBreakTheGlass()
        {
            return _patientNeedsBreakTheGlass;
        }

        public ArrayList<LoadMessages.ReadReceipt> getReadReceipts()
        {
            return _readReceipts;
        }

        public int getStatus()
        {
            return _status;
        }

        public ArrayList<Message> getTheNewMessages()
        {
            return _theNewMessages;
        }

        public void setErrorMessage(String value)
        {
            _errorMessage = value;
        }

        public void setGroups(ArrayList<ChatUser> value)
        {
            _groups = value;
        }

        public void setIsImageMessagingEnabled(boolean value)
        {
            _isImageMessagingEnabled = value;
        }

        public void setIsSendExistingImagesEnabled(boolean value)
        {
            _isSendExistingImagesEnabled = value;
        }

        public void setIsVoipDefined(boolean value)
        {
            _isVoipDefined = value;
        }

        public void setMessages(ArrayList<Message> value)
        {
            _messages = value;
        }

        public void setParticipants(ArrayList<ChatUser> value)
        {
            _participants = value;
        }

        public void setPatient(LoadMessages.ChatPatient value)
        {
            _patient = value;
        }

        public void setPatientNeedsBreakTheGlass(boolean value)
        {
            _patientNeedsBreakTheGlass = value;
        }

        public void setReadReceipts(ArrayList<LoadMessages.ReadReceipt> value)
        {
            _readReceipts = value;
        }

        public void setStatus(int value)
        {
            _status = value;
        }

        public void setTheNewMessages(ArrayList<Message> value)
        {
            _theNewMessages = value;
        }
    }
}
