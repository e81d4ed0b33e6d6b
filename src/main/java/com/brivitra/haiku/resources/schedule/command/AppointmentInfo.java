/*
 * Appointment record for the newer schedule calls, where nested records carry the status, dot
 * color and surgery details. FindAppointmentsResponseMapper passes a list of these to
 * ScheduleEntityConverter.toAppointments.
 */
package com.brivitra.haiku.resources.schedule.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

@RecordClass( name = "Epic.Mobile.PatientManager.AppointmentInfo" )
@Exposed( 1 )
final class AppointmentInfo
{
	public AppointmentDot AppointmentDot;
	public AppointmentStatus AppointmentStatus;
	public String Color;
	public String CustomRow;
	public String DAT;
	public String DateString;
	public String Department;
	public String When;
	public String DisplayTime;
	public String TooltipTitle;
	public String TooltipDetails;
	public String PatientName;
	public String Meridiem;
	public String PatientDemographics;
	public String DepartmentAbbreviation;
	public String Notes;
	public int EditAptSecurityContext;
	public String PatientID;
	public int Duration;
	public String TimeString;
	public boolean Hidden;
	public String LogID;
	public String ProviderName;
	/**
	 * Surgery fields that the legacy Appointment holds flat arrive nested here.
	 */
	public SurgeryInfo SurgeryInformation;
	public boolean TBD;
	public String TotalHours;
	public String TotalMileage;
	public boolean Telemedicine;
	public int TelehealthMode;
	public String VisitStatus;
	public String VisitType;
}
