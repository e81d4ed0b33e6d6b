/*
 * Holds the status, times, message and event type being edited. applySettings first fills them
 * from the server's settings, and the setters change them afterwards. A status that comes from an
 * event is also kept in activeEvents, and that list together with the status decides isLocked.
 * canSave combines isLocked with validate, whose checks call getStartTime so that a start-now
 * status is judged against the current time.
 */
package com.brivitra.haiku.android.availability;

import android.content.Context;

import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.availability.command.AvailabilityConfigurationSettings;
import com.brivitra.haiku.android.availability.command.AvailabilityInfo;
import com.brivitra.haiku.android.availability.command.AvailabilityStatus;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The availability the user is editing on the settings screen, and the checks it must pass
 * before it is saved.
 */
public class AvailabilitySettingsModel implements Serializable
{
    public enum ValidationResult
    {
        EverythingLooksGood,
        EndTimeIsRequired,
        EndTimeShouldBeAfterStartTime,
        EndTimeIsInPast
    }

    /**
     * Transient, so it is null after the model is deserialized until setContext is called again.
     */
    private transient Context context;
    private AvailabilityStatus availabilityStatus;
    private Date startTime;
    /**
     * True by default, so a new model starts its status immediately and ignores startTime.
     */
    private boolean startNow = true;
    private Date endTime;
    private boolean endTimeEdited;
    private String statusMessage;
    private String eventType;
    private final ArrayList<AvailabilityInfo> activeEvents = new ArrayList<>();
    private ArrayList<String> updateOptions;

    public void setContext(Context context)
    {
        this.context = context;
    }

    /**
     * Copies the settings loaded from the server. A status that comes from an event is kept as an
     * active event.
     */
    public void applySettings(AvailabilityConfigurationSettings settings)
    {
        availabilityStatus = settings.getAvailabilityStatus();
        startTime = settings.getStartTime();
        // A start at or before the present, or no start at all, becomes a start-now status; only a
        // future start keeps startTime in use.
        startNow = startTime == null || !startTime.after(new Date());
        endTime = settings.getEndTime();
        statusMessage = settings.getStatusMessage();
        eventType = settings.getEventType();

        // Cleared first so that applying settings twice does not accumulate events; at most one
        // event is ever held.
        activeEvents.clear();
        if (!AvailabilityUtils.allowsClear(eventType))
        {
            AvailabilityInfo event = new AvailabilityInfo();
            event.setAvailabilityStatus(availabilityStatus);
            event.setStartTime(startTime);
            event.setEndTime(endTime);
            event.setStatusMessage(statusMessage);
            event.setEventType(eventType);
            activeEvents.add(event);
        }
    }

    public AvailabilityStatus getAvailabilityStatus()
    {
        return availabilityStatus;
    }

    public void setAvailabilityStatus(AvailabilityStatus availabilityStatus)
    {
        this.availabilityStatus = availabilityStatus;
    }

    public boolean isStartNow()
    {
        return startNow;
    }

    public void setStartNow(boolean startNow)
    {
        this.startNow = startNow;
    }

    /**
     * A new Date each call: now when the status starts now.
     */
    public Date getStartTime()
    {
        // The copy keeps callers from changing the stored start; with startNow set, the stored
        // value is ignored even when present.
        return startNow || startTime == null ? new Date() : new Date(startTime.getTime());
    }

    public Date getEndTime()
    {
        return endTime;
    }

    public void setEndTime(Date endTime)
    {
        this.endTime = endTime;
    }

    public boolean isEndTimeEdited()
    {
        return endTimeEdited;
    }

    public void setEndTimeEdited(boolean endTimeEdited)
    {
        this.endTimeEdited = endTimeEdited;
    }

    public String getStatusMessage()
    {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage)
    {
        this.statusMessage = statusMessage;
    }

    public List<AvailabilityInfo> getActiveEvents()
    {
        return activeEvents;
    }

    /**
     * A status that an event set cannot be edited here.
     */
    public boolean isLocked()
    {
        // An event makes the model locked only while the status is set and not Clear.
        return !activeEvents.isEmpty() && availabilityStatus != null && availabilityStatus != AvailabilityStatus.Clear;
    }

    /**
     * The users to update besides the signed-in one; null updates only the signed-in user.
     */
    public ArrayList<String> getUpdateOptions()
    {
        return updateOptions;
    }

    public void setUpdateOptions(ArrayList<String> updateOptions)
    {
        this.updateOptions = updateOptions;
    }

    public boolean canSave()
    {
        // A locked model cannot be saved even when validation passes.
        return !isLocked() && validate() == ValidationResult.EverythingLooksGood;
    }

    /**
     * Clearing always passes. Any other status needs an end time that lies ahead of both now and
     * the start time.
     */
    public ValidationResult validate()
    {
        // The checks run in this order, so an end that is both in the past and before the start
        // reports EndTimeIsInPast. For example, with startNow off, a start tomorrow at 9:00 and an
        // end tomorrow at 8:00 pass the past check and fail the next one.
        if (availabilityStatus == null || availabilityStatus == AvailabilityStatus.Clear)
        {
            return ValidationResult.EverythingLooksGood;
        }
        if (endTime == null)
        {
            return ValidationResult.EndTimeIsRequired;
        }
        if (!endTime.after(new Date()))
        {
            return ValidationResult.EndTimeIsInPast;
        }
        if (!endTime.after(getStartTime()))
        {
            return ValidationResult.EndTimeShouldBeAfterStartTime;
        }
        return ValidationResult.EverythingLooksGood;
    }

    public String getEndTimeSummary(Context context, LocaleFormatting formatter)
    {
        if (endTime == null)
        {
            return context.getString(StringIds.availability_no_end_time);
        }
        // The end time is formatted with a numeric date and a 12-hour clock pattern, then placed
        // into the until string.
        return context.getString(StringIds.availability_until,
                formatter.formatDateTime(endTime, "M/d/yy", "h:mm a", null, null));
    }
}
