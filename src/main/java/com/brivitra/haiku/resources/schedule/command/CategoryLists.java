/*
 * Record in the load-appointments Response carrying two GenericCategory lists: allowed activity
 * types and allowed overrides.
 */
package com.brivitra.haiku.resources.schedule.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.util.List;

@RecordClass( name = "Epic.Clinical.HomeHealth.AdminInfo.CategoryLists" )
@Exposed( 1 )
final class CategoryLists 
{
	public List<GenericCategory> AllowedActivityTypes;
	public List<GenericCategory> AllowedOverrides;
}
