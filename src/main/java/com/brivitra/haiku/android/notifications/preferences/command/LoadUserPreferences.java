/*
 * Describes the empty request and the response for loading a user's notification preferences. The
 * response bundles a default TypePreference, a list of per-type TypePreference entries, in-app
 * sound and vibration switches, a status code, an only-new default string and a warning about
 * required types. Each field is exposed through a plain getter and setter with no checks.
 */
package com.brivitra.haiku.android.notifications.preferences.command;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Transport records of the LoadUserPreferences command.
 */
public final class LoadUserPreferences
{
    private LoadUserPreferences() {}

    /**
     * No fields, so the request carries nothing beyond its record name.
     */
    @RecordClass(name = "Epic.Mobile.PushNotifications.LoadUserPreferences.Request")
    public static final class Request implements Serializable
    {

    }

    /**
     * Shares its record name with LoadUserPreferences2017.Response but has a different set of fields.
     */
    @RecordClass(name = "Epic.Mobile.PushNotifications.LoadUserPreferences.Response")
    public static final class Response implements Serializable
    {
        /**
         * Null until setDefaultPreferences is called, and kept apart from the per-type list.
         */
        private TypePreference _defaultPreferences;
        /**
         * The getter returns this same list object, not a copy, so callers that modify it change
         * the response.
         */
        private ArrayList<TypePreference> _typePreferences;
        /**
         * Both in-app switches read as false when they are never set.
         */
        private boolean _inAppSoundsEnabled;
        private boolean _inAppVibrationEnabled;
        /**
         * Defaults to 0 until setStatus is called.
         */
        private int _status;
        private String _onlyNewDefault;   // Preference default
        private String _requiredTypesWarning;

        public TypePreference getDefaultPreferences()
        {
            return _defaultPreferences;
        }

        public boolean getInAppSoundsEnabled()
        {
            return _inAppSoundsEnabled;
        }

        public boolean getInAppVibrationEnabled()
        {
            return _inAppVibrationEnabled;
        }

        public String getOnlyNewDefault() {
            return _onlyNewDefault;
        }

        public String getRequiredTypesWarning() {
            return _requiredTypesWarning;
        }

        public int getStatus()
        {
            return _status;
        }

        public ArrayList<TypePreference> getTypePreferences()
        {
            return _typePreferences;
        }

        public void setDefaultPreferences(TypePreference typePreference)
        {
            _defaultPreferences = typePreference;
        }

        public void setInAppSoundsEnabled(boolean inAppSoundsEnabled)
        {
            _inAppSoundsEnabled = inAppSoundsEnabled;
        }

        public void setInAppVibrationEnabled(boolean inAppVibrationEnabled)
        {
            _inAppVibrationEnabled = inAppVibrationEnabled;
        }

        public void setOnlyNewDefault(String onlyNewDefault) {
            _onlyNewDefault = onlyNewDefault;
        }

        public void setRequiredTypesWarning(String requiredTypesWarning) {
            _requiredTypesWarning = requiredTypesWarning;
        }

        public void setStatus(int status)
        {
            _status = status;
        }

        public void setTypePreferences(ArrayList<TypePreference> typePreferences)
        {
            _typePreferences = typePreferences;
        }
    }
}
