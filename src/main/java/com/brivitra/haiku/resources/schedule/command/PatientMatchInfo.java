/*
 * Match details for schedule replies: marker characters, tooltip, bold and italic styling, and the
 * matching IDs.
 */
package com.brivitra.haiku.resources.schedule.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

@RecordClass( name = "Epic.Mobile.PatientManager.PatientMatchInfo" )
@Exposed( 1 )
final class PatientMatchInfo
{
	public String Chars;
	public String Tooltip;
	public boolean Italics;
	public boolean Bold;
	public String[] MatchingIDs;
}
