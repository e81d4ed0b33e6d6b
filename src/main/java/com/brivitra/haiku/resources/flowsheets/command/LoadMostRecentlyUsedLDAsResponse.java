package com.brivitra.haiku.resources.flowsheets.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.util.List;

///<summary>
///Represents a response from the "most recently used LDAs load" query</summary>
@Exposed(1)
@RecordClass(name = "Epic.Mobile.Flowsheets.LoadMostRecentlyUsedLDAs.Response")
final class LoadMostRecentlyUsedLDAsResponse
{
    ///<summary>
    ///The list of lines MRUs</summary>
    public List<LdaDefinition> Lines;

    ///<summary>
    ///The list of wounds MRUs</summary>
    public List<LdaDefinition> Wounds;

    ///<summary>
    ///The list of drains MRUs</summary>
    public List<LdaDefinition> Drains;

    ///<summary>
    ///The list of airways MRUs</summary>
    public List<LdaDefinition> Airways;

    ///<summary>
    ///The list of misc MRUs</summary>
    public List<LdaDefinition> Misc;

    ///<summary>
    ///The list of wound therapies MRUs</summary>
    public List<LdaDefinition> WoundTherapies;

}
