package com.brivitra.inbasket.ibcommand.replytopatient;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.inbasket.model.Alertable;

import java.io.Serializable;

/**
 * Carries only an optional error alert from sending a reply.
 */
@RecordClass(name = "Epic.Mobile.InBasket.ReplyPatientMessage.Response")
public final class ReplyPatientMessage$Response implements Serializable {
    private Alertable _error;

    public Alertable getError() {
        return this._error;
    }

    public void setError(Alertable alertable) {
        this._error = alertable;
    }
}
