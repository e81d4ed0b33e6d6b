package com.brivitra.haiku.android.clinicalreview.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.Core.UpdateDebugSetting.Request")
public final class UpdateDebugSetting$Request implements Serializable {

    private String _descriptor;
    private String _value;

    public String getDescriptor() {
        return _descriptor;
    }

    public String getValue() {
        return _value;
    }

    public void setDescriptor(String descriptor) {
        _descriptor = descriptor;
    }

    public void setValue(String value) {
        _value = value;
    }
}
