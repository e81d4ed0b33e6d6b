/*
 * Defines the records for documenting a case event: the request identifies a patient by ID and DAT
 * and a case by ID, with two optional flags for overriding warnings and clearing the event, and
 * the response returns a status code, a message and a tooltip.
 */
package com.brivitra.schedule.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Transport records of the Epic.Mobile.Surgery.DocumentEvent command.
 */
public final class DocumentEvent {
    @RecordClass(name = "Epic.Mobile.Surgery.DocumentEvent.Request")
    public static final class Request implements Serializable {
        private String _patientID;
        private String _patientDAT;
        private String _caseID;
        /**
         * The two flags are Boolean objects, so each can be true, false or null, and a getter
         * returns null when its flag was never set; unboxing such a value into a boolean throws
         * NullPointerException.
         */
        private Boolean _overrideWarnings;
        private Boolean _clearEvent;

        public Request() {
        }

        public String getCaseID() {
            return _caseID;
        }

        public Boolean getClearEvent() {
            return _clearEvent;
        }

        public Boolean getOverrideWarnings() {
            return _overrideWarnings;
        }

        public String getPatientDAT() {
            return _patientDAT;
        }

        public String getPatientID() {
            return _patientID;
        }

        /**
         * The setter parameters share the field names, so the this prefix is what makes each
         * assignment reach the field; without it the parameter would be assigned to itself.
         */
        public void setCaseID(String _caseID) {
            this._caseID = _caseID;
        }

        public void setClearEvent(Boolean _clearEvent) {
            this._clearEvent = _clearEvent;
        }

        public void setOverrideWarnings(Boolean _overrideWarnings) {
            this._overrideWarnings = _overrideWarnings;
        }

        public void setPatientDAT(String _patientDAT) {
            this._patientDAT = _patientDAT;
        }

        public void setPatientID(String _patientID) {
            this._patientID = _patientID;
        }

        /**
         * All-argument constructor for building a complete request in one call; the no-argument
         * constructor above leaves every field null for setter-based filling.
         */
        public Request(String patientId, String patientDat, String caseId, Boolean overrideWarnings, Boolean clearEvent) {
            _patientID = patientId;
            _patientDAT = patientDat;
            _caseID = caseId;
            _overrideWarnings = overrideWarnings;
            _clearEvent = clearEvent;
        }
    }

    @RecordClass(name = "Epic.Mobile.Surgery.DocumentEvent.Response")
    public static final class Response implements Serializable {
        private int _status;
        private String _message;
        private String _tooltip;

        public String getMessage() {

            return _message;
        }

        public int getStatus() {
            return _status;
        }

        public String getTooltip() {
            return _tooltip;
        }

        public void setMessage(String _message) {
            this._message = _message;
        }

        public void setStatus(int _status) {
            this._status = _status;
        }

        public void setTooltip(String _tooltip) {
            this._tooltip = _tooltip;
        }
    }
}
