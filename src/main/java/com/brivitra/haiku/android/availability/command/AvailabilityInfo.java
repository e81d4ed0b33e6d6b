package com.brivitra.haiku.android.availability.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;

import java.io.Serializable;
import java.util.Date;

/**
 * Represents the availability information for a user.
 */
@RecordClass(name = "Epic.Clinical.UnifiedCommunications.SecureChat.AvailabilityInfo")
public final class AvailabilityInfo implements Serializable {

    private AvailabilityStatus _availabilityStatus;
    private Date _endTime;
    private String _eventType;
    private Date _startTime;
    private String _statusMessage;

    /**
     * Initializes a new instance of the {@link AvailabilityInfo} class.
     */
    public AvailabilityInfo() { }

    /**
     * Gets the {@link AvailabilityStatus} value to use
     * for the current time represented by the current record.
     */
    public AvailabilityStatus getAvailabilityStatus() {
        return _availabilityStatus;
    }

    /**
     * Gets the end time for the availability record,
     * or null if the record has no end time.
     */
    public Date getEndTime() {
        return _endTime;
    }

    /**
     * Gets the optional event type for this record.
     */
    public String getEventType() {
        return _eventType;
    }

    /**
     * Gets the start time for the availability record.
     */
    public Date getStartTime() {
        return _startTime;
    }

    /**
     * Gets an optional status message associated
     * with this record.
     */
    public String getStatusMessage() {
        return _statusMessage;
    }

    /**
     * Returns whether this record is currently active.
     */
    @RecordProperty(local = true)
    public boolean isCurrent() {
        // Checked against the device clock on each call, so the result can change between calls on
        // the same record.
        return isCurrent(new Date());
    }

    /**
     * Returns whether the selected user should be
     * considered unavailable at the time
     * represented by this record.
     */
    @RecordProperty(local = true)
    public boolean isUnavailable() {
        // An expired or cleared record never counts as unavailable, even if its status is
        // Unavailable.
        if (!isCurrent())
            return false;

        return _availabilityStatus == AvailabilityStatus.Unavailable;
    }

    /**
     * Sets the {@link AvailabilityStatus} value to use
     * for the current time represented by the current record.
     */
    public void setAvailabilityStatus(AvailabilityStatus availabilityStatus) {
        this._availabilityStatus = availabilityStatus;
    }

    /**
     * Sets the end time for the availability record,
     * or null if the record has no end time.
     */
    public void setEndTime(Date endTime) {
        this._endTime = endTime;
    }

    /**
     * Sets the optional event type for this record.
     */
    public void setEventType(String eventType) {
        this._eventType = eventType;
    }

    /**
     * Sets the start time for the availability record.
     */
    public void setStartTime(Date startTime) {
        this._startTime = startTime;
    }

    /**
     * Sets an optional status message associated
     * with this record.
     */
    public void setStatusMessage(String statusMessage) {
        this._statusMessage = statusMessage;
    }

    /**
     * Initializes a new instance of the {@link AvailabilityInfo} class.
     *
     * @param availabilityInfo   {@link AvailabilityInfo}
     */
    public AvailabilityInfo(AvailabilityInfo availabilityInfo) {
        // A null source leaves every field null, and isCurrent treats a null status as not
        // current.
        if (availabilityInfo != null) {
            if (availabilityInfo.getStartTime() != null) {
                // Dates are cloned because Date is mutable, so the copy's times can change without
                // touching the source. The enum and strings are immutable and can be shared.
                _startTime = (Date)availabilityInfo.getStartTime().clone();
            }

            if (availabilityInfo.getEndTime() != null) {
                _endTime = (Date)availabilityInfo.getEndTime().clone();
            }

            _availabilityStatus = availabilityInfo.getAvailabilityStatus();
            _statusMessage = availabilityInfo.getStatusMessage();
            _eventType = availabilityInfo.getEventType();
        }
    }

    /**
     * Returns whether this record is active at the given time.
     */
    @RecordProperty(local = true)
    public boolean isCurrent(Date now) {
        // A missing status and Clear both mean no data, so neither is ever current.
        if (getAvailabilityStatus() == null)
            return false;

        if (getAvailabilityStatus() == AvailabilityStatus.Clear)
            return false;

        // A record that has not started yet is not current. A null start time means already started.
        if (getStartTime() != null && getStartTime().getTime() > now.getTime()) {
            return false;
        }

        // A null end time means open-ended.
        if (getEndTime() == null) {
            return true;
        }

        // The end is exclusive: at exactly the end millisecond the record is no longer current.
        // now must not be null.
        return (getEndTime().getTime() > now.getTime());
    }
}
