package com.brivitra.clinical.anesthesia.statusboard;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * One progress step of a case. Name and time arrive as strings, and nothing is parsed here.
 */
@RecordClass(name = "Epic.Mobile.Anesthesia.CaseEvent")
public final class LoadStatusBoard$CaseEvent implements Serializable {
    private String _displayName;
    private String _displayTime;

    public String getDisplayName() {
        return this._displayName;
    }

    public void setDisplayName(String str) {
        this._displayName = str;
    }

    public String getDisplayTime() {
        return this._displayTime;
    }

    public void setDisplayTime(String str) {
        this._displayTime = str;
    }
}
