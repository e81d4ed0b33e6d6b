package com.brivitra.clinical.anesthesia.events;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Outcome of filing. The event sent back stays null unless set.
 */
@RecordClass(name = "Epic.Mobile.Anesthesia.FileEvent.Response")
public final class FileEvent$Response implements Serializable {
    private Event _event;
    private boolean _success;

    public boolean getSuccess() {
        return this._success;
    }

    public void setSuccess(boolean z) {
        this._success = z;
    }

    public Event getEvent() {
        return this._event;
    }

    public void setEvent(Event event) {
        this._event = event;
    }
}
