package com.brivitra.haiku.resources.flowsheets.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

///<summary>
///Provides the output parameters for a query to retrieve a list of LDAs</summary>
@Exposed(1)
@RecordClass(name = "Epic.Mobile.Flowsheets.LoadActiveLDAs.Response")
final class LoadActiveLDAsResponse
{
    ///<summary>
    ///Represents the type of body character to use</summary>
    public int AvatarType;

    ///<summary>
    ///The view mode</summary>
    public int ViewMode;

    ///<summary>
    ///The list of LDAs</summary>
    public LDAObject[] LDAs;

}
