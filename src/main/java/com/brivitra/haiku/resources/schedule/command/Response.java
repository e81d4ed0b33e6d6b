/*
 * Load-appointments reply that bundles the schedule's appointments, unavailable blocks, admin
 * tasks, mileage, category lists, schedule properties, display flags and filter state.
 */
package com.brivitra.haiku.resources.schedule.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

@RecordClass( name = "Epic.Mobile.PatientManager.LoadAppointments.Response" )
@Exposed( 1 )
final class Response
{
	public CategoryLists CategoryLists;
	public AdditionalMileage[] AdditionalMileage;
	public PatientMatchInfo MatchInfo;
	public UnavailableInfo[] UnavailableInfo;
	public AppointmentInfo[] AppointmentInfo;
	public NonPatientAdminInfo[] NonPatientAdminInfo;
	/**
	 * A single PendingAdminInfo, not an array like the other admin data.
	 */
	public PendingAdminInfo PendingAdminInfo;
	public ScheduleInfo ScheduleInfo;
	public boolean ShowTotals;
	public boolean DidExceedMaxAppts;
	public ScheduleFilterInfo FilterInfo;
}
