package com.brivitra.haiku.resources.flowsheets.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

/**
 * Pairs a flowsheet row identifier with its line value, sent as note generation input.
 */
@Exposed(1)
@RecordClass(name = "Epic.Mobile.Flowsheets.FlowsheetRow")
final class FlowsheetRow
{
    ///<summary>
    ///The flowsheet row identifier</summary>
    public String FsdID;

    ///<summary>
    ///The flowsheet row line value</summary>
    public String FsdLine;

}
