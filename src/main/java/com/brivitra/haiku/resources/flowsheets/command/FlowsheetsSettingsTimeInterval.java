package com.brivitra.haiku.resources.flowsheets.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

///<summary>
///Represents an interval of time used to limit the scope of the viewer</summary>
@Exposed(1)
@RecordClass(name = "Epic.Mobile.Flowsheets.TimeInterval")
final class FlowsheetsSettingsTimeInterval
{
    ///<summary>
    ///Whether this is the default selected time interval</summary>
    public boolean IsDefault;

    ///<summary>
    ///The display name of this time interval</summary>
    public String DisplayName;

    ///<summary>
    ///The number of seconds to look prior to the current time
    ///Input: 3600 for 1 hour</summary>
    public int IntervalSeconds;

    ///<summary>
    ///The shortened time interval display name</summary>
    public String ShortDisplayName;

    /**
     * IntervalSeconds is a whole number of seconds looking back, e.g. 86400 for one day (24 ×
     * 3600). It starts at 0, and IsDefault starts false.
     */
    public FlowsheetsSettingsTimeInterval() {}

}
