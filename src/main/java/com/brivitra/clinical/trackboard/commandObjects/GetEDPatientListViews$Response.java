package com.brivitra.clinical.trackboard.commandObjects;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Returns non-visible views and an error message. The array is null until set, so check it before
 * reading.
 */
@RecordClass(name = "Epic.Mobile.Emergency.GetEDPatientListViews.Response")
public final class GetEDPatientListViews$Response implements Serializable {
    private String _errorMessage;
    private GetEDPatientListViews$EDPatientListView[] _nonVisibleViews;

    public String getErrorMessage() {
        return this._errorMessage;
    }

    public GetEDPatientListViews$EDPatientListView[] getNonVisibleViews() {
        return this._nonVisibleViews;
    }

    public void setErrorMessage(String errorMessage) {
        this._errorMessage = errorMessage;
    }

    public void setNonVisibleViews(GetEDPatientListViews$EDPatientListView[] nonVisibleViews) {
        this._nonVisibleViews = nonVisibleViews;
    }
}
