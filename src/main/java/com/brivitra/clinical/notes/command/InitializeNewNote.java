/*
 * Request and response records for starting a new note for a patient. The request carries only the
 * patient ID and DAT strings, filled either by the two-argument constructor or by the empty
 * constructor and the setters. The response keeps its error reason in its own field and routes
 * every other property through one NoteEditorConfig made when the response is constructed. Its
 * getters and setters are therefore a flat view over that config, and getSettings exposes the same
 * instance they work on.
 */
package com.brivitra.clinical.notes.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.clinical.notes.model.NoteEditorConfig;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.core.GenericCategory;
import com.brivitra.haiku.android.infrastructure.Encounter;
import java.io.Serializable;
import java.util.HashMap;

public final class InitializeNewNote {
    @RecordClass(name = "Epic.Mobile.NotesEntry.InitializeNewNote.Request")
    public static class Request {
        private String _patientID;
        private String _patientDAT;

        /**
         * Lets the record be built empty and then filled through the setters; the two-argument
         * constructor below sets both fields at once.
         */
        public Request() {}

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

        public Request(String patientID, String patientDAT) {
            _patientID = patientID;
            _patientDAT = patientDAT;
        }
    }

    @RecordClass(name = "Epic.Mobile.NotesEntry.InitializeNewNote.Response")
    public static class Response implements Serializable {
        /**
         * The only response value not held in the config; it stays null until setErrorReason is
         * called.
         */
        private String _errorReason;
        /**
         * Final, so every setter below writes into this one config and every getter reads from it;
         * the config object itself is never replaced, only its contents change.
         */
        private final NoteEditorConfig _settings;

        /**
         * Builds the config with (true, true) as its two constructor arguments before any setter
         * runs, so whatever those arguments control starts as true here, unlike LoadNote.Response,
         * which starts from (false, false).
         */
        public Response() {
            _settings = new NoteEditorConfig(true, true);
        }

        /**
         * Reads the config's locked flag rather than a separate create-letter flag, so
         * setCanCreateLetter and the config's setLocked change the same value.
         */
        public boolean getCanCreateLetter() {
            return _settings.isLocked();
        }

        public boolean getCanCreateNote() {
            return _settings.isCreateAllowed();
        }

        public boolean getCanPendNote() {
            return _settings.isPendAllowed();
        }

        public boolean getCanSignAtCloseEnc() {
            return _settings.isSignCloseEncAllowed();
        }

        public boolean getCanSignNote() {
            return _settings.isSignAllowed();
        }

        public Encounter getCreatedEncounter() {
            return _settings.getEncounter();
        }

        public GenericCategory getDefaultAction() {
            return _settings.getCategory();
        }

        public String getDefaultNoteType() {
            return _settings.getDefaultTitle();
        }

        public GenericCategory getDefaultService() {
            return _settings.getServiceCategory();
        }

        public String getErrorReason() {
            return _errorReason;
        }

        /**
         * The three hide-type getters return the arrays the config holds for its pend,
         * sign-at-close-encounter and sign excluded IDs, passed through without copying here.
         */
        public String[] getHidePendTypes() {
            return _settings.getPendExcludedIds();
        }

        public String[] getHideSignCloseEncTypes() {
            return _settings.getSignCloseEncExcludedIds();
        }

        public String[] getHideSignTypes() {
            return _settings.getSignExcludedIds();
        }

        /**
         * Both map getters hand back whatever the config returns, with no copy made in this class.
         */
        public HashMap<String, String> getNoteSettings() {
            return _settings.getSettings();
        }

        public HashMap<String, GenericCategory> getNoteTypeDefaultActions() {
            return _settings.getCategoryByNoteType();
        }

        public GenericCategory[] getNoteTypes() {
            return _settings.getCategories();
        }

        /**
         * The note unique key is stored as the config's context name. SaveNote.Request sends a field
         * of the same name.
         */
        public String getNoteUniqueKey() {
            return _settings.getContextName();
        }

        /**
         * Returns the response's own config field, not a copy, so changes made through it show up
         * in every forwarding getter of this response.
         */
        @RecordProperty(local = true)
        public NoteEditorConfig getSettings() {
            return _settings;
        }

        public void setCanCreateLetter(boolean lock) {
            _settings.setLocked(lock);
        }

        public void setCanCreateNote(boolean create) {
            _settings.setCreateAllowed(create);
        }

        public void setCanPendNote(boolean pend) {
            _settings.setPendAllowed(pend);
        }

        public void setCanSignAtCloseEnc(boolean signCloseEnc) {
            _settings.setSignCloseEncAllowed(signCloseEnc);
        }

        public void setCanSignNote(boolean sign) {
            _settings.setSignAllowed(sign);
        }

        public void setCreatedEncounter(Encounter encounter) {
            _settings.setEncounter(encounter);
        }

        public void setDefaultAction(GenericCategory action) {
            _settings.setCategory(action);
        }

        public void setDefaultNoteType(String title) {
            _settings.setDefaultTitle(title);
        }

        public void setDefaultService(GenericCategory service) {
            _settings.setServiceCategory(service);
        }

        public void setErrorReason(String errorReason) {
            _errorReason = errorReason;
        }

        public void setHidePendTypes(String[] ids) {
            _settings.setPendExcludedIds(ids);
        }

        public void setHideSignCloseEncTypes(String[] ids) {
            _settings.setSignCloseEncExcludedIds(ids);
        }

        public void setHideSignTypes(String[] ids) {
            _settings.setSignExcludedIds(ids);
        }

        public void setNoteSettings(HashMap<String, String> noteSettings) {
            _settings.setSettings(noteSettings);
        }

        public void setNoteTypeDefaultActions(HashMap<String, GenericCategory> defaultActions) {
            _settings.setCategoryByNoteType(defaultActions);
        }

        public void setNoteTypes(GenericCategory[] noteTypes) {
            _settings.setCategories(noteTypes);
        }

        public void setNoteUniqueKey(String uniqueKey) {
            _settings.setContextName(uniqueKey);
        }
    }
}
