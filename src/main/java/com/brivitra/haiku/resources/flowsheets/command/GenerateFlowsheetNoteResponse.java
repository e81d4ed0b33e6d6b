package com.brivitra.haiku.resources.flowsheets.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

/**
 * Response carrying the generated note as HTML text.
 */
@Exposed(1)
@RecordClass(name = "Epic.Mobile.Flowsheets.GenerateFlowsheetNote.Response")
final class GenerateFlowsheetNoteResponse
{
    ///<summary>
    ///The generated content of the flowsheet note</summary>
    public String NoteHTML;

}
