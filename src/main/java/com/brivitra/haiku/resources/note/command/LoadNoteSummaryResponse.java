/*
 * Reply holding only an array of NoteSummary records, the same type that LoadMyNoteResponse and
 * LoadSignedNotesResponse return.
 */
package com.brivitra.haiku.resources.note.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.NotesEntry.LoadIncompleteNotes.Response")
@Exposed(1)
final class LoadNoteSummaryResponse implements Serializable
{
    public NoteSummary[] NoteSummaries;
}
