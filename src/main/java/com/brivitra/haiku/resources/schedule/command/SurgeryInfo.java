/*
 * Surgery details nested in AppointmentInfo; the same five fields appear flat on the legacy
 * Appointment record.
 */
package com.brivitra.haiku.resources.schedule.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

@RecordClass( name = "Epic.Mobile.Surgery.SurgeryInfo" )
@Exposed( 1 )
final class SurgeryInfo
{
	public String ORCaseID;
	public int TrackingEventStatus;
	public String TrackingEventText;
	public boolean ShowingProjectedTimes;
	public boolean Surgery;
}
