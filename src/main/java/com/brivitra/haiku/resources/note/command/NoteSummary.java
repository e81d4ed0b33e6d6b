/*
 * One row of a note list: note ID and DAT, type title, service, status, date, author, encounter
 * details, BTG values and a read-only flag.
 */
package com.brivitra.haiku.resources.note.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.NotesEntry.NoteSummary")
@Exposed(1)
final class NoteSummary implements Serializable
{
    public String PatientDAT;

    public String HnoID;
    public String HnoDAT;

    public String NoteTypeTitle;
    public String Service;

    /**
     * Status comes both as text and as an int code. NoteStatus.getEnum maps such a code, returning
     * None for an unknown one.
     */
    public String Status;
    public int CurrentStatus;
    public int ReportType;

    public String DateOfService;
    public String Author;
    public String AuthorType;

    public String PatientEncounterDate;
    public String PatientEncounterType;

    public int BTG;
    public String BTGMessage;

    public boolean ReadOnly;
}
