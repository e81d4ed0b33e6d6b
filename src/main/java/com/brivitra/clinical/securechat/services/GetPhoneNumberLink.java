/*
 * Carries a phone-number lookup. The Request wraps a single phone number string, and the Response
 * returns a LoadUserProfile.ContactItem plus an error message and an integer status. Both nested
 * classes are plain Serializable holders tagged with record names by their RecordClass
 * annotations.
 */
package com.brivitra.clinical.securechat.services;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.haiku.android.profile.command.LoadUserProfile;

import java.io.Serializable;

/**
 * Transport records of the GetPhoneNumberLink command.
 */
public final class GetPhoneNumberLink {
    @RecordClass(name = "Epic.Mobile.SecureChat.GetPhoneNumberLink.Request")
    public static final class Request implements Serializable
    {
        private String _phoneNumber;

        public String getPhoneNumber()
        {
            return _phoneNumber;
        }

        public void setPhoneNumber(String value)
        {
            _phoneNumber = value;
        }
    }

    @RecordClass(name = "Epic.Mobile.SecureChat.GetPhoneNumberLink.Response")
    public static final class Response implements Serializable
    {
        /**
         * Reuses the contact type from the user profile command, so this response shares that type
         * with those records. It is null until set.
         */
        private LoadUserProfile.ContactItem _contactItem;
        private String _errorMessage;
        /**
         * Zero unless set, and no status values are interpreted in this file.
         */
        private int _status;

        public LoadUserProfile.ContactItem getContactItem()
        {
            return _contactItem;
        }

        public String getErrorMessage()
        {
            return _errorMessage;
        }

        public int getStatus()
        {
            return _status;
        }

        public void setContactItem(LoadUserProfile.ContactItem value)
        {
            _contactItem = value;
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
