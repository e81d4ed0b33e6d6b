/*
 * One status entry in a StatusFilterGroup, with its display name, color mnemonic, status ID and
 * whether it is currently filtered.
 */
package com.brivitra.haiku.resources.schedule.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

@RecordClass( name = "Epic.Mobile.PatientManager.AppointmentStatusFilter" )
@Exposed( 1 )
final class AppointmentStatusFilter
{
	public String DisplayName;
	public String ColorMnemonic;
	public String StatusID;
	public boolean IsFiltered;
}
