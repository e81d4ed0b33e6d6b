package com.brivitra.haiku.resources.flowsheets.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

///<summary>
///Represents the parameters to load a cascading timeout setting's current
///configuration</summary>
@Exposed(1)
@RecordClass(name = "Epic.Mobile.Flowsheets.GetCascadingTimeoutSetting.Request")
final class LoadCascadingTimeoutSettingRequest
{
    ///<summary>
    ///The patient ID of the contact</summary>
    public String PatientId;

    ///<summary>
    ///The patient DAT of the contact</summary>
    public String PatientDat;

    ///<summary>
    ///The ID of the cascading row to get the settings for</summary>
    public String RowId;

}
