/*
 * Request to load the note of a given type for a patient, keyed by patient ID and PatientDAT.
 */
package com.brivitra.haiku.resources.note.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.NotesEntry.LoadMyNote.Request")
@Exposed(1)
final class LoadMyNoteRequest implements Serializable
{
    public String PatientDAT;
    public String PatientID;
    public String NoteType;
}
