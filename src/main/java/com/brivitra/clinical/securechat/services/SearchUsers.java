/*
 * Pages through a user search. The Request carries a search string, a conversation ID, a patient
 * ID and an offset string. The Response returns ChatSearchResult entries from the unified
 * directory package, plus a new offset, a data-remaining flag, two image-messaging flags and a
 * text about users who are not local. Because both offsets are Strings, a caller can copy the
 * Response's offset straight into the next Request.
 */
package com.brivitra.clinical.securechat.services;

import com.brivitra.clinical.unifieddirectory.services.ChatSearchResult;
import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Transport records of the SearchUsers command.
 */
public final class SearchUsers {
    @RecordClass(name = "Epic.Mobile.SecureChat.SearchUsers.Request")
    public static final class Request implements Serializable {
        private String _conversationID;
        /**
         * The offset is a String, the same type as the offset in SearchUsers.Response, so it can be
         * passed back unchanged.
         */
        private String _offset;
        /**
         * The conversation and patient IDs are independent strings, and either may be left null.
         */
        private String _patientID;
        private String _searchString;

        public String getConversationID() {
            return this._conversationID;
        }

        public void setConversationID(String conversationID) {
            this._conversationID = conversationID;
        }

        public String getPatientID() {
            return this._patientID;
        }

        public void setPatientID(String patientID) {
            this._patientID = patientID;
        }

        public String getSearchString() {
            return this._searchString;
        }

        public void setSearchString(String searchString) {
            this._searchString = searchString;
        }

        public String getOffset() {
            return this._offset;
        }

        public void setOffset(String offset) {
            this._offset = offset;
        }
    }

    @RecordClass(name = "Epic.Mobile.SecureChat.SearchUsers.Response")
    public static final class Response implements Serializable {
        /**
         * Same type as the Request's offset, so the value from getOffset here can feed setOffset
         * on the next Request unchanged.
         */
        private String _offset;
        /**
         * The stored list is returned as is, so changes made through getUsers affect this
         * response.
         */
        private ArrayList<ChatSearchResult> _users;
        /**
         * False by default, so a Response built without setting it carries false.
         */
        private boolean _isDataRemaining;
        /**
         * These two image flags match the pair in the LoadMessages response, with identical
         * accessor names.
         */
        private boolean _isImageMessagingEnabled;
        private boolean _isSendExistingImagesEnabled;
        /**
         * Plain text string, null unless set.
         */
        private String _userNotLocalText;


        public boolean getIsImageMessagingEnabled() {
            return _isImageMessagingEnabled;
        }

        public void setIsImageMessagingEnabled(boolean isImageMessagingEnabled) {
            this._isImageMessagingEnabled = isImageMessagingEnabled;
        }
        public boolean getIsSendExistingImagesEnabled() {
            return _isSendExistingImagesEnabled;
        }

        public void setIsSendExistingImagesEnabled(boolean isSendExistingImagesEnabled) {
            this._isSendExistingImagesEnabled = isSendExistingImagesEnabled;
        }
        public boolean getIsDataRemaining() {
            return this._isDataRemaining;
        }

        public void setIsDataRemaining(boolean isDataRemaining) {
            this._isDataRemaining = isDataRemaining;
        }

        public String getOffset() {
            return this._offset;
        }

        public void setOffset(String offset) {
            this._offset = offset;
        }

        public String getUserNotLocalText() {
            return this._userNotLocalText;
        }

        public void setUserNotLocalText(String userNotLocalText) {
            this._userNotLocalText = userNotLocalText;
        }

        public ArrayList<ChatSearchResult> getUsers() {
            return this._users;
        }

        public void setUsers(ArrayList<ChatSearchResult> users) {
            this._users = users;
        }
    }
}
