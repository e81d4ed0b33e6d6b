package com.brivitra.schedule.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Response record. Status is a primitive int, so it reads 0 when never set, while message and
 * tooltip read null.
 */
@RecordClass(name = "Epic.Mobile.Surgery.DocumentEvent.Response")
public final class DocumentEvent$Response implements Serializable {
    private int _status;
    private String _message;
    private String _tooltip;

    public String getMessage() {

        return _message;
    }

    public int getStatus() {
        return _status;
    }

    public String getTooltip() {
        return _tooltip;
    }

    public void setMessage(String _message) {
        this._message = _message;
    }

    public void setStatus(int _status) {
        this._status = _status;
    }

    public void setTooltip(String _tooltip) {
        this._tooltip = _tooltip;
    }
}
