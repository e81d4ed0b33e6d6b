package com.brivitra.clinical.anesthesia.statusboard;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * One column of a case. The CaseAppointment getters read value, often only its first entry.
 * rawData and tooltipText are only carried.
 */
@RecordClass(name = "Epic.Mobile.Anesthesia.ColumnData")
public final class LoadStatusBoard$ColumnData implements Serializable {
    private String _columnID;
    private String[] _rawData;
    private String _tooltipText;
    private String[] _value;

    public String getColumnID() {
        return this._columnID;
    }

    public void setColumnID(String str) {
        this._columnID = str;
    }

    public String[] getValue() {
        return this._value;
    }

    public void setValue(String[] strArr) {
        this._value = strArr;
    }

    public String getTooltipText() {
        return this._tooltipText;
    }

    public void setTooltipText(String str) {
        this._tooltipText = str;
    }

    public String[] getRawData() {
        return this._rawData;
    }

    public void setRawData(String[] strArr) {
        this._rawData = strArr;
    }
}
