package com.brivitra.haiku.resources.flowsheets.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.util.List;

///<summary>
///Represents the response from a query to add rows to a flowsheet</summary>
@Exposed(1)
@RecordClass(name = "Epic.Mobile.Flowsheets.AddRows.Response")
final class AddRowsResponse
{
    ///<summary>
    ///The row IDs that were added to the flowsheet</summary>
    public List<String> AddedRowIds;

    ///<summary>
    ///The names of the added rows</summary>
    public List<String> AddedRowNames;

    ///<summary>
    ///The completed row IDs and group IDs that were added</summary>
    public List<String> CompletedAddedRowsAndGroups;

    ///<summary>
    ///The names of the completed rows and groups that were added</summary>
    public List<String> CompletedAddedRowsAndGroupsNames;

    ///<summary>
    ///The row IDs and group IDs that were duplicated and
    ///not added</summary>
    public List<String> DuplicateRowsAndGroups;

    ///<summary>
    ///The extra rows that were added</summary>
    public List<String> ExtraRowsAdded;

    ///<summary>
    ///The row IDs and group IDs that could not be added</summary>
    public List<String> FailedToAddRowsAndGroups;

}
