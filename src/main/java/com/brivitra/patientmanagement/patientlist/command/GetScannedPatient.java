package com.brivitra.patientmanagement.patientlist.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.patientmanagement.patientlist.model.PatientEncounter;

import java.io.Serializable;

/**
 * Transport records of the Epic.Mobile.PatientManager.GetScannedPatient command.
 */
public final class GetScannedPatient {
    /**
     * "GetScannedPatient" command, request data.
     */
    @RecordClass(name = "Epic.Mobile.PatientManager.GetScannedPatient.Request")
    public static final class Request implements Serializable
    {
        private String _barcode;

        /**
         * The barcode to fetch.
         */
        public String getBarcode()
        {
            return _barcode;
        }

        /**
         * The barcode to fetch.
         * @param barcode Value of barcode
         */
        public void setBarcode(String barcode)
        {
            _barcode = barcode;
        }

        /**
         * Creates a new instance of {@link Request} object.
         * @param barcode The barcode value.
         */
        public Request(String barcode)
        {
            // There is no no-argument constructor, so every instance is built with a barcode. That
            // barcode may still be null.
            _barcode = barcode;
        }
    }

    /**
     * "GetScannedPatient" command, response data.
     */
    @RecordClass(name = "Epic.Mobile.PatientManager.GetScannedPatient.Response")
    public static final class Response implements Serializable
    {
        /**
         * The error title and message are plain strings with no separate flag. Nothing in this class
         * ties them to whether encounters is set.
         */
        private String _errorTitle;
        private String _errorMessage;
        private PatientEncounter[] _encounters;

        /**
         * Gets the encounters of the scanned patient.
         */
        public PatientEncounter[] getEncounters()
        {
            return _encounters;
        }

        /**
         * Error message if we had an error.
         */
        public String getErrorMessage()
        {
            return _errorMessage;
        }

        /**
         * Error title if we had an error.
         */
        public String getErrorTitle()
        {
            return _errorTitle;
        }

        /**
         * Sets the encounters of the scanned patient. The array is stored as passed and stays null if
         * never set.
         */
        public void setEncounters(PatientEncounter[] encounters)
        {
            _encounters = encounters;
        }

        /**
         * Error message if we had an error.
         * @param errorMessage Error message
         */
        public void setErrorMessage(String errorMessage)
        {
            _errorMessage = errorMessage;
        }

        /**
         * Error title if we had an error.
         * @param errorTitle Error title
         */
        public void setErrorTitle(String errorTitle)
        {
            _errorTitle = errorTitle;
        }

        /**
         * Creates a new instance of {@link Response} object.
         */
        public Response()
        {
        }
    }
}
