package com.brivitra.haiku.resources.flowsheets.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

///<summary>
///Represents an LDA definition</summary>
@Exposed(1)
@RecordClass(name = "Epic.Mobile.Flowsheets.LdaDefinition")
final class LdaDefinition
{
    ///<summary>
    ///The LDA's category</summary>
    public int IconType;

    ///<summary>
    ///The display name of the LDA definition</summary>
    public String DisplayName;

    ///<summary>
    ///The flowsheet ID of the LDA definition</summary>
    public String FloID;

}
