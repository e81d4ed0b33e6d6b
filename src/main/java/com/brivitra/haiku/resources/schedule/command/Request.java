/*
 * Load-appointments request: a schedule identifier plus the start and end dates of the range to
 * load.
 */
package com.brivitra.haiku.resources.schedule.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.util.Date;

@RecordClass( name = "Epic.Mobile.PatientManager.LoadAppointments.Request" )
@Exposed( 1 )
final class Request
{
	public String Identifier;
	public Date StartDate;
	public Date EndDate;
}
