/*
 * Paged request for a patient's note list. Offset is where the page starts and Count is how many
 * summaries to ask for.
 */
package com.brivitra.haiku.resources.note.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.ClinicalReview.GetNoteList.Request")
@Exposed(1)
final class LoadSignedNotesRequest implements Serializable
{
    public String PatientDAT;
    public String PatientID;
    public int Count;
    public int Offset;
}
