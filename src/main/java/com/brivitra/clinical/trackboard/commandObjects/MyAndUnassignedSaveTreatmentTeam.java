/*
 * Request and response records for saving treatment-team changes from the combined page. The
 * request reuses SaveTreatmentTeam.Patient for its patients and adds a view table line. The
 * response returns the loaded patients as EDTrackboardPatient entries and the successful patients
 * as SaveTreatmentTeam.SuccessfulPatient. MyAndUnassignedFragment types its save callback on this
 * Request.
 */
package com.brivitra.clinical.trackboard.commandObjects;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;
import com.brivitra.clinical.trackboard.model.EDTrackboardPatient;

public final class MyAndUnassignedSaveTreatmentTeam {
    /**
     * Has the same fields as SaveTreatmentTeam.Request plus viewTableLine. Until set, action and
     * viewTableLine are 0.
     */
    @RecordClass(name = "Epic.Mobile.Emergency.MyAndUnassigned.SaveTreatmentTeam.Request")
    public static final class Request implements Serializable {
        /**
         * A plain int whose range nothing in this record limits.
         */
        private int _action;
        /**
         * SaveTreatmentTeam.Patient shares its record name with UndoTreatmentTeam.Patient, so the
         * save and undo commands carry patients in records of the same name.
         */
        private SaveTreatmentTeam.Patient[] _patients;
        /**
         * In the fragment's save path, a missing list position is passed to the command helper as
         * 0. That is also the value this field holds when never set.
         */
        private int _viewTableLine;

        public int getAction() {
            return this._action;
        }

        public SaveTreatmentTeam.Patient[] getPatients() {
            return this._patients;
        }

        public int getViewTableLine() {
            return this._viewTableLine;
        }

        public void setAction(int action) {
            this._action = action;
        }

        public void setPatients(SaveTreatmentTeam.Patient[] patients) {
            this._patients = patients;
        }

        public void setViewTableLine(int viewTableLine) {
            this._viewTableLine = viewTableLine;
        }
    }

    /**
     * Uses the same record name as MyAndUnLegacySaveTreatmentTeam.Response. This form holds
     * EDTrackboardPatient entries in loadedPatients.
     */
    @RecordClass(name = "Epic.Mobile.Emergency.MyAndUnassigned.SaveTreatmentTeam.Response")
    public static final class Response implements Serializable {
        private String _errorMessage;
        /**
         * Only this field's element type sets this class apart from the legacy response that has
         * the same record name.
         */
        private EDTrackboardPatient[] _loadedPatients;
        private SaveTreatmentTeam.SuccessfulPatient[] _successfulPatientObs;

        public String getErrorMessage() {
            return this._errorMessage;
        }

        public EDTrackboardPatient[] getLoadedPatients() {
            return this._loadedPatients;
        }

        /**
         * The accessor name differs from its field _successfulPatientObs.
         */
        public SaveTreatmentTeam.SuccessfulPatient[] getSuccessfulPatientObjects() {
            return this._successfulPatientObs;
        }

        public void setErrorMessage(String errorMessage) {
            this._errorMessage = errorMessage;
        }

        public void setLoadedPatients(EDTrackboardPatient[] loadedPatients) {
            this._loadedPatients = loadedPatients;
        }

        public void setSuccessfulPatientObjects(SaveTreatmentTeam.SuccessfulPatient[] successfulPatientObs) {
            this._successfulPatientObs = successfulPatientObs;
        }
    }
}
