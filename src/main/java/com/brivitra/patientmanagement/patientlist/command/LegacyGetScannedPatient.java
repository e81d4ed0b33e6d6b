package com.brivitra.patientmanagement.patientlist.command;

import app.command.TransportProperty;
import app.command.TransportService;
import com.brivitra.patientmanagement.patientlist.legacy.model.LegacyGetScannedPatientResponse;

import java.io.Serializable;

/**
 * Transport records of the LegacyGetScannedPatient command.
 */
public final class LegacyGetScannedPatient {
    /**
     * Request data for fetching the scanned patient.
     */
    @TransportService
    public static final class Request implements Serializable
    {
        private String _depID;
        private String _barcode;

        /**
         * Gets the department ID.
         */
        @TransportProperty(transportName = "LoginDepartment")
        public String getDepartmentID()
        {
            return _depID;
        }

        /**
         * Gets the barcode.
         */
        @TransportProperty(transportName = "Barcode")
        public String getUserID()
        {
            return _barcode;
        }

        /**
         * Sets the department ID.
         * @param id The department ID
         */
        public void setDepartmentID(String id)
        {
            _depID = id;
        }

        /**
         * Sets the barcode.
         * @param barcode The barcode value.
         */
        public void setUserID(String barcode)
        {
            _barcode = barcode;
        }

        /**
         * Creates a new instance of {@link Request} object.
         * @param barcode The barcode value.
         * @param departmentID The department ID value.
         */
        public Request(String barcode, String departmentID)
        {
            // The barcode comes first, then the department ID. Both are strings, so a call with the
            // two swapped still compiles.
            _barcode = barcode;
            _depID = departmentID;
        }
    }

    /**
     * Response data for fetching the scanned patient.
     */
    @TransportService
    public static final class Response implements Serializable
    {
        /**
         * Null until setScannedPatientResponse is called.
         */
        private LegacyGetScannedPatientResponse _response;

        /**
         * Gets the scanned patient response.
         */
        @TransportProperty(transportName = "LegacyGetScannedPatientResponse")
        public LegacyGetScannedPatientResponse getScannedPatientResponse()
        {
            return _response;
        }

        /**
         * Sets the scanned patient response.
         */
        @TransportProperty(transportName = "LegacyGetScannedPatientResponse")
        public void setScannedPatientResponse(LegacyGetScannedPatientResponse response)
        {
            _response = response;
        }

        /**
         * Creates a new instance of {@link Response} object.
         */
        public Response()
        {
        }
    }
}
