package com.brivitra.clinical.securechat.services;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.haiku.android.availability.command.ChatUser;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Every list here may be null, and every flag false, when not set. Check status and errorMessage
 * before using the rest.
 */
@RecordClass(name = "Epic.Mobile.SecureChat.LoadMessages.Response")
public final class LoadMessages$Response implements Serializable
{
    private String _errorMessage;
    /**
     * groups and participants are separate ChatUser lists. The same user may be in either one or
     * in both.
     */
    private ArrayList<ChatUser> _groups;
    /**
     * These three feature flags default to false when not set.
     */
    private boolean _isImageMessagingEnabled;
    private boolean _isSendExistingImagesEnabled;
    private boolean _isVoipDefined;
    /**
     * messages and theNewMessages are separate lists, kept side by side and read with separate
     * accessors.
     */
    private ArrayList<Message> _messages;
    private ArrayList<ChatUser> _participants;
    /**
     * Null when no patient is set.
     */
    private LoadMessages$ChatPatient _patient;
    /**
     * Defaults to false when not set.
     */
    private boolean _patientNeedsBreakTheGlass;
    private ArrayList<LoadMessages$ReadReceipt> _readReceipts;
    private ArrayList<Message> _theNewMessages;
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

    public ArrayList<Message> getMessages()
    {
        return _messages;
    }

    public ArrayList<ChatUser> getParticipants()
    {
        return _participants;
    }

    public LoadMessages$ChatPatient getPatient()
    {
        return _patient;
    }

    public boolean getPatientNeedsBreakTheGlass()
    {
        return _patientNeedsBreakTheGlass;
    }

    public ArrayList<LoadMessages$ReadReceipt> getReadReceipts()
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

    public void setPatient(LoadMessages$ChatPatient value)
    {
        _patient = value;
    }

    public void setPatientNeedsBreakTheGlass(boolean value)
    {
        _patientNeedsBreakTheGlass = value;
    }

    public void setReadReceipts(ArrayList<LoadMessages$ReadReceipt> value)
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
