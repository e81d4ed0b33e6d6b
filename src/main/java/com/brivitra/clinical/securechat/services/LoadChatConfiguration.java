/*
 * Fetches the chat configuration. The Request has no fields, and the Response wraps a single
 * ChatConfiguration: a nested record carrying the allowed high priorities, two description texts,
 * and flags for message templates and the patient chat banner. Unlike most responses in this
 * package, this Response has no status or error message. Its RecordClass names also use a
 * different namespace prefix from the message commands.
 */
package com.brivitra.clinical.securechat.services;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Transport records of the LoadChatConfiguration command.
 */
public final class LoadChatConfiguration {
    @RecordClass(name = "Epic.Clinical.UnifiedCommunications.SecureChat.ChatConfiguration")
    public static final class ChatConfiguration implements Serializable
    {
        /**
         * List of MessagePriority values kept by reference. The getter returns the stored list
         * itself, and a list that was never set stays null.
         */
        private ArrayList<MessagePriority> _allowedHighPriorities;
        /**
         * Both booleans in this record default to false, so a configuration built without calling
         * their setters reports false for templates and for the banner.
         */
        private boolean _hasMessageTemplates;
        private String _importantDescriptionText;
        private boolean _showPatientChatBanner;
        private String _urgentDescriptionText;

        public ArrayList<MessagePriority> getAllowedHighPriorities()
        {
            return _allowedHighPriorities;
        }

        public boolean getHasMessageTemplates()
        {
            return _hasMessageTemplates;
        }

        public String getImportantDescriptionText()
        {
            return _importantDescriptionText;
        }

        public boolean getShowPatientChatBanner()
        {
            return _showPatientChatBanner;
        }

        public String getUrgentDescriptionText()
        {
            return _urgentDescriptionText;
        }

        public void setAllowedHighPriorities(ArrayList<MessagePriority> value)
        {
            _allowedHighPriorities = value;
        }

        public void setHasMessageTemplates(boolean value)
        {
            _hasMessageTemplates = value;
        }

        public void setImportantDescriptionText(String value)
        {
            _importantDescriptionText = value;
        }

        public void setShowPatientChatBanner(boolean value)
        {
            _showPatientChatBanner = value;
        }

        public void setUrgentDescriptionText(String value)
        {
            _urgentDescriptionText = value;
        }
    }

    /**
     * Has no fields, so any two instances carry the same content.
     */
    @RecordClass(name = "Epic.Clinical.UnifiedCommunications.SecureChat.LoadChatConfiguration.Request")
    public static final class Request implements Serializable
    {
    }

    @RecordClass(name = "Epic.Clinical.UnifiedCommunications.SecureChat.LoadChatConfiguration.Response")
    public static final class Response implements Serializable
    {
        /**
         * Null until set, in which case getChatConfiguration returns null rather than an empty
         * configuration.
         */
        private LoadChatConfiguration.ChatConfiguration _chatConfiguration;

        public LoadChatConfiguration.ChatConfiguration getChatConfiguration()
        {
            return _chatConfiguration;
        }

        public void setChatConfiguration(LoadChatConfiguration.ChatConfiguration value)
        {
            _chatConfiguration = value;
        }
    }
}
