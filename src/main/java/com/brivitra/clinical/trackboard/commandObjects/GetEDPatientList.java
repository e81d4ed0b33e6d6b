/*
 * Holds one request record and one response record for fetching an ED patient list, plus the
 * ViewSettings record that the response nests as an array. A caller fills a Request with a list
 * type, a first-load flag and a view table line. It then reads patients, view settings, an error
 * message and two flags from the Response. Every setter stores its argument as given and every
 * getter returns the stored value, with no checks or conversion.
 */
package com.brivitra.clinical.trackboard.commandObjects;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;
import com.brivitra.clinical.trackboard.model.EDTrackboardPatient;

/**
 * Serves only as a namespace for the nested record types and has no fields or methods of its own.
 */
public final class GetEDPatientList {
    /**
     * The RecordClass name ties this type to the server record. Until set, the fields keep Java
     * defaults: 0, false, 0.
     */
    @RecordClass(name = "Epic.Mobile.Emergency.GetEDPatientList.Request")
    public static final class Request implements Serializable{
        /**
         * Setters accept any int for this field and for the view table line, and no range is
         * checked.
         */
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

    /**
     * Shares its record name with GetLegacyEDPatientList.Response. This variant holds
     * EDTrackboardPatient entries and adds the patientsConverted flag.
     */
    @RecordClass(name = "Epic.Mobile.Emergency.GetEDPatientList.Response")
    public static final class Response implements Serializable {
        private boolean _allowUnassign;
        /**
         * Null until set. Nothing here ties a non-null message to an empty patient array or to the
         * other fields.
         */
        private String _errorMessage;
        private EDTrackboardPatient[] _patients;
        /**
         * False until set, like the allow-unassign flag, so a false value reads the same whether
         * it was set to false or never set.
         */
        private boolean _patientsConverted;
        /**
         * Each entry is a ViewSettings record below, pairing a display name with a view record
         * string and an int view type.
         */
        private ViewSettings[] _viewsSettings;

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

        public ViewSettings[] getViewsSettings() {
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

        public void setViewsSettings(ViewSettings[] viewsSettings) {
            this._viewsSettings = viewsSettings;
        }
    }

    /**
     * Settings for one view. The viewRecord string here matches the viewRecord field in the
     * GetEDPatientListViews records.
     */
    @RecordClass(name = "Epic.Mobile.Emergency.TrackBoard.ViewSettings")
    public static final class ViewSettings implements Serializable {
        private String _displayName;
        /**
         * Null until set, as is the display name.
         */
        private String _viewRecord;
        /**
         * A plain int, zero until set, with no values defined or checked here.
         */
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
}
