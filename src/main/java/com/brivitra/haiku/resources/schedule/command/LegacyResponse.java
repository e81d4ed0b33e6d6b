/*
 * Legacy schedule reply with appointments, patients and match info, readable by both
 * serializations.
 */
package com.brivitra.haiku.resources.schedule.command;

import app.command.TransportProperty;
import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.util.property.Exposed;

@RecordClass( name = "Epic.Mobile.PatientManager.LoadSchedule.Response" )
@Exposed( 1 )
final class LegacyResponse
{
	/**
	 * The same array is keyed Appts in transport form and Appointments in record form.
	 */
	@TransportProperty( transportName = "Appts" )
	@RecordProperty( transportName = "Appointments" )
	public Appointment[] Appointments;
	public Patient[] Patients;
	public PatientMatchInfo MatchInfo;
}
