package com.brivitra.clinical.trackboard.commandObjects;

import com.brivitra.clinical.trackboard.model.EDTrackboardPatient;
import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Shares its record name with GetLegacyEDPatientList$Response. This variant holds
 * EDTrackboardPatient entries and adds the patientsConverted flag.
 */
@RecordClass(name = "Epic.Mobile.Emergency.GetEDPatientList.Response")
public final class GetEDPatientList$Response implements Serializable {
    private boolean _allowUnassign;
    private String _errorMessage;
    private EDTrackboardPatient[] _patients;
    private boolean _patientsConverted;
    private GetEDPatientList$ViewSettings[] _viewsSettings;

    public boolean getAllowUnassign() {
        return this._allowUnassign;
    }

    public String getErrorMessage() {
        return this._errorMessage;
    }

    /**
     * Arrays are stored and returned by reference and stay null until set. Callers should handle a
     * missing patient list.
     */
    public EDTrackboardPatient[] getPatients() {
        return this._patients;
    }

    public boolean getPatientsConverted() {
        return this._patientsConverted;
    }

    public GetEDPatientList$ViewSettings[] getViewsSettings() {
        return this._viewsSettings;
    }

    public void setAllowUnassign(boolean allowUnassign) {
        this._allowUnassign = allowUnassign;
    }

    public void setErrorMessage(String errorMessage) {
        this._errorMessage = errorMessage;
    }

    public void setPatients(EDTrackboardPatient[] patients) {
        this._patients = patients;
    }

    public void setPatientsConverted(boolean patientsConverted) {
        this._patientsConverted = patientsConverted;
    }

    public void setViewsSettings(GetEDPatientList$ViewSettings[] viewsSettings) {
        this._viewsSettings = viewsSettings;
    }
}
