/*
 * Flat appointment record used by the legacy schedule reply, where LegacyResponse carries an array
 * of them. It is annotated for both record and transport serialization, and the duration maps
 * differently in each. Panel data appears both as five numbered time/instance pairs and as
 * parallel arrays, and the surgery fields sit flat here instead of nested.
 */
package com.brivitra.haiku.resources.schedule.command;

import app.command.TransportProperty;
import app.command.TransportService;
import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.util.property.Exposed;

import java.util.Map;

@RecordClass( name = "Epic.Mobile.Appointment" )
@Exposed( 1 )
@TransportService
final class Appointment
{
	public String Admitted;
	public String CaseEnd;
	public String CaseEndInstance;
	public String CaseStartInstance;
	
	public String ApptDAT;
	public String Meridiem;
	public String MeridiemPosition;
	public String When;
	public String DateString;
	
	public boolean Is24Hour;
	
	public String TimeString;
	
	public String CaseTime;
	public String DisplayTime;
	public String ApptDept;
	public String ApptDeptAbbrev;
	public String ApptNotes;
	/**
	 * Count of panels; the numbered pairs below have room for five.
	 */
	public int	PanelCount;
	public String PanelTime1;
	public String PanelInstance1;
	public String PanelTime2;
	public String PanelInstance2;
	public String PanelTime3;
	public String PanelInstance3;
	public String PanelTime4;
	public String PanelInstance4;
	public String PanelTime5;
	public String PanelInstance5;
	public String PatID;
	public String PatientName;
	public String PatientLegalName;
	public String PatientMRN;
	public String PatientDemographics;
	
	/**
	 * Record serialization reads the Duration key into this int field.
	 */
	@RecordProperty( transportName="Duration" )
	public int DurationInt;
	
	/**
	 * Transport serialization reads the same Duration key as a string into this deprecated field.
	 */
	@TransportProperty( transportName="Duration" )
	@Deprecated
	public String DurationString;
	
	public String[] PanelInstances;
	public String[] PanelTimes;
	public String ProviderName;
	public String HOV;
	/**
	 * Extra encounters keyed by string, each an Encounter record.
	 */
	public Map<String,Encounter> AdditionalEncounters;
	public String VisitType;
	public String VisitStatus;
	public String ORCaseID;
	public boolean Surgery;
	public int TrackingEventStatus;
	public String TrackingEventText;
	public boolean ShowingProjectedTimes;
	public String ScheduleColor;
	public boolean Hidden;
	public boolean Restricted;
	public String PxpStatus;
	public String LogID;
	public boolean Telemedicine;
	public boolean TBD;
	public boolean nextAppointment;
	public boolean RemoteUserOnline;
}
