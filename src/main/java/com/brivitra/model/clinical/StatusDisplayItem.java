package com.brivitra.model.clinical;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

// A labelled message with a status code.

@RecordClass(name = "Epic.Mobile.Clinical.StatusDisplayItem")
public final class StatusDisplayItem implements Serializable {
    /**
     * Defaults to 0 until setStatus is called. Label and message default to null.
     */
    private int _status;
    private String _label;
    private String _message;

    //region Getters and setters
    public String getLabel() {
        return _label;
    }

    public String getMessage() {
        return _message;
    }

    /** The integer status code of this item. */
    public int getStatus() {
        return _status;
    }

    public void setLabel(String label) {
        this._label = label;
    }

    public void setMessage(String message) {
        this._message = message;
    }

    public void setStatus(int status) {
        this._status = status;
    }
    //endregion
}
