/*
 * Request for a patient's note summaries. The three flags ask for read-only notes, all notes, or
 * shared notes.
 */
package com.brivitra.haiku.resources.note.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.NotesEntry.LoadIncompleteNotes.Request")
@Exposed(1)
final class LoadNoteSummaryRequest implements Serializable
{
    public String PatientID;
    public String PatientDAT;
    public boolean LoadReadOnly;
    public boolean LoadAll;
    public boolean LoadShared;
}
