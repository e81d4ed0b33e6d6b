/*
 * Reply with note summaries plus a MyNoteInfoECF record holding note IDs and the options for
 * opening and creating notes.
 */
package com.brivitra.haiku.resources.note.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.NotesEntry.LoadMyNote.Response")
@Exposed(1)
final class LoadMyNoteResponse implements Serializable
{
    public NoteSummary[] NoteSummaries;
    public MyNoteInfoECF MyNoteInfo;
}
