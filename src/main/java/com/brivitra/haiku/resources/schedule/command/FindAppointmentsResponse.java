/*
 * Search reply that FindAppointmentsResponseMapper turns into an entity: a total count, the
 * matching AppointmentInfo records, a warning message and filter state.
 */
package com.brivitra.haiku.resources.schedule.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.util.List;

@RecordClass( name = "Epic.Mobile.Schedule.FindAppointments.Response" )
@Exposed( 1 )
final class FindAppointmentsResponse
{
	public int Total;
	public List< AppointmentInfo > SearchResults;
	public String WarningMessage;
	public ScheduleFilterInfo FilterInfo;
}
