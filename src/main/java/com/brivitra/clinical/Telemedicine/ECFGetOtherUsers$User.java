package com.brivitra.clinical.Telemedicine;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.Telemedicine.User")
public final class ECFGetOtherUsers$User implements Serializable {
    /**
     * A per-user flag, kept apart from any command-level error.
     */
    private boolean _hasError;
    private String _name;
    /**
     * A raw int. This record does not convert it to an enum.
     */
    private int _type;

    public boolean getHasError() {
        return _hasError;
    }
    public void setHasError(boolean value) {
        _hasError = value;
    }

    public String getName() {
        return _name;
    }
    public void setName(String value) {
        _name = value;
    }

    public int getType() {
        return _type;
    }
    public void setType(int value) {
        _type = value;
    }
}
