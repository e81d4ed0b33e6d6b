/*
 * Request that saves status filter settings: an on/off flag, the filtered status and group IDs,
 * and whether the settings apply to today.
 */
package com.brivitra.haiku.resources.schedule.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.util.property.Exposed;

@RecordClass( name = "Epic.Mobile.PatientManager.SavePatientStatusFilters.Request" )
@Exposed( 1 )
final class SavePatientStatusFiltersRequest 
{
	/**
	 * Pins the key to FiltersOn, the same as the field name, and IsToday below is pinned the same
	 * way.
	 */
	@RecordProperty( transportName = "FiltersOn" )
	public boolean FiltersOn;
	public String[] FilteredStatuses;
	public String[] FilteredGroups;
	@RecordProperty( transportName = "IsToday" )
	public boolean IsToday;
	
}
