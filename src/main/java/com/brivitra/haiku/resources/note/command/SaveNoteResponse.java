/*
 * Save reply with the saved note's ID, DAT and last edit, or an error message and type. ErrorType
 * is boxed, so it can be absent.
 */
package com.brivitra.haiku.resources.note.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.NotesEntry.SaveNote.Response")
@Exposed(1)
final class SaveNoteResponse implements Serializable
{

    public String NoteID;
    public String NoteDAT;
    public String ErrorMessage;
    public Integer ErrorType;
    public String LastEdit;

}
