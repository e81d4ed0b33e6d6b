package com.brivitra.patientmanagement.patientlist.model;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;
import java.util.Date;

/**
 Object that represents Quick Task properties
 */
@RecordClass(name = "Epic.Mobile.PatientManager.QuickTasksInstanceProperties")
public final class QuickTasksInstanceProperties implements Serializable
{
    // ///////////////////////////////////////////////////////
    // Members
    // ///////////////////////////////////////////////////////
    private Boolean _isCompleted;
    private Date _lookaheadInstant;
    private Date _lookbackInstant;
    private Date _scheduledInstant;

    // ///////////////////////////////////////////////////////
    // Public Methods
    // ///////////////////////////////////////////////////////

    /**
     Gets whether the quick tasks instance properties has been completed.
     @return The status as a bool.
     */
    public Boolean getIsCompleted()
    {
        // Boxed, so it can be null when no value was set. Unboxing a null result into a boolean
        // throws, and null is kept distinct from false.
        return _isCompleted;
    }

    /**
     Gets the lookahead instant date/time from the server.
     Part of the minimum applicable time calculation.
     @return The time as a `Date`
     */
    public Date getLookaheadInstant()
    {
        // The lookahead, lookback and scheduled instants are all null until set; no default time
        // is filled in.
        return _lookaheadInstant;
    }

    /**
     Gets the lookback instant date/time from the server.
     Part of the minimum applicable time calculation.
     @return The time as a `Date`
     */
    public Date getLookbackInstant()
    {
        return _lookbackInstant;
    }

    /**
     Gets the scheduled instant date/time from the server.
     Part of the minimum applicable time calculation.
     @return The time as a `Date`
     */
    public Date getScheduledInstant()
    {
        return _scheduledInstant;
    }

    /**
     Sets completion status for this property.
     @param isCompleted The completion status.
     */
    public void setIsCompleted(Boolean isCompleted)
    {
        // Null is accepted and stored as is.
        _isCompleted = isCompleted;
    }

    /**
     Sets the lookahead instant, part of the minimum
     amount of time before the quick task is filed.
     @param lookaheadInstant The time as a `Date`
     */
    public void setLookaheadInstant(Date lookaheadInstant)
    {
        // Each instant setter stores the Date reference given, without copying it, so later
        // changes to that object show through here.
        _lookaheadInstant = lookaheadInstant;
    }

    /**
     Sets the lookback instant, part of the minimum
     amount of time before the quick task is filed.
     @param lookbackInstant The time as a `Date`
     */
    public void setLookbackInstant(Date lookbackInstant)
    {
        _lookbackInstant = lookbackInstant;
    }

    /**
     Sets the scheduled instant, part of the minimum
     amount of time before the quick task is filed.
     @param scheduledInstant The time as a `Date`
     */
    public void setScheduledInstant(Date scheduledInstant)
    {
        _scheduledInstant = scheduledInstant;
    }
}
