package com.brivitra.clinical.anesthesia.events;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * The events for a patient, plus a read-only message. Both stay null until set.
 */
@RecordClass(name = "Epic.Mobile.Anesthesia.LoadTimeline.Response")
public final class LoadEvents$Response implements Serializable {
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

    public void setReadOnlyMessage(String str) {
        this._readOnlyMessage = str;
    }
}
