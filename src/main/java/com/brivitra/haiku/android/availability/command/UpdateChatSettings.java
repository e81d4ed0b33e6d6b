package com.brivitra.haiku.android.availability.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Defines the classes required to update Chat Settings.
 */
@RecordClass(name = "Epic.Clinical.UnifiedCommunications.SecureChat.UpdateChatSettings")
public final class UpdateChatSettings implements Serializable {
    /**
     * Matches the outer RecordClass name, so change both together. The nested types are static, so
     * they can be built and serialized even though the private constructor blocks instances of the
     * outer class.
     */
    public static final String COMMAND_NAME = "Epic.Clinical.UnifiedCommunications.SecureChat.UpdateChatSettings";

    /**
     * Represents the Response to 'Epic.Clinical.UnifiedCommunications.SecureChat.UpdateChatSettings'
     */
    @RecordClass(name = "Epic.Clinical.UnifiedCommunications.SecureChat.UpdateChatSettings.Response")
    public static final class Response implements Serializable {
        /**
         * May be null when not set, so check before use.
         */
        private AvailabilityInfo _currentAvailability;
        private String _errorMessage;
        /**
         * Defaults to 0 when not set. This class gives no meaning to any status code.
         */
        private int _status;

        /**
         * Initializes a new instance of the {@link Response} class.
         */
        public Response() {
        }

        /**
         * Gets the current availability record.
         */
        public AvailabilityInfo getCurrentAvailability() {
            return _currentAvailability;
        }

        /**
         * Any error message returned for this request.
         */
        public String getErrorMessage() {
            return _errorMessage;
        }

        /**
         * The status of the command.
         */
        public int getStatus() {
            return _status;
        }

        /**
         * Sets the current availability record.
         */
        public void setCurrentAvailability(AvailabilityInfo currentAvailability) {
            _currentAvailability = currentAvailability;
        }

        /**
         * Any error message returned for this request.
         */
        public void setErrorMessage(String errorMessage) {
            _errorMessage = errorMessage;
        }

        /**
         * The status of the command.
         */
        public void setStatus(int status) {
            _status = status;
        }

    }

    /**
     * Represents the Request for Epic.Clinical.UnifiedCommunications.SecureChat.UpdateChatSettings
     */
    @RecordClass(name = "Epic.Clinical.UnifiedCommunications.SecureChat.UpdateChatSettings.Request")
    public static final class Request implements Serializable {
        /**
         * Holds the target user IDs. Nothing here links them to _empID or checks for an empty list
         * or duplicates.
         */
        private ArrayList<String> _userIDs;
        /**
         * Either settings object may be left null; nothing here requires both to be present.
         */
        private AutoForwardConfigurationSettings _autoForwardConfigurationSettings;
        private AvailabilityConfigurationSettings _availabilityConfigurationSettings;
        private String _empID;

        /**
         * Represents the Request
         */
        public Request() {
        }

        /**
         * Auto Forward Configuration settings.
         */
        public AutoForwardConfigurationSettings getAutoForwardConfigurationSettings() {
            return _autoForwardConfigurationSettings;
        }

        /**
         * Availability Configuration settings.
         */
        public AvailabilityConfigurationSettings getAvailabilityConfigurationSettings() {
            return _availabilityConfigurationSettings;
        }

        /**
         * EmpID of the current user.
         */
        public String getEmpID() {
            return _empID;
        }

        public ArrayList<String> getUserIDs() {
            return _userIDs;
        }

        /**
         * Auto Forward Configuration settings.
         */
        public void setAutoForwardConfigurationSettings(AutoForwardConfigurationSettings autoForwardConfigurationSettings) {
            _autoForwardConfigurationSettings = autoForwardConfigurationSettings;
        }

        /**
         * Availability Configuration settings.
         */
        public void setAvailabilityConfigurationSettings(AvailabilityConfigurationSettings availabilityConfigurationSettings) {
            _availabilityConfigurationSettings = availabilityConfigurationSettings;
        }

        /**
         * EmpID of the current user.
         */
        public void setEmpID(String empID) {
            _empID = empID;
        }

        public void setUserIDs(ArrayList<String> userIDs) {
            _userIDs = userIDs;
        }
    }

    /**
     * Private default constructor to prevent instantiation.
     */
    private UpdateChatSettings() {
    }
}
