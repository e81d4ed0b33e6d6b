package com.brivitra.pushnotifications.services;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Returns the configuration key with its list of sounds. The list is null until set.
 */
@RecordClass(name = "Epic.Mobile.PushNotifications.GetCustomSoundConfiguration.Response")
public final class GetCustomSoundConfiguration$Response implements Serializable {
    private String _configurationKey;
    private ArrayList<CustomSound> _sounds;

    public String getConfigurationKey() {
        return this._configurationKey;
    }

    public ArrayList<CustomSound> getSounds() {
        return this._sounds;
    }

    public void setConfigurationKey(String configurationKey) {
        this._configurationKey = configurationKey;
    }

    public void setSounds(ArrayList<CustomSound> sounds) {
        this._sounds = sounds;
    }
}
