/*
 * Named group of AppointmentStatusFilter entries, identified by GroupID, listed in
 * ScheduleFilterInfo.StatusFilterGroups.
 */
package com.brivitra.haiku.resources.schedule.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.util.List;

@RecordClass( name = "Epic.Mobile.PatientManager.StatusFilterGroup" )
@Exposed( 1 )
final class StatusFilterGroup
{
	public String DisplayName;
	public String GroupID;
	public List<AppointmentStatusFilter> StatusFilters;
}
