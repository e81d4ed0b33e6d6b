/*
 * Defines the request and response records for saving a note, both nested in a final holder class
 * and tagged with @RecordClass names for the serialization package. A caller fills a Request in
 * one of two ways: the five-argument constructor, or the no-argument constructor followed by
 * setters. The reply's error type and message sit next to the saved note's identifiers in a
 * Response. The two records share no state. Of all the properties, only the case ID has an
 * explicit transport name.
 */
package com.brivitra.clinical.notes.command;

import com.brivitra.clinical.model.notes.Note;
import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;
import java.io.Serializable;
import java.util.Calendar;
import com.brivitra.clinical.notes.model.NoteSaveResult;

/**
 * Has no members of its own; only its two nested records carry data.
 */
public final class SaveNote {
    @RecordClass(name = "Epic.Mobile.NotesEntry.SaveNote.Request")
    public static class Request implements Serializable {
        private String _caseID;
        private String _patientID;
        private String _patientDAT;
        /**
         * Stays 0 when only the no-argument constructor and no setter run; nothing here gives
         * meaning to the values.
         */
        private int _signingType;
        private Note _note;
        private String _noteUniqueKey;

        /**
         * Leaves every reference field null and _signingType at 0.
         */
        public Request() { }

        /**
         * ORCaseID is the transport name for the case ID. The getter and the setter carry the same
         * annotation.
         */
        @RecordProperty(transportName = "ORCaseID")
        public String getCaseID() {
            return _caseID;
        }

        public Note getNote() {
            return _note;
        }

        public String getNoteUniqueKey() {
            return _noteUniqueKey;
        }

        public String getPatientDAT() {
            return _patientDAT;
        }

        public String getPatientID() {
            return _patientID;
        }

        public int getSigningType() {
            return _signingType;
        }

        @RecordProperty(transportName = "ORCaseID")
        public void setCaseID(String caseID) {
            _caseID = caseID;
        }

        public void setNote(Note note) {
            _note = note;
        }

        public void setNoteUniqueKey(String noteUniqueKey) {
            _noteUniqueKey = noteUniqueKey;
        }

        public void setPatientDAT(String patientDAT) {
            _patientDAT = patientDAT;
        }

        public void setPatientID(String patientID) {
            _patientID = patientID;
        }

        public void setSigningType(int signingType) {
            _signingType = signingType;
        }

        /**
         * The case ID is not a parameter here, so setCaseID is the only way to fill it. The note
         * is stored by reference, so this Request and the caller hold one Note object.
         */
        public Request(String patientID, String patientDAT, int signingType, Note note, String noteUniqueKey) {
            _patientID = patientID;
            _patientDAT = patientDAT;
            _signingType = signingType;
            _note = note;
            _noteUniqueKey = noteUniqueKey;
            // A note without a date gets the current time when this constructor runs. This changes the
            // caller's Note object, and a null note throws here. The no-argument constructor skips
            // this default.
            if(note.getJavaDate() == null) {
                // getTime() returns a Date, which is a single instant, so the stored value does
                // not depend on the default time zone that Calendar.getInstance() picks up.
                _note.setJavaDate(Calendar.getInstance().getTime());
            }
        }
    }

    /**
     * Holds the error type and message alongside the saved note's ID, DAT and last edit value. Each
     * field stays null until its setter runs.
     */
    @RecordClass(name = "Epic.Mobile.NotesEntry.SaveNote.Response")
    public static class Response implements Serializable {
        private String _errorMessage;
        private NoteSaveResult _errorType;
        /**
         * Kept as a String with no date parsing, so it is read back exactly as it was set.
         */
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
}
