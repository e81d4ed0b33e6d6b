/*
 * Record holding a date and a mileage, both as strings, as listed in the load-appointments
 * Response.
 */
package com.brivitra.haiku.resources.schedule.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

@RecordClass( name = "Epic.Mobile.HomeHealth.AdminTask.AdditionalMileage" )
@Exposed( 1 )
final class AdditionalMileage
{
	public String Date;
	public String Mileage;
}
