package com.brivitra.haiku.resources.audit;

import com.brivitra.switchboard.AuditIdentifier;
import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.IndexType;
import com.brivitra.switchboard.annotations.Index;

import java.util.List;

/**
 * A collection of audit items.
 */
public final class LogEventsEntity extends Entity
{
    /** Collects failed user login attempts. */
    public List<AuditEntry> loginFailures;

    /** The auditable user sessions. */
    public List<AuditSessionEntity> sessions;

    /** A counter for audit entries. */
    public int entryCounter;

    /** The identifier under which the entity is indexed. */
    @Index(IndexType.Audit)
    public AuditIdentifier identifier;
}
