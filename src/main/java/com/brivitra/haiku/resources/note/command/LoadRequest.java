/*
 * Request to load one note, named by NoteID, for the patient given by PatientDAT.
 */
package com.brivitra.haiku.resources.note.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

@RecordClass(name = "Epic.Mobile.NotesEntry.LoadNote.Request")
@Exposed(1)
final class LoadRequest
{
    public String PatientDAT;
    public String NoteID;
}
