/*
 * Record-form request to load a schedule between a start date and an end date; LegacyResponse is
 * its reply.
 */
package com.brivitra.haiku.resources.schedule.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.util.Date;

@RecordClass( name = "Epic.Mobile.PatientManager.LoadSchedule.Request" )
@Exposed( 1 )
final class LegacyECFRequest
{
	public Date StartDate;
	public Date EndDate;
}
