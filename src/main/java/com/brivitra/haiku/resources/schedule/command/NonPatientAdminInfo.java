/*
 * Record for a non-patient administrative task: who it belongs to, when it runs, its start, end
 * and drive times, mileage and comments, plus an ID and a pending flag.
 */
package com.brivitra.haiku.resources.schedule.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

@RecordClass( name = "Epic.Mobile.HomeHealth.AdminTask.NonPatientAdminInfo" )
@Exposed( 1 )
final class NonPatientAdminInfo
{
	public String UserName;
	public boolean TBD;
	public String When;
	public String StartTime;
	public String EndTime;
	public String Comments;
	/**
	 * Boxed, so unlike the other values it may be null and needs a check before unboxing.
	 */
	public Integer PrePostTime;
	public String EmpId;
	public String DriveStartTime;
	public String DriveEndTime;
	public String Mileage;
	public String AdminUUID;
	public String ActivityTypeTitle;
	public boolean AdminIsPending;
}
