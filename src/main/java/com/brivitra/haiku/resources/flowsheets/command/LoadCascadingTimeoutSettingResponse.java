package com.brivitra.haiku.resources.flowsheets.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.util.Date;
import java.util.List;

///<summary>
///Represents the settings of a cascading timeout setting</summary>
@Exposed(1)
@RecordClass(name = "Epic.Mobile.Flowsheets.GetCascadingTimeoutSetting.Response")
final class LoadCascadingTimeoutSettingResponse
{
    ///<summary>
    ///The cascading timeout value</summary>
    public Date Timeout;

    ///<summary>
    ///The cascading conditions</summary>
    public List<Integer> Conditions;

}
