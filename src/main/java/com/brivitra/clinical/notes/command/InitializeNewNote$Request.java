package com.brivitra.clinical.notes.command;

import com.brivitra.communication.serialization.RecordClass;

/**
 * Carries the patient ID and DAT for starting a new note. The no-argument constructor leaves both
 * null until the setters run.
 */
@RecordClass(name = "Epic.Mobile.NotesEntry.InitializeNewNote.Request")
public class InitializeNewNote$Request {
    private String _patientID;
    private String _patientDAT;

    public InitializeNewNote$Request() {}

    public String getPatientDAT() {
        return _patientDAT;
    }

    public String getPatientID() {
        return _patientID;
    }

    public void setPatientDAT(String patientDAT) {
        _patientDAT = patientDAT;
    }

    public void setPatientID(String patientID) {
        _patientID = patientID;
    }

    public InitializeNewNote$Request(String patientID, String patientDAT) {
        _patientID = patientID;
        _patientDAT = patientDAT;
    }
}
