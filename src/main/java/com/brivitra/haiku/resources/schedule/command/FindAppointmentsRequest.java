/*
 * Search request built by FindAppointmentsCommand from the identifier: name or MRN text, the
 * status and group IDs to filter by, and two flags.
 */
package com.brivitra.haiku.resources.schedule.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

@RecordClass( name = "Epic.Mobile.Schedule.FindAppointments.Request" )
@Exposed( 1 )
final class FindAppointmentsRequest 
{
	public String NameOrMrn;
	public String[] FilteredStatuses;
	public String[] FilteredGroups;
	public boolean FiltersOn;
	public boolean IsUpdatingFilters;
	
}
