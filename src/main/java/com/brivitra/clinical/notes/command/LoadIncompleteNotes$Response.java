package com.brivitra.clinical.notes.command;

import com.brivitra.clinical.notes.model.NoteSummary;
import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.NotesEntry.LoadIncompleteNotes.Response")
public final class LoadIncompleteNotes$Response implements Serializable {
    /**
     * Stays null until setNoteSummaries runs, so callers must handle null as well as an empty
     * array.
     */
    private NoteSummary[] _noteSummaries;

    public NoteSummary[] getNoteSummaries() {
        return _noteSummaries;
    }

    public void setNoteSummaries(NoteSummary[] noteSummaries) {
        _noteSummaries = noteSummaries;
    }
}
