package com.brivitra.clinical.trackboard.commandObjects;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * The RecordClass name ties this type to the server record. Until set, the fields keep Java
 * defaults: 0, false, 0.
 */
@RecordClass(name = "Epic.Mobile.Emergency.GetEDPatientList.Request")
public final class GetEDPatientList$Request implements Serializable{
    private int _EDPatientListType;
    private boolean _isFirstLoad;
    private int _viewTableLine;

    public int getEDPatientListType() {
        return _EDPatientListType;
    }

    public boolean getIsFirstLoad() {
        return _isFirstLoad;
    }

    public int getViewTableLine() {
        return _viewTableLine;
    }

    public void setEDPatientListType(int EDPatientListType) {
        _EDPatientListType = EDPatientListType;
    }

    public void setIsFirstLoad(boolean isFirstLoad) {
        _isFirstLoad = isFirstLoad;
    }

    public void setViewTableLine(int viewTableLine) {
        _viewTableLine = viewTableLine;
    }
}
