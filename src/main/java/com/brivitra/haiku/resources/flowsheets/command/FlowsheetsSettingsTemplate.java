package com.brivitra.haiku.resources.flowsheets.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

///<summary>
///Represents a single flowsheet or flowsheet template</summary>
@Exposed(1)
@RecordClass(name = "Epic.Mobile.Flowsheets.TemplateDef")
final class FlowsheetsSettingsTemplate
{
    ///<summary>
    ///The flowsheet template ID</summary>
    public String FltID;

    ///<summary>
    ///The displayed name of the flowsheet or flowsheet template</summary>
    public String DisplayName;

    ///<summary>
    ///Whether or not this template is designed for and can only be added to the
    ///simple flowsheet viewer</summary>
    public boolean IsSimpleTemplate;

    /**
     * FltID and DisplayName start null. IsSimpleTemplate starts false, so a template counts as
     * general unless it is flagged.
     */
    public FlowsheetsSettingsTemplate() {}

}
