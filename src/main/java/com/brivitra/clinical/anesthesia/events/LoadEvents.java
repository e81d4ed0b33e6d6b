/*
 * Loads a patient's events by ID and DAT and returns an Event array with a read-only message. The
 * class is called LoadEvents, but both records are named after LoadTimeline in their RecordClass
 * annotations, so any lookup by record name must use those names.
 */
package com.brivitra.clinical.anesthesia.events;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;

public final class LoadEvents {
    @RecordClass(name = "Epic.Mobile.Anesthesia.LoadTimeline.Request")
    public static final class Request implements Serializable {
        private String _patientDAT;
        private String _patientID;

        /**
         * The only constructor, so a request always starts with ID and DAT given in that order;
         * the setters can change them later.
         */
        public Request(String patientID, String patientDAT) {
            this._patientID = patientID;
            this._patientDAT = patientDAT;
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
    }

    @RecordClass(name = "Epic.Mobile.Anesthesia.LoadTimeline.Response")
    public static final class Response implements Serializable {
        private Event[] _events;
        private String _readOnlyMessage;

        public Event[] getEvents() {
            return this._events;
        }

        public void setEvents(Event[] eventArr) {
            this._events = eventArr;
        }

        public String getReadOnlyMessage() {
            return this._readOnlyMessage;
        }

        public void setReadOnlyMessage(String readOnlyMessage) {
            this._readOnlyMessage = readOnlyMessage;
        }
    }
}
