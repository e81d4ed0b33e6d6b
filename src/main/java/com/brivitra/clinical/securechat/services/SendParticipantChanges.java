/*
 * Holds a request naming a conversation, a change type, a changed-by key and a list of
 * ParticipantChange items. The matching response returns participant and group lists as ChatUser
 * items, along with a status and an error message. Both records are plain holders: nothing checks
 * one field against another, and nothing validates the values passed to the setters.
 */
package com.brivitra.clinical.securechat.services;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.haiku.android.availability.command.ChatUser;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Transport records of the SendParticipantChanges command.
 */
public final class SendParticipantChanges {
    @RecordClass(name = "Epic.Mobile.SecureChat.SendParticipantChanges.Request")
    public static final class Request implements Serializable {
        /**
         * None of these fields has an initializer, so each stays null until its setter runs.
         */
        private String _changedByKey;
        private String _conversationID;
        private ArrayList<ParticipantChange> _participantChanges;
        private String _type;

        public String getConversationID() {
            return this._conversationID;
        }

        public void setConversationID(String conversationID) {
            this._conversationID = conversationID;
        }

        public ArrayList<ParticipantChange> getParticipantChanges() {
            return this._participantChanges;
        }

        /**
         * Stores the caller's list itself, so items added to that list later also show through
         * getParticipantChanges.
         */
        public void setParticipantChanges(ArrayList<ParticipantChange> participantChanges) {
            this._participantChanges = participantChanges;
        }

        public String getType() {
            return this._type;
        }

        public void setType(String type) {
            this._type = type;
        }

        public String getChangedByKey() {
            return this._changedByKey;
        }

        public void setChangedByKey(String changedByKey) {
            this._changedByKey = changedByKey;
        }
    }

    @RecordClass(name = "Epic.Mobile.SecureChat.SendParticipantChanges.Response")
    public static final class Response implements Serializable {
        private String _errorMessage;
        /**
         * Groups and participants are kept in separate lists, and the getter returns null for any
         * list that was never set.
         */
        private ArrayList<ChatUser> _groups;
        private ArrayList<ChatUser> _participants;
        /**
         * The status is a plain int that defaults to 0.
         */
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
}
