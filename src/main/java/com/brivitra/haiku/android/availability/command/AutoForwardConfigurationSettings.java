/*
 * Mutable serializable record of auto-forward settings: a start and end time, a flag to turn off
 * chat notifications, and the delegate users. UpdateChatSettings.Request carries it as one of its
 * settings. Setters keep the passed Date and list objects themselves, and getters hand back those
 * same objects.
 */
package com.brivitra.haiku.android.availability.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * Represents the Auto Forward Configuration Settings.
 */
@RecordClass(name = "Epic.Clinical.UnifiedCommunications.SecureChat.AutoForwardConfigurationSettings")
public final class AutoForwardConfigurationSettings implements Serializable {
    private Date _endTime;
    private Date _startTime;
    private boolean _turnOffChatNotifications;
    /**
     * Stays null until setDelegates is called; no empty list is created by default.
     */
    private ArrayList<ChatUser> _delegates;

    public ArrayList<ChatUser> getDelegates() {
        return _delegates;
    }

    public Date getEndTime() {
        return _endTime;
    }

    public Date getStartTime() {
        return _startTime;
    }

    public boolean getTurnOffChatNotifications() {
        return _turnOffChatNotifications;
    }

    public void setDelegates(ArrayList<ChatUser> delegates) {
        this._delegates = delegates;
    }

    public void setEndTime(Date endTime) {
        this._endTime = endTime;
    }

    public void setStartTime(Date startTime) {
        this._startTime = startTime;
    }

    public void setTurnOffChatNotifications(boolean turnOffChatNotifications) {
        this._turnOffChatNotifications = turnOffChatNotifications;
    }
}
