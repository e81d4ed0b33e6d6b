/*
 * Encounter record stored in Appointment.AdditionalEncounters. HOV is a boxed Boolean, unlike the
 * primitive flags, so it may be null and must be checked before unboxing.
 */
package com.brivitra.haiku.resources.schedule.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

@RecordClass( name = "Epic.Mobile.Clinical.Encounter" )
@Exposed( 1 )
final class Encounter
{
	public String DAT;
	public String PatientMRN;
	public String InpID;
	public String Type;
	public String Description;
	public boolean Inpatient;
	public boolean Future;
	public boolean Closed;
	public Boolean HOV;
	public int Mode;
	public int MTZStatus;
}
