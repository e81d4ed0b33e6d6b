/*
 * Status record nested in AppointmentInfo, giving a title, a color mnemonic and the patient status
 * ID.
 */
package com.brivitra.haiku.resources.schedule.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

@RecordClass( name = "Epic.Mobile.PatientManager.AppointmentStatus" )
@Exposed( 1 )
final class AppointmentStatus
{
	public String AppointmentStatusColorMnemonic;
	public String AppointmentStatusTitle;
	public String PatientStatusID;
}
