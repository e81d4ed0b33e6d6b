/*
 * Single pending administrative task in the load-appointments Response, with its activity title,
 * date string and UUID.
 */
package com.brivitra.haiku.resources.schedule.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

@RecordClass( name = "Epic.Mobile.HomeHealth.AdminTask.PendingAdminInfo" )
@Exposed( 1 )
final class PendingAdminInfo
{
	public String ActivityTypeTitle;
	public String Date;
	public String PendingAdminUUID;
}
