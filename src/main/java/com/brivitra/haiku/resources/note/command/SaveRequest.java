/*
 * Save request: the patient, the unique note key, a case ID sent as ORCaseID, the note record, and
 * an int save context and signing type.
 */
package com.brivitra.haiku.resources.note.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.util.property.Exposed;

@RecordClass(name = "Epic.Mobile.NotesEntry.SaveNote.Request")
@Exposed(1)
final class SaveRequest
{
    public String PatientDAT;
    public String PatientID;
    public String NoteUniqueKey;

    @RecordProperty(transportName = "ORCaseID")
    public String CaseID;
    public Note Note;
    /**
     * Plain int; SaveContext supplies such values through getServerValue.
     */
    public int SaveContext;
    public int SigningType;

}
