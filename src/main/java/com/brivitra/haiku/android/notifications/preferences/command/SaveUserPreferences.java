/*
 * Describes the request and response for saving notification preferences for one item identified
 * by _ID. The request carries a tone, a push switch, in-app sound and vibration switches, a
 * ReminderThreshold and the only-new default string, each set one by one before sending. The
 * response returns only a status code.
 */
package com.brivitra.haiku.android.notifications.preferences.command;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;

/**
 * Transport records of the SaveUserPreferences command.
 */
public final class SaveUserPreferences
{
    private SaveUserPreferences() {}

    @RecordClass(name = "Epic.Mobile.PushNotifications.SaveUserPreferences.Request")
    public static final class Request implements Serializable
    {
        /**
         * Null until setID is called; getID and setID read and write it unchanged.
         */
        private String _ID;
        private String _tone;
        /**
         * This switch and the two in-app switches default to false, so any left unset read as
         * false.
         */
        private boolean _sendPush;
        private boolean _inAppSoundsEnabled;
        private boolean _inAppVibrationEnabled;
        /**
         * Null until setReminderThreshold is called.
         */
        private ReminderThreshold _reminderThreshold;
        private String _onlyNewDefault;

        public String getID()
        {
            return _ID;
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

        public ReminderThreshold getReminderThreshold()
        {
            return _reminderThreshold;
        }

        public boolean getSendPush()
        {
            return _sendPush;
        }

        public String getTone()
        {
            return _tone;
        }

        public void setID(String ID)
        {
            _ID = ID;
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
            // The this qualifier changes nothing here; it reaches the same field the other setters
            // assign without it.
            this._onlyNewDefault = onlyNewDefault;
        }

        public void setReminderThreshold(ReminderThreshold reminderThreshold)
        {
            _reminderThreshold = reminderThreshold;
        }

        public void setSendPush(boolean sendPush)
        {
            _sendPush = sendPush;
        }

        public void setTone(String tone)
        {
            _tone = tone;
        }
    }

    /**
     * Only a status code comes back; shares its record name with SaveUserPreferences2017.Response.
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
