package com.brivitra.haiku.resources.flowsheets.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

///<summary>
///Provides the parameters for retrieving all flowsheets settings</summary>
@Exposed(1)
@RecordClass(name = "Epic.Mobile.Flowsheets.LoadFlowsheetsSettings.Request")
final class LoadFlowsheetsSettingsECFRequest
{
    ///<summary>
    ///The patient's ID</summary>
    public String EptID;

    ///<summary>
    ///The patient's DAT</summary>
    public String EptDAT;

}
