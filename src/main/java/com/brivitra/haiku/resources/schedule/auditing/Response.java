/*
 * Empty reply record for the audit-logging call; RemoteScheduleEventAudit names it as the reply
 * type and then discards it through asVoidTask.
 */
package com.brivitra.haiku.resources.schedule.auditing;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.io.Serializable;

@RecordClass( name = "Epic.Mobile.Schedule.LogAuditEvent.Response" )
@Exposed( 1 )
final class Response implements Serializable
{
	
}
