/*
 * Request body for the log-events call: the mapped sessions plus all stored login failures.
 */
package com.brivitra.haiku.resources.audit.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

@RecordClass(name = "Epic.Mobile.Auditing.LogEvents.Request")
@Exposed(1)
final class Request {
    public AuditSession[] Sessions;
    public AuditEntry[] LoginFailures;
}
