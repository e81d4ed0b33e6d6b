package com.brivitra.clinical.notes.command;

import com.brivitra.communication.serialization.RecordClass;

/**
 * Names one note by ID together with the patient DAT. The no-argument constructor leaves both null
 * until set.
 */
@RecordClass(name = "Epic.Mobile.NotesEntry.LoadNote.Request")
public class LoadNote$Request {
    private String _noteID;
    private String _patientDAT;

    public LoadNote$Request() {}

    public String getNoteID() {
        return _noteID;
    }

    public String getPatientDAT() {
        return _patientDAT;
    }

    public void setNoteID(String noteID) {
        _noteID = noteID;
    }

    public void setPatientDAT(String patientDAT) {
        _patientDAT = patientDAT;
    }

    public LoadNote$Request(String noteID, String patientDAT) {
        _noteID = noteID;
        _patientDAT = patientDAT;
    }
}
