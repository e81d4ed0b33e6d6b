/*
 * One page of note summaries with a count. HasMoreData tells the caller whether another request at
 * a later offset would return more.
 */
package com.brivitra.haiku.resources.note.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.ClinicalReview.GetNoteList.Response")
@Exposed(1)
final class LoadSignedNotesResponse implements Serializable
{
    public int Count;
    public boolean HasMoreData;
    public NoteSummary[] NoteSummaries;
}
