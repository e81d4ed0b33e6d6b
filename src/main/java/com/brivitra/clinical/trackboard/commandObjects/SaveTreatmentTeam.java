/*
 * Holds the records for saving a treatment team over a set of patients. The Request carries an int
 * action and an array of Patient identifiers. The Response reports the saved patients twice, as
 * plain ID strings and as SuccessfulPatient objects that add an end date-time text, along with an
 * error message.
 */
package com.brivitra.clinical.trackboard.commandObjects;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;

public final class SaveTreatmentTeam {
    /**
     * Uses the same record name and fields as UndoTreatmentTeam.Patient. Both identifiers are strings
     * and are null until set.
     */
    @RecordClass(name = "Epic.Mobile.Emergency.TreatmentTeam.Patient")
    public static final class Patient implements Serializable {
        private String _patientDAT;
        private String _patientID;

        public String getPatientDAT() {
            return this._patientDAT;
        }

        public String getPatientID() {
            return this._patientID;
        }

        public void setPatientDAT(String patientDAT) {
            this._patientDAT = patientDAT;
        }

        public void setPatientID(String patientID) {
            this._patientID = patientID;
        }
    }

    @RecordClass(name = "Epic.Mobile.Emergency.SaveTreatmentTeam.Request")
    public static final class Request implements Serializable {
        /**
         * The action is a bare int that defaults to 0, and this class places no limit on its
         * range.
         */
        private int _action;
        /**
         * Null until set. setPatients keeps the given array itself, so changes made to its
         * elements after the call show in the request.
         */
        private Patient[] _patients;

        public int getAction() {
            return this._action;
        }

        public Patient[] getPatients() {
            return this._patients;
        }

        public void setAction(int action) {
            this._action = action;
        }

        public void setPatients(Patient[] patients) {
            this._patients = patients;
        }
    }

    @RecordClass(name = "Epic.Mobile.Emergency.SaveTreatmentTeam.Response")
    public static final class Response implements Serializable {
        private String _errorMessage;
        /**
         * Two independent arrays report the saved patients. Nothing here keeps them the same
         * length or order, and each stays null until its setter runs.
         */
        private SuccessfulPatient[] _successfulPatientObs;
        private String[] _successfulPatients;

        public String getErrorMessage() {
            return this._errorMessage;
        }

        /**
         * Returns the _successfulPatientObs array: the accessor says Objects while the field says
         * Obs.
         */
        public SuccessfulPatient[] getSuccessfulPatientObjects() {
            return this._successfulPatientObs;
        }

        public String[] getSuccessfulPatients() {
            return this._successfulPatients;
        }

        public void setErrorMessage(String errorMessage) {
            this._errorMessage = errorMessage;
        }

        public void setSuccessfulPatientObjects(SuccessfulPatient[] successfulPatientObs) {
            this._successfulPatientObs = successfulPatientObs;
        }

        public void setSuccessfulPatients(String[] successfulPatients) {
            this._successfulPatients = successfulPatients;
        }
    }

    /**
     * Uses the same record name as UndoTreatmentTeam.SuccessfulPatient. Here futureEndDateTime is a
     * String, while that class holds a Date.
     */
    @RecordClass(name = "Epic.Mobile.Emergency.TreatmentTeam.SuccessfulPatient")
    public static final class SuccessfulPatient implements Serializable {
        /**
         * All three values are strings and null until set. The end date-time is kept as text and
         * is not parsed here.
         */
        private String _futureEndDateTime;
        private String _patientDAT;
        private String _patientID;

        public String getFutureEndDateTime() {
            return this._futureEndDateTime;
        }

        public String getPatientDAT() {
            return this._patientDAT;
        }

        public String getPatientID() {
            return this._patientID;
        }

        public void setFutureEndDateTime(String futureEndDateTime) {
            this._futureEndDateTime = futureEndDateTime;
        }

        public void setPatientDAT(String patientDAT) {
            this._patientDAT = patientDAT;
        }

        public void setPatientID(String patientID) {
            this._patientID = patientID;
        }
    }
}
