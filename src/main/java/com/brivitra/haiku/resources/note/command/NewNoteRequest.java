/*
 * Request to start a new note of a given type for the patient named by PatientID and PatientDAT.
 */
package com.brivitra.haiku.resources.note.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

@RecordClass(name = "Epic.Mobile.NotesEntry.InitializeNewNote.Request")
@Exposed(1)
final class NewNoteRequest
{
    public String PatientID;
    public String PatientDAT;
    public String NoteType;
}
