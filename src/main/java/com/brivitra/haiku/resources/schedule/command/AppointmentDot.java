/*
 * Record carrying only a color string; AppointmentInfo nests it.
 */
package com.brivitra.haiku.resources.schedule.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

@RecordClass( name = "Epic.Mobile.PatientManager.AppointmentDot" )
@Exposed( 1 )
final class AppointmentDot
{
	public String Color;
}
