/*
 * Serializable request record that RemoteScheduleEventAudit.put fills from an audit entity's date
 * and identifier before sending it to the server.
 */
package com.brivitra.haiku.resources.schedule.auditing;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.io.Serializable;
import java.util.Date;

@RecordClass( name = "Epic.Mobile.Schedule.LogAuditEvent.Request" )
@Exposed( 1 )
final class Request implements Serializable
{	
	public Date Date;
	public String Identifier;
}
