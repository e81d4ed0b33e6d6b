package com.brivitra.haiku.resources.flowsheets.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

///<summary>
///Represents whether the user is allowed access to flowsheets and what actions
///the user can perform</summary>
@Exposed(1)
@RecordClass(name = "Epic.Mobile.Flowsheets.Security")
final class FlowsheetsSecurity
{
    ///<summary>
    ///Whether or not the user has been given access to flowsheets</summary>
    public boolean AllowedAccess;

    ///<summary>
    ///User security setting that governs whether a user can mark a value
    ///significant</summary>
    public boolean CanMarkSignificant;

    ///<summary>
    ///User security setting that governs whether a user can validate data</summary>
    public boolean CanDataValidate;

    ///<summary>
    ///User security setting that governs whether a user can sign flowsheet note
    ///documentation</summary>
    public boolean CanSignNotes;

    ///<summary>
    ///User security setting that governs whether a user can pend flowsheet note
    ///documentation</summary>
    public boolean CanPendNotes;

    ///<summary>
    ///User security setting that governs whether a user can edit data entered by
    ///other users</summary>
    public boolean CanEditOtherUsersData;

    /**
     * Every flag starts false. An instance that is never filled in therefore grants no flowsheet
     * access and allows none of the sign, pend, validate, mark-significant or edit-others actions.
     */
    public FlowsheetsSecurity() {}

}
