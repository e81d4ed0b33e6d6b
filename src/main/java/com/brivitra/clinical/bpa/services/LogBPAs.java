package com.brivitra.clinical.bpa.services;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;
import com.brivitra.model.orderentry.ErrorMessage;

public final class LogBPAs
{
    private LogBPAs() { }

    /**
     * DU request model for logging BPAs
     */
    @RecordClass(name="Epic.Mobile.BPA.LogBPAsRequest")
    public static final class Request implements Serializable
    {
        /**
         * With the no-argument constructor both flags start false, and the strings and the array start
         * null.
         */
        private boolean _accepted;
        /**
         * The accepted and forced-scroll flags apply to the whole request, not to each BPA in the
         * array.
         */
        private BestPracticeAdvisory[] _BPAs;
        private boolean _forcedScroll;
        private String _patientDAT;
        private String _patientID;

        /**
         * Creates a new DU request model for logging BPAs
         */
        public Request() { }

        /**
         * Creates a new DU request model for logging BPAs
         *
         * @param patientID The patient ID
         * @param patientDAT The DAT
         * @param accepted Whether the user accepted the BPA
         * @param forcedScroll Whether the BPA was force-scrolled
         * @param BPAs The array of BPAs
         */
        public Request(String patientID, String patientDAT, boolean accepted, boolean forcedScroll, BestPracticeAdvisory[] BPAs)
        {
            // Arguments are stored as given with no checks, and the BPAs array is kept by reference,
            // so later edits to it change what is logged.
            _patientID = patientID;
            _patientDAT = patientDAT;
            _accepted = accepted;
            _forcedScroll = forcedScroll;
            _BPAs = BPAs;
        }

        /**
         * Whether the user accepted the BPA or just dismissed it
         *
         * @return Whether the user accepted the BPA
         */
        public boolean getAccepted() { return _accepted; }

        /**
         * The list of BPAs being logged
         *
         * @return The array of BPAs
         */
        public BestPracticeAdvisory[] getBPAs() { return _BPAs; }

        /**
         * Whether the BPA was force-scrolled.
         *
         * @return Whether the BPA was force-scrolled
         */
        public boolean getForcedScroll() { return _forcedScroll; }

        /**
         * The DAT of the patient the BPAs are for
         *
         * @return The DAT
         */
        public String getPatientDAT() { return _patientDAT; }

        /**
         * The internal ID of the patient the BPAs are for
         *
         * @return The patient ID
         */
        public String getPatientID() { return _patientID; }

        /**
         * Sets whether the user accepted the BPA or just dismissed it
         *
         * @param accepted The BPA was accepted
         */
        public void setAccepted(boolean accepted) { _accepted = accepted; }

        /**
         * Sets the list of BPAs being logged
         *
         * @param BPAs The array of BPAs
         */
        public void setBPAs(BestPracticeAdvisory[] BPAs) { _BPAs = BPAs; }

        /**
         * Sets whether the BPA was force-scrolled.
         *
         * @param forcedScroll Whether the BPA was force-scrolled
         */
        public void setForcedScroll(boolean forcedScroll) { _forcedScroll = forcedScroll; }

        /**
         * Sets the DAT of the patient the BPAs are for
         *
         * @param DAT The DAT
         */
        public void setPatientDAT(String DAT) { _patientDAT = DAT; }

        /**
         * Sets the internal ID of the patient the BPAs are for
         *
         * @param patientID The patient ID
         */
        public void setPatientID(String patientID) { _patientID = patientID; }
    }

    /**
     * DU response model for logging BPAs
     */
    @RecordClass(name="Epic.Mobile.BPA.LogBPAsResponse")
    public static final class Response implements Serializable
    {
        /**
         * Stays null until setErrors is called, so a reader must check for null before iterating; the
         * array is stored and returned as is.
         */
        private ErrorMessage[] _errors;

        /**
         * Creates a new DU response model for logging BPAs
         */
        public Response() { }

        /**
         * Errors that may have occurred during the BPA logging process
         *
         * @return The array of errors
         */
        public ErrorMessage[] getErrors() { return _errors; }

        /**
         * Sets the errors that may have occurred during the BPA logging process
         *
         * @param errors The array of errors
         */
        public void setErrors(ErrorMessage[] errors) { _errors = errors; }
    }
}
