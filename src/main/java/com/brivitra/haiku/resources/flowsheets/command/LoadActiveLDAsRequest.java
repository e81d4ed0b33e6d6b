package com.brivitra.haiku.resources.flowsheets.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

///<summary>
///Provides the input parameters for a query to retrieve a list of active LDAs</summary>
@Exposed(1)
@RecordClass(name = "Epic.Mobile.Flowsheets.LoadActiveLDAs.Request")
final class LoadActiveLDAsRequest
{
    ///<summary>
    ///The ID for the patient to load the list of active LDAs for</summary>
    public String PatientID;

    ///<summary>
    ///The DAT for the patient to load the list of active LDAs for</summary>
    public String PatientDAT;

}
