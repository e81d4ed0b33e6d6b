package com.brivitra.haiku.resources.flowsheets.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.util.Date;

///<summary>
///Represents a LDA therapy/therapy application</summary>
@Exposed(1)
@RecordClass(name = "Epic.Mobile.Flowsheets.TherapyLinkInfo")
final class TherapyLinkInfo
{
    ///<summary>
    ///The therapy LDA ID</summary>
    public String LdaID;

    ///<summary>
    ///Date indicating when the therapy was started</summary>
    public Date StartInstant;

    ///<summary>
    ///Date indicating when the therapy ended</summary>
    public Date EndInstant;

}
