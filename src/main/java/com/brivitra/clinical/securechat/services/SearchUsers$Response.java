package com.brivitra.clinical.securechat.services;

import com.brivitra.clinical.unifieddirectory.services.ChatSearchResult;
import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One batch of user search results. It also carries flags for image messaging and a text for users
 * who are not local.
 */
@RecordClass(name = "Epic.Mobile.SecureChat.SearchUsers.Response")
public final class SearchUsers$Response implements Serializable {
    private String _offset;
    /**
     * The user list may be null rather than empty when it is never set.
     */
    private ArrayList<ChatSearchResult> _users;
    /**
     * All three flags default to false when unset.
     */
    private boolean _isDataRemaining;
    private boolean _isImageMessagingEnabled;
    private boolean _isSendExistingImagesEnabled;
    /**
     * Starts null. The offset also starts null.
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
