package com.brivitra.haiku.resources.flowsheets.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

///<summary>
///Represents the response provided to the request to check an entered height or weight value for its validity</summary>
@Exposed(1)
@RecordClass(name = "Epic.Mobile.Flowsheets.SuspectHeightWeight.Response")
final class SuspectHeightWeightResponse
{
    ///<summary>
    ///Whether or not the height or weight value was valid or not</summary>
    public boolean Valid;

    ///<summary>
    ///The error message associated with an invalid height or weight</summary>
    public String ErrorMessage;

}
