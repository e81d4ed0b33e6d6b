/*
 * Schedule properties: the title and identifier, plus whether the user may see admin info and may
 * create appointments.
 */
package com.brivitra.haiku.resources.schedule.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

@RecordClass( name = "Epic.Mobile.PatientManager.ScheduleProperties" )
@Exposed( 1 )
final class ScheduleInfo
{
	public String ScheduleTitle;
	public String ScheduleIdentifier;
	public boolean UserHasAdminInfoAccess;
	public boolean UserHasCreateAptSecurity;
}
