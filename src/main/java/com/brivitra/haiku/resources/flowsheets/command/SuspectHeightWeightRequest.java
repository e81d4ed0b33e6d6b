package com.brivitra.haiku.resources.flowsheets.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

///<summary>
///Provides the input parameters for a request to check an entered height or weight value for its validity</summary>
@Exposed(1)
@RecordClass(name = "Epic.Mobile.Flowsheets.SuspectHeightWeight.Request")
final class SuspectHeightWeightRequest
{
    ///<summary>
    ///The ID of the patient</summary>
    public String EptID;

    ///<summary>
    ///The DAT of the patient</summary>
    public String EptDAT;

    ///<summary>
    ///The flowsheet row ID</summary>
    public String FloId;

    ///<summary>
    ///The entered string value</summary>
    public String Value;

    ///<summary>
    ///The entered value type to be checked</summary>
    public Integer ValueType;

}
