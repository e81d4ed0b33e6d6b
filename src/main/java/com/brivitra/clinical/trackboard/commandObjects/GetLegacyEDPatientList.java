/*
 * Defines only a response record, with no request type, for a patient list whose entries are
 * LegacyEDTrackboardPatient objects. Its four fields are read and written through plain accessors
 * that store and return references, with no validation or copying.
 */
package com.brivitra.clinical.trackboard.commandObjects;

import com.brivitra.clinical.trackboard.model.LegacyEDTrackboardPatient;
import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;

public final class GetLegacyEDPatientList {
    /**
     * Uses the same record name as GetEDPatientList.Response. It holds LegacyEDTrackboardPatient
     * entries and has no patientsConverted flag.
     */
    @RecordClass(name = "Epic.Mobile.Emergency.GetEDPatientList.Response")
    public static final class Response implements Serializable {
        /**
         * _allowUnassign starts false, while the message and both arrays start null until their
         * setters run.
         */
        private boolean _allowUnassign;
        private String _errorMessage;
        private LegacyEDTrackboardPatient[] _patients;
        /**
         * Reuses the ViewSettings entry type from GetEDPatientList, so any change to that class
         * also changes what this response carries.
         */
        private GetEDPatientList.ViewSettings[] _viewsSettings;

        public boolean getAllowUnassign() {
            return this._allowUnassign;
        }

        public String getErrorMessage() {
            return this._errorMessage;
        }

        public LegacyEDTrackboardPatient[] getPatients() {
            return this._patients;
        }

        public GetEDPatientList.ViewSettings[] getViewsSettings() {
            return this._viewsSettings;
        }

        public void setAllowUnassign(boolean allowUnassign) {
            this._allowUnassign = allowUnassign;
        }

        public void setErrorMessage(String errorMessage) {
            this._errorMessage = errorMessage;
        }

        public void setPatients(LegacyEDTrackboardPatient[] patients) {
            this._patients = patients;
        }

        public void setViewsSettings(GetEDPatientList.ViewSettings[] viewsSettings) {
            this._viewsSettings = viewsSettings;
        }
    }
}
