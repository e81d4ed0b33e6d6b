package com.brivitra.haiku.android.availability.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Represents the response to the LoadChatSettings request.
 */
@RecordClass(name = "Epic.Clinical.UnifiedCommunications.SecureChat.LoadChatSettings.Response")
public final class LoadChatSettings$Response implements Serializable {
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
