package com.brivitra.haiku.android.clinicalreview.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.NotesEntry.SaveDefaults.Request")
public class SaveDefaults$Request implements Serializable {
    /**
     * Null until setDefaultNoteType or the one-argument constructor sets it.
     */
    private String _defaultNoteType;

    /**
     * Leaves the note type null, so setDefaultNoteType has to fill it.
     */
    public SaveDefaults$Request() {
    }

    public String getDefaultNoteType() {
        return _defaultNoteType;
    }

    public void setDefaultNoteType(String defaultNoteType) {
        this._defaultNoteType = defaultNoteType;
    }

    public SaveDefaults$Request(String defaultNoteType) {
        this._defaultNoteType = defaultNoteType;
    }
}
