package com.brivitra.haiku.resources.audit;

import com.brivitra.switchboard.Entity;

import java.util.Date;
import java.util.List;

/**
 * Collects the events associated with a single user session.
 */
public final class AuditSessionEntity extends Entity
{
    /** A user ID. */
    public String userID;

    /** The instant the user's session began. */
    public Date start;

    /** The ID of the user's department. */
    public String departmentID;

    /** The audit events generated in the user's session. */
    public List<AuditEventsEntity> events;
}
