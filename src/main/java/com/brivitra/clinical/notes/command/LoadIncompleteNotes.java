/*
 * Request and response records for loading a patient's incomplete notes. The request is immutable,
 * fixed at construction with the patient ID, patient DAT and a load-all flag. The response holds
 * an array of NoteSummary values, filled through its setter and null until then.
 */
package com.brivitra.clinical.notes.command;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;
import com.brivitra.clinical.notes.model.NoteSummary;

public final class LoadIncompleteNotes {
    @RecordClass(name = "Epic.Mobile.NotesEntry.LoadIncompleteNotes.Request")
    public static final class Request implements Serializable {
        private final String _patientID;
        private final String _patientDAT;
        private final boolean _loadAll;

        public Request(String patientID, String patientDAT, boolean loadAll) {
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

    @RecordClass(name = "Epic.Mobile.NotesEntry.LoadIncompleteNotes.Response")
    public static final class Response implements Serializable {
        /**
         * Null until setNoteSummaries is called; the array is stored as given, not copied.
         */
        private NoteSummary[] _noteSummaries;

        public NoteSummary[] getNoteSummaries() {
            return _noteSummaries;
        }

        public void setNoteSummaries(NoteSummary[] noteSummaries) {
            _noteSummaries = noteSummaries;
        }
    }
}
