/*
 * Holds the request and response for a recent-patients lookup: the request takes the current
 * user's ID from the settings object when it is built, and the response carries the returned
 * Patient array.
 */
package com.brivitra.patientmanagement.patientsearch.command;

import app.command.TransportService;
import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.android.infrastructure.Patient;

import java.io.Serializable;

/**
 * Transport records of the GetRecentPatients command.
 */
public final class GetRecentPatients {
    @TransportService
    public static final class Request implements Serializable {
        private final String _empID;

        /**
         * The user ID is copied at construction into a final field, so the request cannot be
         * pointed at another user afterwards.
         */
        public Request(EpicSettings settings) {
            super();
            _empID = settings.getUserID();
        }

        public String getEmpID() { return _empID; }
    }

    @TransportService
    public static final class Response implements Serializable {
        private Patient[] _patients;

        public Patient[] getPatients() { return _patients; }

        public void setPatients(Patient[] patients) { _patients = patients; }
    }
}
