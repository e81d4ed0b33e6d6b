/*
 * Sends an Event to be filed for a patient given by ID and DAT, and gets back a success flag along
 * with an Event. The request can only be built through its three-argument constructor, since
 * declaring it removes the implicit one. The response uses the implicit constructor and setters.
 */
package com.brivitra.clinical.anesthesia.events;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;

public final class FileEvent {
    @RecordClass(name = "Epic.Mobile.Anesthesia.FileEvent.Request")
    public static final class Request implements Serializable {
        private Event _event;
        private String _patientDAT;
        private String _patientID;

        public Request(String patientID, String patientDAT, Event event) {
            this._patientID = patientID;
            this._patientDAT = patientDAT;
            this._event = event;
        }

        public String getPatientID() {
            return this._patientID;
        }

        public void setPatientID(String patientID) {
            this._patientID = patientID;
        }

        public String getPatientDAT() {
            return this._patientDAT;
        }

        public void setPatientDAT(String patientDAT) {
            this._patientDAT = patientDAT;
        }

        public Event getEvent() {
            return this._event;
        }

        public void setEvent(Event event) {
            this._event = event;
        }
    }

    @RecordClass(name = "Epic.Mobile.Anesthesia.FileEvent.Response")
    public static final class Response implements Serializable {
        /**
         * Set independently of the request's event, so it may differ from what was sent, and it is
         * null unless setEvent is called.
         */
        private Event _event;
        private boolean _success;

        public boolean getSuccess() {
            return this._success;
        }

        public void setSuccess(boolean success) {
            this._success = success;
        }

        public Event getEvent() {
            return this._event;
        }

        public void setEvent(Event event) {
            this._event = event;
        }
    }
}
