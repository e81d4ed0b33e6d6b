package com.brivitra.haiku.resources.audit;

import com.brivitra.switchboard.Entity;

import java.util.List;

/**
 * Describes a user's interaction with patient data.
 */
public final class AuditEventsEntity extends Entity
{
    /** A value that is typically a String from AuditEventType. */
    public String name;

    /** The audit entries recorded for this event. */
    public List<AuditEntry> entries;
}
