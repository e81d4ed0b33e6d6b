package com.brivitra.haiku.android.notifications.preferences.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Shares its record name with SaveUserPreferences$Request but sends all type choices at once as a
 * map, with no per-type ID.
 */
@RecordClass(name = "Epic.Mobile.PushNotifications.SaveUserPreferences.Request")
public final class SaveUserPreferences2017$Request implements Serializable
{
    private String _defaultTone;
    private String _onlyNewDefault;
    /**
     * Stored and returned as the same map object, so later edits by the caller change what this
     * request holds.
     */
    private HashMap<String, Boolean> _typePreferences;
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
