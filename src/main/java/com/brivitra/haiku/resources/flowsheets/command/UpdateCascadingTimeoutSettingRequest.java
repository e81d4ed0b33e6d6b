package com.brivitra.haiku.resources.flowsheets.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.util.Date;
import java.util.List;

///<summary>
///Represents the parameters to update the current configuration for a cascading timeout setting</summary>
@Exposed(1)
@RecordClass(name = "Epic.Mobile.Flowsheets.SetCascadingTimeoutSetting.Request")
final class UpdateCascadingTimeoutSettingRequest
{
    ///<summary>
    ///The cascading timeout value</summary>
    public Date Timeout;

    ///<summary>
    ///The cascading conditions</summary>
    public List<Integer> Conditions;

    ///<summary>
    ///The patient ID of the contact</summary>
    public String PatientId;

    ///<summary>
    ///The patient DAT of the contact</summary>
    public String PatientDat;

    ///<summary>
    ///The ID of the cascading row to update the settings for</summary>
    public String RowId;

}
