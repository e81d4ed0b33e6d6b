/*
 * Wire form of one session: the user, start and department that identify it, and its event groups.
 */
package com.brivitra.haiku.resources.audit.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.util.Date;

@RecordClass(name = "Epic.Mobile.Auditing.AuditSession")
@Exposed(1)
final class AuditSession {
    public String UserID;
    public Date Start;
    public String DepartmentID;
    public AuditEvent[] Events;
}
