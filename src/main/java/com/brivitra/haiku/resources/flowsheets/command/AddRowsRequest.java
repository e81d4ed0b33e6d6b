package com.brivitra.haiku.resources.flowsheets.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.util.List;

///<summary>
///Provides parameters for the method to add rows to a flowsheet</summary>
@Exposed(1)
@RecordClass(name = "Epic.Mobile.Flowsheets.AddRows.Request")
final class AddRowsRequest
{
    ///<summary>
    ///The patient's encounters used to find their contact</summary>
    public List<String> PatientEncounters;

    ///<summary>
    ///The patient's ID</summary>
    public String PatientId;

    ///<summary>
    ///The flowsheet template ID</summary>
    public String FloTemplateId;

    ///<summary>
    ///The list of row IDs to add to the flowsheet</summary>
    public List<String> RowIds;

    ///<summary>
    ///The strings to display for each of the added rows</summary>
    public List<String> DisplayNames;

    ///<summary>
    ///Whether to always add the row, even if the row is already duplicated</summary>
    public boolean AlwaysAdd;

    ///<summary>
    ///Whether or not this add came from cascading</summary>
    public boolean IsFromCascading;

}
