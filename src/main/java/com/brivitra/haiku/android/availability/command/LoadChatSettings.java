package com.brivitra.haiku.android.availability.command;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;

/**
 * Transport records of the LoadChatSettings command.
 */
public final class LoadChatSettings
{
    private LoadChatSettings() {}

    /**
     * The ID string is this request's only input. Null is stored without any check.
     */
    @RecordClass(name = "Epic.Clinical.UnifiedCommunications.SecureChat.LoadChatSettings.Request")
    public static final class Request implements Serializable {
        private String _empID;

        /**
         * Gets the empID of the current user
         */
        public String getEmpID() {
            return this._empID;
        }

        /**
         * Sets the empID of the current user
         *
         * @param empID   String
         */
        public void setEmpID(String empID) {
            this._empID = empID;
        }
    }

    /**
     * Represents the response to the LoadChatSettings request.
     */
    @RecordClass(name = "Epic.Clinical.UnifiedCommunications.SecureChat.LoadChatSettings.Response")
    public static final class Response implements Serializable {
        /**
         * Only availability settings come back. Auto-forward settings are sent in
         * UpdateChatSettings.Request but have no field here.
         */
        private AvailabilityConfigurationSettings _availabilityConfigurationSettings;

        public AvailabilityConfigurationSettings getAvailabilityConfigurationSettings() {
            return this._availabilityConfigurationSettings;
        }

        public void setAvailabilityConfigurationSettings(AvailabilityConfigurationSettings availabilityConfigurationSettings) {
            this._availabilityConfigurationSettings = availabilityConfigurationSettings;
        }
    }
}
