/*
 * Holds the request and response records for changing a contact type. The request carries three
 * strings, _eptID, _eptDAT and _selectedLctID, each settable on its own. The response carries only
 * an error message. Both are Serializable and have no explicit constructors, so they start with
 * every field null.
 */
package com.brivitra.haiku.android.clinicalreview.command;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;

/**
 * Transport records of the EditContactType command.
 */
public final class EditContactType
{
    private EditContactType() {}

    @RecordClass(name = "Epic.Mobile.HomeHealth.EditContactType.Request")
    public static final class Request implements Serializable {
        private String _eptDAT;
        private String _eptID;
        private String _selectedLctID;

        public String getEptDAT() {
            return _eptDAT;
        }

        public String getEptID() {
            return _eptID;
        }

        public String getSelectedLctID() {
            return _selectedLctID;
        }

        public void setEptDAT(String eptDAT) {
            _eptDAT = eptDAT;
        }

        public void setEptID(String eptID) {
            _eptID = eptID;
        }

        public void setSelectedLctID(String selectedLctID) {
            _selectedLctID = selectedLctID;
        }
    }

    @RecordClass(name = "Epic.Mobile.HomeHealth.EditContactType.Response")
    public static final class Response implements Serializable {
        /**
         * The response has no success flag, so this message, null until set, is the only outcome
         * it holds.
         */
        private String _errorMessage;

        public String getErrorMessage() {
            return _errorMessage;
        }

        public void setErrorMessage(String errorMessage) {
            _errorMessage = errorMessage;
        }
    }
}
