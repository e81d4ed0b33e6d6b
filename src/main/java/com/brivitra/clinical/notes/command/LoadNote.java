/*
 * Request and response records for loading one existing note. The request holds the note ID and
 * patient DAT, set either by the two-argument constructor or by the setters after the empty one.
 * The response keeps the Note in its own field and routes every other property through one
 * NoteEditorConfig built in its constructor. As a result, getSettings exposes the same object that
 * the getters and setters work on.
 */
package com.brivitra.clinical.notes.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.clinical.model.notes.Note;
import com.brivitra.clinical.notes.model.NoteEditorConfig;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.core.GenericCategory;
import java.io.Serializable;
import java.util.HashMap;

public final class LoadNote {
    @RecordClass(name = "Epic.Mobile.NotesEntry.LoadNote.Request")
    public static class Request {
        /**
         * Both stay null when the no-argument constructor is used, until their setters run.
         */
        private String _noteID;
        private String _patientDAT;

        public Request() {}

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

        public Request(String noteID, String patientDAT) {
            _noteID = noteID;
            _patientDAT = patientDAT;
        }
    }

    @RecordClass(name = "Epic.Mobile.NotesEntry.LoadNote.Response")
    public static final class Response implements Serializable {
        /**
         * Held apart from the config and null until setNote is called.
         */
        private Note _note;
        /**
         * Final, so all setters change the contents of this one config rather than replace it.
         */
        private final NoteEditorConfig _settings;

        /**
         * Unlike InitializeNewNote.Response, the config here starts from (false, false). The accessors
         * below forward to it.
         */
        public Response() {
            _settings = new NoteEditorConfig(false, false);
        }

        public boolean getCanEdit() {
            return _settings.isEditable();
        }

        public boolean getCanPend() {
            return _settings.isPendAllowed();
        }

        public boolean getCanSign() {
            return _settings.isSignAllowed();
        }

        public boolean getCanSignAtCloseEncounter() {
            return _settings.isSignCloseEncAllowed();
        }

        public GenericCategory getDefaultAction() {
            return _settings.getCategory();
        }

        public GenericCategory getDefaultService() {
            return _settings.getServiceCategory();
        }

        /**
         * The encounter description is read from the config's note type ID, so
         * setEncounterDescription and this getter share that slot.
         */
        public String getEncounterDescription() {
            return _settings.getNoteTypeId();
        }

        /**
         * The error message lives in the config's header text, the same slot that setErrorMessage
         * writes.
         */
        public String getErrorMessage() {
            return _settings.getHeaderText();
        }

        public Note getNote() {
            return _note;
        }

        public HashMap<String, String> getNoteSettings() {
            return _settings.getSettings();
        }

        /**
         * Returns this response's own config instance, so edits made through it are seen by the
         * forwarding getters.
         */
        @RecordProperty(local = true)
        public NoteEditorConfig getSettings() {
            return _settings;
        }

        public void setCanEdit(boolean edits) {
            _settings.setEditable(edits);
        }

        public void setCanPend(boolean pend) {
            _settings.setPendAllowed(pend);
        }

        public void setCanSign(boolean sign) {
            _settings.setSignAllowed(sign);
        }

        public void setCanSignAtCloseEncounter(boolean signCloseEnc) {
            _settings.setSignCloseEncAllowed(signCloseEnc);
        }

        public void setDefaultAction(GenericCategory action) {
            _settings.setCategory(action);
        }

        public void setDefaultService(GenericCategory service) {
            _settings.setServiceCategory(service);
        }

        public void setEncounterDescription(String noteType) {
            _settings.setNoteTypeId(noteType);
        }

        public void setErrorMessage(String message) {
            _settings.setHeaderText(message);
        }

        public void setNote(Note note) {
            _note = note;
        }

        /**
         * Stores the map through the config; getNoteSettings returns whatever the config then
         * gives back.
         */
        public void setNoteSettings(HashMap<String, String> noteSettings) {
            _settings.setSettings(noteSettings);
        }
    }
}
