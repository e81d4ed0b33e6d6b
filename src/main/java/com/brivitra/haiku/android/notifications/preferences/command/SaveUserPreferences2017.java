/*
 * Describes the request and response for saving notification preferences in map form. The request
 * carries a default tone, the only-new default string, a map of type keys to on or off, and one
 * push-notifications switch. The response carries only a status code. Each setter and getter
 * stores and returns its field as given.
 */
package com.brivitra.haiku.android.notifications.preferences.command;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;
import java.util.HashMap;

/**
 * Transport records of the SaveUserPreferences2017 command.
 */
public final class SaveUserPreferences2017
{
    private SaveUserPreferences2017() {}

    /**
     * Shares its record name with SaveUserPreferences.Request but sends all type choices at once as a
     * map, with no per-type ID.
     */
    @RecordClass(name = "Epic.Mobile.PushNotifications.SaveUserPreferences.Request")
    public static final class Request implements Serializable
    {
        private String _defaultTone;
        private String _onlyNewDefault;
        /**
         * setTypePreferences stores the map by reference, so later changes to the caller's map
         * show in the request.
         */
        private HashMap<String, Boolean> _typePreferences;
        /**
         * Defaults to false if setPushNotificationsEnabled is never called.
         */
        private boolean _pushNotificationsEnabled;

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

        public HashMap<String, Boolean> getTypePreferences()
        {
            return _typePreferences;
        }

        public void setDefaultTone(String defaultTone) {
            _defaultTone = defaultTone;
        }

        public void setOnlyNewDefault(String onlyNewDefault) {
            // The this qualifier is redundant here; the assignment reaches the same field as the
            // other setters.
            this._onlyNewDefault = onlyNewDefault;
        }

        public void setPushNotificationsEnabled(boolean pushNotificationsEnabled)
        {
            _pushNotificationsEnabled = pushNotificationsEnabled;
        }

        public void setTypePreferences(HashMap<String, Boolean> typePreferences)
        {
            _typePreferences = typePreferences;
        }
    }

    /**
     * Only a status code; shares its record name with SaveUserPreferences.Response.
     */
    @RecordClass(name = "Epic.Mobile.PushNotifications.SaveUserPreferences.Response")
    public static final class Response implements Serializable
    {
        /**
         * Defaults to 0 until setStatus is called.
         */
        private int _status;

        public int getStatus()
        {
            return _status;
        }

        public void setStatus(int status)
        {
            _status = status;
        }
    }
}
