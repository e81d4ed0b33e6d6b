/*
 * Defines the records for saving a default note type. The Request carries one string,
 * _defaultNoteType, and the Response reports an integer error code with an error message.
 */
package com.brivitra.haiku.android.clinicalreview.command;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;

/**
 * Transport records of the SaveDefaults command.
 */
public final class SaveDefaults
{
    private SaveDefaults() {}

    @RecordClass(name = "Epic.Mobile.NotesEntry.SaveDefaults.Request")
    public static class Request implements Serializable {
        private String _defaultNoteType;

        /**
         * Leaves the note type null. The one-argument constructor further down sets it directly
         * instead.
         */
        public Request() {
        }

        public String getDefaultNoteType() {
            return _defaultNoteType;
        }

        public void setDefaultNoteType(String defaultNoteType) {
            this._defaultNoteType = defaultNoteType;
        }

        public Request(String defaultNoteType) {
            this._defaultNoteType = defaultNoteType;
        }
    }

    @RecordClass(name = "Epic.Mobile.NotesEntry.SaveDefaults.Response")
    public static class Response {
        /**
         * Starts at 0 with a null _errorMessage, and nothing here defines which codes mean
         * success.
         */
        private int _error;
        private String _errorMessage;

        public int getError() {
            return _error;
        }

        public String getErrorMessage() {
            return _errorMessage;
        }

        public void setError(int error) {
            _error = error;
        }

        public void setErrorMessage(String errorMessage) {
            _errorMessage = errorMessage;
        }
    }
}
