package com.brivitra.clinical.notes.command;

import com.brivitra.clinical.notes.model.NoteSaveResult;
import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Holds the error type and message alongside the saved note's ID, DAT and last edit value. Each
 * field stays null until its setter runs.
 */
@RecordClass(name = "Epic.Mobile.NotesEntry.SaveNote.Response")
public class SaveNote$Response implements Serializable {
    private String _errorMessage;
    private NoteSaveResult _errorType;
    private String _lastEdit;
    private String _noteDAT;
    private String _noteID;

    public String getErrorMessage() {
        return _errorMessage;
    }

    public NoteSaveResult getErrorType() {
        return _errorType;
    }

    public String getLastEdit() {
        return _lastEdit;
    }

    public String getNoteDAT() {
        return _noteDAT;
    }

    public String getNoteID() {
        return _noteID;
    }

    public void setErrorMessage(String errorMessage) {
        _errorMessage = errorMessage;
    }

    public void setErrorType(NoteSaveResult errorType) {
        _errorType = errorType;
    }

    public void setLastEdit(String lastEdit) {
        _lastEdit = lastEdit;
    }

    public void setNoteDAT(String noteDAT) {
        _noteDAT = noteDAT;
    }

    public void setNoteID(String noteID) {
        _noteID = noteID;
    }
}
