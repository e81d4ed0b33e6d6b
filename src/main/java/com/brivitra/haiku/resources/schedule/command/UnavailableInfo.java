/*
 * Block of unavailable time on the schedule: when it is, providers, department, reason, duration,
 * start and end times with their meridiems, comments, and an all-day flag.
 */
package com.brivitra.haiku.resources.schedule.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.util.Map;

@RecordClass( name = "Epic.Mobile.PatientManager.UnavailableInfo" )
@Exposed( 1 )
final class UnavailableInfo
{
	public String When;
	public String Providers;
	public String DeptTitle;
	public String Comments;
	public String ReasonTitle;
	public String Duration;
	public String StartTime;
	public String StartTimeMeridiem;
	public String EndTime;
	public String EndTimeMeridiem;
	public String TooltipDetails;
	/**
	 * Tooltip rows as string keys mapped to string values, kept alongside the plain TooltipDetails
	 * text.
	 */
	public Map<String,String> TooltipTable;
	public boolean AllDay;
}
