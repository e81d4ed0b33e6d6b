package com.brivitra.pushnotifications.services;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.PushNotifications.GetCustomSoundConfiguration.Request")
public final class GetCustomSoundConfiguration$Request implements Serializable {
    private final String _soundConfigurationKey;

    /**
     * The key is fixed at construction. Unlike the other requests, this one has no setter and no
     * no-arg constructor.
     */
    public GetCustomSoundConfiguration$Request(String soundConfigurationKey) {
        this._soundConfigurationKey = soundConfigurationKey;
    }

    public String getSoundConfigurationKey() {
        return this._soundConfigurationKey;
    }
}
