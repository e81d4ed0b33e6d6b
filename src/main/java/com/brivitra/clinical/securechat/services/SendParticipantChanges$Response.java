package com.brivitra.clinical.securechat.services;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.haiku.android.availability.command.ChatUser;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Result of a participant-change batch. Groups and participants are both ChatUser lists, kept
 * apart, and each starts null. The status is an int that defaults to zero, and the error message
 * starts null.
 */
@RecordClass(name = "Epic.Mobile.SecureChat.SendParticipantChanges.Response")
public final class SendParticipantChanges$Response implements Serializable {
    private String _errorMessage;
    private ArrayList<ChatUser> _groups;
    private ArrayList<ChatUser> _participants;
    private int _status;

    public ArrayList<ChatUser> getGroups() {
        return this._groups;
    }

    public void setGroups(ArrayList<ChatUser> groups) {
        this._groups = groups;
    }

    public ArrayList<ChatUser> getParticipants() {
        return this._participants;
    }

    public void setParticipants(ArrayList<ChatUser> participants) {
        this._participants = participants;
    }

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
