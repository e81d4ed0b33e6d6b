package com.brivitra.haiku.resources.flowsheets.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

///<summary>
///Represents the response provided to the save note request</summary>
@Exposed(1)
@RecordClass(name = "Epic.Mobile.Flowsheets.SaveNote.Response")
final class SaveNoteResponse
{
    ///<summary>
    ///The error that can be displayed to the user, should an error occur</summary>
    public String ErrorMessage;

    ///<summary>
    ///The warning that can be displayed to the user, should a warning occur</summary>
    public String WarningMessage;

    ///<summary>
    ///The ID of the newly saved note</summary>
    public String NoteID;

}
