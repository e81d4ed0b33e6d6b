/*
 * A single response record for saving a treatment team, holding patients in their legacy form. Its
 * successful-patient entries reuse SaveTreatmentTeam.SuccessfulPatient. The accessors store and
 * return references, with no validation or copying.
 */
package com.brivitra.clinical.trackboard.commandObjects;

import com.brivitra.clinical.trackboard.model.LegacyEDTrackboardPatient;
import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;

public final class MyAndUnLegacySaveTreatmentTeam {
    /**
     * Uses the same record name as MyAndUnassignedSaveTreatmentTeam.Response but holds
     * LegacyEDTrackboardPatient entries.
     */
    @RecordClass(name = "Epic.Mobile.Emergency.MyAndUnassigned.SaveTreatmentTeam.Response")
    public static final class Response implements Serializable {
        private String _errorMessage;
        /**
         * The message and both arrays start null and stay null until their setters run.
         */
        private LegacyEDTrackboardPatient[] _loadedPatients;
        private SaveTreatmentTeam.SuccessfulPatient[] _successfulPatientObs;

        public String getErrorMessage() {
            return this._errorMessage;
        }

        public LegacyEDTrackboardPatient[] getLoadedPatients() {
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

        public void setLoadedPatients(LegacyEDTrackboardPatient[] loadedPatients) {
            this._loadedPatients = loadedPatients;
        }

        /**
         * SaveTreatmentTeam.SuccessfulPatient holds futureEndDateTime as a String, so this
         * response carries end times as text, unlike the Date in UndoTreatmentTeam's entry type.
         */
        public void setSuccessfulPatientObjects(SaveTreatmentTeam.SuccessfulPatient[] successfulPatientObs) {
            this._successfulPatientObs = successfulPatientObs;
        }
    }
}
