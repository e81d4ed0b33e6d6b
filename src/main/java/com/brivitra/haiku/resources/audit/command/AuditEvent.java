/*
 * Wire form of one event-type group, named by its AuditEventType string, with its entries.
 */
package com.brivitra.haiku.resources.audit.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

@RecordClass(name = "Epic.Mobile.Auditing.AuditEvent")
@Exposed(1)
final class AuditEvent {
    public String Name;
    public AuditEntry[] Entries;
}
