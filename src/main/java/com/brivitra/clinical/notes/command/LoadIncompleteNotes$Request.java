package com.brivitra.clinical.notes.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Immutable: all three fields are final, set only by the constructor, and there are no setters.
 */
@RecordClass(name = "Epic.Mobile.NotesEntry.LoadIncompleteNotes.Request")
public final class LoadIncompleteNotes$Request implements Serializable {
    private final String _patientID;
    private final String _patientDAT;
    private final boolean _loadAll;

    public LoadIncompleteNotes$Request(String patientID, String patientDAT, boolean loadAll) {
        _patientID = patientID;
        _patientDAT = patientDAT;
        _loadAll = loadAll;
    }

    public boolean getLoadAll() {
        return _loadAll;
    }

    public String getPatientDAT() {
        return _patientDAT;
    }

    public String getPatientID() {
        return _patientID;
    }
}
