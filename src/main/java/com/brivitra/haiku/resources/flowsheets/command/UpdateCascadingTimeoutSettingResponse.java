package com.brivitra.haiku.resources.flowsheets.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

///<summary>
///Represents the response to a cascading timeout setting update</summary>
@Exposed(1)
@RecordClass(name = "Epic.Mobile.Flowsheets.SetCascadingTimeoutSetting.Response")
final class UpdateCascadingTimeoutSettingResponse
{
}
