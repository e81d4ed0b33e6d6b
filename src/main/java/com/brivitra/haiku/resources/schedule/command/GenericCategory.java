/*
 * Category entry with an abbreviation, title and value, used in both lists of CategoryLists.
 */
package com.brivitra.haiku.resources.schedule.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

@RecordClass( name = "Epic.Mobile.GenericCategory" )
@Exposed( 1 )
final class GenericCategory
{
	public String Abbreviation;
	public String Title;
	public String Value;
}
