/*
 * A serializable record holding an error message and a hard-stop flag, registered for the
 * serialization layer under the name given in RecordClass, with accessors that read and write the
 * fields directly.
 */
package com.brivitra.clinical.anesthesia.anesthesia;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

@RecordClass(name="Epic.Mobile.Anesthesia.Error")
public final class Error implements Serializable {
    private boolean _hardStop;

    public boolean getHardStop() {
        return _hardStop;
    }

    public void setHardStop(boolean hardStop) {
        this._hardStop = hardStop;
    }

    private String _message;

    public String getMessage() {
        return _message;
    }

    public void setMessage(String message) {
        this._message = message;
    }
}
