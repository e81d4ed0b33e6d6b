/*
 * Holds one notification type's settings as a serializable record tagged with a record name for
 * the communication serialization layer. Besides plain getters and setters, two rules tie fields
 * together: a required type makes isSendPush report true whatever flag is stored, and setSendPush
 * ignores attempts to turn push off. Because setSendPush reads the required flag, calling
 * setIsRequired before setSendPush changes what gets stored. Preferences can nest through a map of
 * further TypePreference objects keyed by string.
 */
package com.brivitra.haiku.android.notifications.preferences.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;
import java.util.HashMap;

@RecordClass(name = "Epic.Mobile.PushNotifications.NotificationPreferences")
public class TypePreference implements Serializable
{
    private String _id;
    /**
     * The getter and setter hand over this same map object, so changes made through a returned map
     * show up here; it stays null until set.
     */
    private HashMap<String, TypePreference> _preferencesByPriority;
    private String _title;
    private String _tone;
    private String _overrideToneString;
    private String _volume;
    private boolean _isRequired;
    private NotificationPriority _priority;
    private ReminderThreshold _reminderThreshold;
    private boolean _inAppSoundsEnabled;
    private boolean _inAppVibrationEnabled;
    private boolean _sendPush;
    private boolean _notShownIfOff;

    public String getID()
    {
        return _id;
    }

    public boolean getInAppSoundsEnabled()
    {
        return _inAppSoundsEnabled;
    }

    public boolean getInAppVibrationEnabled()
    {
        return _inAppVibrationEnabled;
    }

    public boolean getIsRequired()
    {
        return _isRequired;
    }

    public boolean getNotShownIfOff() { return _notShownIfOff; }

    public String getOverrideToneString() {
        return _overrideToneString;
    }

    public HashMap<String, TypePreference> getPreferencesByPriority()
    {
        return _preferencesByPriority;
    }

    public NotificationPriority getPriority()
    {
        return _priority;
    }

    public ReminderThreshold getReminderThreshold()
    {
        return _reminderThreshold;
    }

    public String getTitle()
    {
        return _title;
    }

    public String getTone()
    {
        return _tone;
    }

    public String getVolume()
    {
        return _volume;
    }

    public boolean isReminderType()
    {
        // Only the id 99999 marks the reminder type; a null id throws NullPointerException because
        // equals is called on _id.
        if(_id.equals("99999")) {
            return true;
        }
        else {
            return false;
        }
    }

    public boolean isSendPush()
    {
        // A required type always reports push on, so a required type whose stored flag is false
        // still returns true.
        if(_isRequired)
        {
            return _isRequired;
        }
        else
        {
            return _sendPush;
        }
    }

    public void setID(String ID)
    {
        _id = ID;
    }

    public void setInAppSoundsEnabled(boolean inAppSoundsEnabled)
    {
        _inAppSoundsEnabled = inAppSoundsEnabled;
    }

    public void setInAppVibrationEnabled(boolean inAppVibrationEnabled)
    {
        _inAppVibrationEnabled = inAppVibrationEnabled;
    }

    /**
     * Does not touch the stored push flag; isSendPush checks this flag on each call, so clearing
     * it exposes whatever push value was stored.
     */
    public void setIsRequired(boolean isRequired)
    {
        _isRequired = isRequired;
    }

    public void setNotShownIfOff(boolean notShownIfOff) { this._notShownIfOff = notShownIfOff; }

    public void setOverrideToneString(String overrideToneString) {
        _overrideToneString = overrideToneString;
    }

    public void setPreferencesByPriority(HashMap<String, TypePreference> preferencesByPriority)
    {
        _preferencesByPriority = preferencesByPriority;
    }

    public void setPriority(NotificationPriority priority)
    {
        _priority = priority;
    }

    public void setReminderThreshold(ReminderThreshold reminderThreshold)
    {
        _reminderThreshold = reminderThreshold;
    }

    public void setSendPush(boolean sendPush)
    {
        // When the type is required, false is dropped and the earlier value stays, while true is
        // always stored.
        if(_isRequired && !sendPush)
        {
            // ignore setting sendPush = false
        }
        else
        {
            _sendPush = sendPush;
        }
    }

    public void setTitle(String title)
    {
        _title = title;
    }

    public void setTone(String tone)
    {
        _tone = tone;
    }

    public void setVolume(String volume)
    {
        _volume = volume;
    }
}
