/*
 * Filter state sent with schedule replies: whether filters are on, the status groups, and whether
 * filters are read-only.
 */
package com.brivitra.haiku.resources.schedule.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.util.List;

@RecordClass( name = "Epic.Mobile.PatientManager.ScheduleFilterInfo" )
@Exposed( 1 )
final class ScheduleFilterInfo
{
	/**
	 * Boxed Boolean, so it may be null.
	 */
	public Boolean FiltersOn;
	public List<StatusFilterGroup> StatusFilterGroups;
	public boolean FiltersReadOnly;
	
}
