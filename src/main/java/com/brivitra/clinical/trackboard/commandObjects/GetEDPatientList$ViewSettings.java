package com.brivitra.clinical.trackboard.commandObjects;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Settings for one view. The viewRecord string here matches the viewRecord field in the
 * GetEDPatientListViews records.
 */
@RecordClass(name = "Epic.Mobile.Emergency.TrackBoard.ViewSettings")
public final class GetEDPatientList$ViewSettings implements Serializable {
    private String _displayName;
    private String _viewRecord;
    private int _viewType;

    public String getDisplayName() {
        return this._displayName;
    }

    public String getViewRecord() {
        return _viewRecord;
    }

    public int getViewType() {
        return _viewType;
    }

    public void setDisplayName(String displayName) {
        this._displayName = displayName;
    }

    public void setViewRecord(String viewRecord) {
        this._viewRecord = viewRecord;
    }

    public void setViewType(int viewType) {
        this._viewType = viewType;
    }
}
