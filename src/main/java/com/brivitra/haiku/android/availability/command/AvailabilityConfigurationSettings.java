/*
 * Mutable serializable record of an availability setting sent in UpdateChatSettings.Request: a
 * status, a time window, an event type and a status message. It has the same fields as
 * AvailabilityInfo but none of its logic for deciding whether a record is current.
 */
package com.brivitra.haiku.android.availability.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;
import java.util.Date;

/**
 * Represents the Availability Configuration Settings.
 */
@RecordClass(name = "Epic.Clinical.UnifiedCommunications.SecureChat.AvailabilityConfigurationSettings")
public final class AvailabilityConfigurationSettings implements Serializable {
    /**
     * Accepts any AvailabilityStatus, including Clear, or null; AvailabilityStatus.isValidStatus
     * is the check for Available, Busy or Unavailable.
     */
    private AvailabilityStatus _availabilityStatus;
    private Date _endTime;
    /**
     * A raw string; nothing here checks it against the AvailabilityEventType codes.
     */
    private String _eventType;
    private Date _startTime;
    private String _statusMessage;

    public AvailabilityStatus getAvailabilityStatus() {
        return _availabilityStatus;
    }

    public Date getEndTime() {
        return _endTime;
    }

    public String getEventType() {
        return _eventType;
    }

    public Date getStartTime() {
        return _startTime;
    }

    public String getStatusMessage() {
        return _statusMessage;
    }

    public void setAvailabilityStatus(AvailabilityStatus availabilityStatus) {
        this._availabilityStatus = availabilityStatus;
    }

    public void setEndTime(Date endTime) {
        this._endTime = endTime;
    }

    public void setEventType(String eventType) {
        this._eventType = eventType;
    }

    public void setStartTime(Date startTime) {
        this._startTime = startTime;
    }

    public void setStatusMessage(String statusMessage) {
        this._statusMessage = statusMessage;
    }
}
