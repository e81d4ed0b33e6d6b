/*
 * Records for reversing a treatment-team change. The request carries an action, the patients and
 * their future end times as strings. The response reports which patients succeeded. Patient and
 * SuccessfulPatient share record names with their SaveTreatmentTeam counterparts, so save and undo
 * exchange entries of the same names, but here SuccessfulPatient's end time is a Date.
 * MyAndUnassignedFragment types its undo callback on this Request and Response and passes the
 * finished command, with the adapter's model manager, to
 * TrackboardCommands.handleUndoTreatmentTeamResult.
 */
package com.brivitra.clinical.trackboard.commandObjects;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;
import java.util.Date;

/**
 * Has no fields or methods of its own; it only groups the nested records.
 */
public final class UndoTreatmentTeam {
    /**
     * Uses the same record name and fields as SaveTreatmentTeam.Patient.
     */
    @RecordClass(name = "Epic.Mobile.Emergency.TreatmentTeam.Patient")
    public static final class Patient implements Serializable {
        /**
         * Both identifiers start null and stay null until their setters run.
         */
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

    /**
     * Carries futureEndDateTime as a string array separate from patients. Nothing in this class ties
     * the two arrays' lengths together.
     */
    @RecordClass(name = "Epic.Mobile.Emergency.UndoTreatmentTeam.Request")
    public static final class Request implements Serializable {
        /**
         * Starts at 0 until set, and nothing in this record limits its range.
         */
        private int _action;
        /**
         * Despite the singular name, this is an array of strings, so end times travel here as
         * unparsed text. The response's entries carry them as Date values instead.
         */
        private String[] _futureEndDateTime;
        private Patient[] _patients;

        public int getAction() {
            return this._action;
        }

        public String[] getFutureEndDateTime() {
            return this._futureEndDateTime;
        }

        public Patient[] getPatients() {
            return this._patients;
        }

        public void setAction(int action) {
            this._action = action;
        }

        public void setFutureEndDateTime(String[] futureEndDateTime) {
            this._futureEndDateTime = futureEndDateTime;
        }

        public void setPatients(Patient[] patients) {
            this._patients = patients;
        }
    }

    /**
     * Holds an error message and successful patients. The array is null until set.
     */
    @RecordClass(name = "Epic.Mobile.Emergency.UndoTreatmentTeam.Response")
    public static final class Response implements Serializable {
        private String _errorMessage;
        /**
         * The element type is this class's SuccessfulPatient, with a Date end time, not the
         * SaveTreatmentTeam entry of the same record name.
         */
        private SuccessfulPatient[] _successfulPatients;

        public String getErrorMessage() {
            return this._errorMessage;
        }

        public SuccessfulPatient[] getSuccessfulPatients() {
            return this._successfulPatients;
        }

        public void setErrorMessage(String errorMessage) {
            this._errorMessage = errorMessage;
        }

        public void setSuccessfulPatients(SuccessfulPatient[] successfulPatients) {
            this._successfulPatients = successfulPatients;
        }
    }

    /**
     * Uses the same record name as SaveTreatmentTeam.SuccessfulPatient, but here futureEndDateTime is
     * a Date, not a String.
     */
    @RecordClass(name = "Epic.Mobile.Emergency.TreatmentTeam.SuccessfulPatient")
    public static final class SuccessfulPatient implements Serializable {
        /**
         * The same Date object is stored and returned, and Date is mutable, so a caller that
         * changes the returned value changes this record too.
         */
        private Date _futureEndDateTime;
        private String _patientDAT;
        private String _patientID;

        public Date getFutureEndDateTime() {
            return this._futureEndDateTime;
        }

        public String getPatientDAT() {
            return this._patientDAT;
        }

        public String getPatientID() {
            return this._patientID;
        }

        public void setFutureEndDateTime(Date futureEndDateTime) {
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
