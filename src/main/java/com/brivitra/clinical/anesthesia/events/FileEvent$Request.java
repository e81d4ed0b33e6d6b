package com.brivitra.clinical.anesthesia.events;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Request to file one event, serialized under the record name in the annotation.
 */
@RecordClass(name = "Epic.Mobile.Anesthesia.FileEvent.Request")
public final class FileEvent$Request implements Serializable {
    private Event _event;
    private String _patientDAT;
    private String _patientID;

    /**
     * The order is patient ID, then patient DAT. Both are Strings, so swapping them still
     * compiles.
     */
    public FileEvent$Request(String str, String str2, Event event) {
        this._patientID = str;
        this._patientDAT = str2;
        this._event = event;
    }

    public String getPatientID() {
        return this._patientID;
    }

    public void setPatientID(String str) {
        this._patientID = str;
    }

    public String getPatientDAT() {
        return this._patientDAT;
    }

    public void setPatientDAT(String str) {
        this._patientDAT = str;
    }

    public Event getEvent() {
        return this._event;
    }

    public void setEvent(Event event) {
        this._event = event;
    }
}
