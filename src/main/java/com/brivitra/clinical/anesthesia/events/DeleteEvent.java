/*
 * Sends an Event to delete for a patient given by ID and DAT, and gets back a success flag and an
 * array of Event.Error entries. The request's only constructor takes all three values. It
 * therefore has no no-argument constructor and must be built with patient ID, DAT and event in
 * that order.
 */
package com.brivitra.clinical.anesthesia.events;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;

public final class DeleteEvent {
    @RecordClass(name = "Epic.Mobile.Anesthesia.DeleteEvent.Request")
    public static final class Request implements Serializable {
        private String _patientID;
        private Event _event;
        private String _patientDAT;

        /**
         * Arguments run ID, DAT, event, which is not the order the fields are declared in.
         * Swapping the two strings still compiles but stores them in the wrong fields.
         */
        public Request(String patientID, String patientDAT, Event event) {
            this._patientID = patientID;
            this._patientDAT = patientDAT;
            this._event = event;
        }

        public Event getEvent() {
            return this._event;
        }

        public void setEvent(Event event) {
            this._event = event;
        }

        public String getPatientDAT() {
            return this._patientDAT;
        }

        public void setPatientDAT(String patientDAT) {
            this._patientDAT = patientDAT;
        }

        public String getPatientID() {
            return this._patientID;
        }

        public void setPatientID(String patientID) {
            this._patientID = patientID;
        }
    }

    @RecordClass(name = "Epic.Mobile.Anesthesia.DeleteEvent.Response")
    public static final class Response implements Serializable {
        private Event.Error[] _errors;
        private boolean _success;

        public Event.Error[] getErrors() {
            return this._errors;
        }

        public void setErrors(Event.Error[] errorArr) {
            this._errors = errorArr;
        }

        public boolean getSuccess() {
            return this._success;
        }

        public void setSuccess(boolean success) {
            this._success = success;
        }
    }
}
