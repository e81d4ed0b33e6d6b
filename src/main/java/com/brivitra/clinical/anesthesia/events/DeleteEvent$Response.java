package com.brivitra.clinical.anesthesia.events;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Outcome of a delete. The errors array stays null unless set, so check it before iterating.
 */
@RecordClass(name = "Epic.Mobile.Anesthesia.DeleteEvent.Response")
public final class DeleteEvent$Response implements Serializable {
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

    public void setSuccess(boolean z) {
        this._success = z;
    }
}
