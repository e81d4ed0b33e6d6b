/*
 * Defines the records for fetching a custom sound configuration: the request names a configuration
 * key and the response returns a configuration key together with a list of CustomSound entries.
 */
package com.brivitra.pushnotifications.services;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Transport records of the GetCustomSoundConfiguration command.
 */
public final class GetCustomSoundConfiguration
{
    private GetCustomSoundConfiguration() {}

    @RecordClass(name = "Epic.Mobile.PushNotifications.GetCustomSoundConfiguration.Request")
    public static final class Request implements Serializable {
        /**
         * Final and set only by the constructor; there is no setter and no no-argument
         * constructor, so the key must be supplied when the request is built.
         */
        private final String _soundConfigurationKey;

        public Request(String soundConfigurationKey) {
            this._soundConfigurationKey = soundConfigurationKey;
        }

        public String getSoundConfigurationKey() {
            return this._soundConfigurationKey;
        }
    }

    @RecordClass(name = "Epic.Mobile.PushNotifications.GetCustomSoundConfiguration.Response")
    public static final class Response implements Serializable {
        private String _configurationKey;
        /**
         * Null until setSounds is called; the getter returns the stored list itself rather than a
         * copy.
         */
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
}
