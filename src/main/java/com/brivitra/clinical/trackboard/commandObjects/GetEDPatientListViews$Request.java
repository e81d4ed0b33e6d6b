package com.brivitra.clinical.trackboard.commandObjects;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Sends the viewRecords array with the visible list type and table line. The response returns only
 * views that are not visible.
 */
@RecordClass(name = "Epic.Mobile.Emergency.GetEDPatientListViews.Request")
public final class GetEDPatientListViews$Request implements Serializable {
    private String[] _viewRecords;
    private int _visibleListType;
    private int _visibleViewTableLine;

    public String[] getViewRecords() {
        return this._viewRecords;
    }

    public int getVisibleListType() {
        return this._visibleListType;
    }

    public int getVisibleViewTableLine() {
        return this._visibleViewTableLine;
    }

    public void setViewRecords(String[] viewRecords) {
        this._viewRecords = viewRecords;
    }

    public void setVisibleListType(int visibleListType) {
        this._visibleListType = visibleListType;
    }

    public void setVisibleViewTableLine(int visibleViewTableLine) {
        this._visibleViewTableLine = visibleViewTableLine;
    }
}
