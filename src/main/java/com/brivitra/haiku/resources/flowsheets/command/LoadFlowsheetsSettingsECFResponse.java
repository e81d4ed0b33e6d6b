package com.brivitra.haiku.resources.flowsheets.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

///<summary>
///Represents all of the settings for a flowsheets load response</summary>
@Exposed(1)
@RecordClass(name = "Epic.Mobile.Flowsheets.LoadFlowsheetsSettings.Response")
final class LoadFlowsheetsSettingsECFResponse
{
    ///<summary>
    ///The flowsheets settings for a patient</summary>
    public FlowsheetsSettings Settings;

    ///<summary>
    ///The flowsheets security settings for the user</summary>
    public FlowsheetsSecurity Security;

}
