/*
 * Wire form of one audit entry, built by LogEventsCommand.toAuditEntries for both session events
 * and login failures.
 */
package com.brivitra.haiku.resources.audit.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.util.Date;

@RecordClass(name = "Epic.Mobile.Auditing.AuditEntry")
@Exposed(1)
final class AuditEntry {
    public int ID;
    public String UserID;
    public String[] RecordIDs;
    public String PatientID;
    public String PatientDAT;
    public Date Instant;
    /**
     * Never null once mapped: a null details list becomes an empty array.
     */
    public AdditionalDetails[] AdditionalProperties;
}
