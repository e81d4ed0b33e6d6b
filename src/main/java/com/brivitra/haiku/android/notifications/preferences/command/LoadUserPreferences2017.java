/*
 * Describes the empty request and the response for loading notification preferences in a flatter
 * form. The response holds a status code, a map from type key to on or off, a single
 * push-notifications switch, the only-new default string and a default tone. Setters and getters
 * simply store and return each field.
 */
package com.brivitra.haiku.android.notifications.preferences.command;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;
import java.util.HashMap;

/**
 * Transport records of the LoadUserPreferences2017 command.
 */
public final class LoadUserPreferences2017
{
    private LoadUserPreferences2017() {}

    /**
     * Has no fields and shares its record name with LoadUserPreferences.Request.
     */
    @RecordClass(name = "Epic.Mobile.PushNotifications.LoadUserPreferences.Request")
    public static final class Request implements Serializable
    {

    }

    /**
     * Shares its record name with LoadUserPreferences.Response but keeps type choices as a flat map of
     * booleans instead of TypePreference objects.
     */
    @RecordClass(name = "Epic.Mobile.PushNotifications.LoadUserPreferences.Response")
    public static final class Response implements Serializable
    {
        private int _status;
        /**
         * Values are boxed Boolean, so a key can map to null, and unboxing a missing or null entry
         * into a boolean throws NullPointerException.
         */
        private HashMap<String, Boolean> _typePreferences;
        /**
         * Defaults to false when never set.
         */
        private boolean _pushNotificationsEnabled;
        private String _onlyNewDefault;   // Preference default
        /**
         * Null until setDefaultTone is called.
         */
        private String _defaultTone;

        public String getDefaultTone() {
            return _defaultTone;
        }

        public String getOnlyNewDefault() {
            return _onlyNewDefault;
        }

        public boolean getPushNotificationsEnabled()
        {
            return _pushNotificationsEnabled;
        }

        public int getStatus()
        {
            return _status;
        }

        public HashMap<String, Boolean> getTypePreferences()
        {
            // Returns the stored map itself, so changes made through it show in the response.
            return _typePreferences;
        }

        public void setDefaultTone(String defaultTone) {
            _defaultTone = defaultTone;
        }

        public void setOnlyNewDefault(String onlyNewDefault) {
            _onlyNewDefault = onlyNewDefault;
        }

        public void setPushNotificationsEnabled(boolean pushNotificationsEnabled)
        {
            _pushNotificationsEnabled = pushNotificationsEnabled;
        }

        public void setStatus(int status)
        {
            _status = status;
        }

        public void setTypePreferences(HashMap<String, Boolean> typePreferences)
        {
            _typePreferences = typePreferences;
        }
    }
}
