package com.brivitra.clinical.trackboard.commandObjects;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * An entry type for the nonVisibleViews array in GetEDPatientListViews$Response. Until set,
 * patientCount and type are 0.
 */
@RecordClass(name = "Epic.Mobile.Emergency.EDPatientListView")
public final class GetEDPatientListViews$EDPatientListView implements Serializable {
    private int _patientCount;
    private int _type;
    private String _viewRecord;

    public int getPatientCount() {
        return this._patientCount;
    }

    public int getType() {
        return this._type;
    }

    public String getViewRecord() {
        return this._viewRecord;
    }

    public void setPatientCount(int patientCount) {
        this._patientCount = patientCount;
    }

    public void setType(int type) {
        this._type = type;
    }

    public void setViewRecord(String viewRecord) {
        this._viewRecord = viewRecord;
    }

}
