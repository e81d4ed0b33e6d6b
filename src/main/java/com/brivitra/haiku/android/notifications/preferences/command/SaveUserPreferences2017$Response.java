package com.brivitra.haiku.android.notifications.preferences.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Only a status code; shares its record name with SaveUserPreferences$Response.
 */
@RecordClass(name = "Epic.Mobile.PushNotifications.SaveUserPreferences.Response")
public final class SaveUserPreferences2017$Response implements Serializable
{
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
