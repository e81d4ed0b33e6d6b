package com.brivitra.haiku.resources.flowsheets.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

/**
 * Request to build a flowsheet note for one patient and template. FlowsheetData holds the rows to
 * include and is null until set.
 */
@Exposed(1)
@RecordClass(name = "Epic.Mobile.Flowsheets.GenerateFlowsheetNote.Request")
final class GenerateFlowsheetNoteRequest
{
    ///<summary>
    ///The ID of the patient to generate the flowsheet note for</summary>
    public String PatientID;

    ///<summary>
    ///The DAT of the patient to generate the flowsheet note for</summary>
    public String PatientDAT;

    ///<summary>
    ///The template ID to generate this note for</summary>
    public String TemplateID;

    ///<summary>
    ///The list of flowsheet rows for which to generate a note</summary>
    public FlowsheetRow[] FlowsheetData;

}
