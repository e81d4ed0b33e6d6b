/*
 * Request and response records for starting an interval note from a source note. Both classes are
 * built empty and filled only through setters. The request takes the patient DAT, patient ID and
 * source note ID. The response takes create and sign flags, default note text, a default service
 * category, an error message and a map of note settings. Unlike the NotesEntry responses, this
 * response stores each value in its own field rather than in a NoteEditorConfig.
 */
package com.brivitra.clinical.notes.hpinterval.command;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;
import com.brivitra.core.GenericCategory;
import java.util.HashMap;

public final class InitializeIntervalNote {
    @RecordClass(
        name = "Epic.Mobile.HPInterval.InitializeIntervalNote.Request"
    )
    public static final class Request
        implements Serializable
    {


        /**
         * Each field is null until its setter runs.
         */
        private String _patientDAT;
        private String _patientID;
        private String _sourceNoteID;

        public Request()
        {
            super();
        }

        public String getPatientDAT()
        {
            return _patientDAT;
        }

        public String getPatientID()
        {
            return _patientID;
        }

        public String getSourceNoteID()
        {
            return _sourceNoteID;
        }

        public void setPatientDAT(String s)
        {
            _patientDAT = s;
        }

        public void setPatientID(String s)
        {
            _patientID = s;
        }

        public void setSourceNoteID(String s)
        {
            _sourceNoteID = s;
        }
    }

    @RecordClass(
        name = "Epic.Mobile.HPInterval.InitializeIntervalNote.Response"
    )
    public static final class Response
        implements Serializable
    {


        /**
         * Both flags start as false, so a response whose setters never ran reports false for
         * creating and for signing.
         */
        private boolean _canCreateInterval;
        private boolean _canSignInterval;
        /**
         * The text, service, message and map fields all stay null until set.
         */
        private String _defaultNoteText;
        private GenericCategory _defaultService;
        private String _errorMessage;
        /**
         * Kept as the HashMap passed to setNoteSettings, with no copy made.
         */
        private HashMap<String, String> _noteSettings;

        public Response()
        {
            super();
        }

        public boolean getCanCreateInterval()
        {
            return _canCreateInterval;
        }

        public boolean getCanSignInterval()
        {
            return _canSignInterval;
        }

        public String getDefaultNoteText()
        {
            return _defaultNoteText;
        }

        public GenericCategory getDefaultService()
        {
            return _defaultService;
        }

        public String getErrorMessage()
        {
            return _errorMessage;
        }

        public HashMap<String, String> getNoteSettings()
        {
            return _noteSettings;
        }

        public void setCanCreateInterval(boolean flag)
        {
            _canCreateInterval = flag;
        }

        public void setCanSignInterval(boolean flag)
        {
            _canSignInterval = flag;
        }

        public void setDefaultNoteText(String s)
        {
            _defaultNoteText = s;
        }

        public void setDefaultService(GenericCategory genericcategory)
        {
            _defaultService = genericcategory;
        }

        public void setErrorMessage(String s)
        {
            _errorMessage = s;
        }

        public void setNoteSettings(HashMap<String, String> hashmap)
        {
            _noteSettings = hashmap;
        }
    }
}
