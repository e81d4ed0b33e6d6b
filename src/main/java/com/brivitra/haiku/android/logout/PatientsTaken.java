/*
 * Defines the request and response records of the PatientsTaken service. Their fields are
 * exchanged under the TransportService and TransportProperty names rather than the Java field
 * names. The request is built with one user ID, and the response carries one result string that is
 * null until set.
 */
package com.brivitra.haiku.android.logout;

import app.command.TransportService;
import app.command.TransportProperty;
import java.io.Serializable;

/**
 * Transport records of the PatientsTaken command.
 */
public final class PatientsTaken
{
    private PatientsTaken() {}

    @TransportService(transportName = "PatientsTakenRequest")
    public static class Request implements Serializable
    {
        private String _userID;

        public Request(String userID)
        {
            _userID = userID;
        }

        /**
         * The getter and the setter share the transport name UserID, so the property is read and
         * written under one key.
         */
        @TransportProperty(transportName = "UserID")
        public String getUserId()
        {
            return _userID;
        }

        @TransportProperty(transportName = "UserID")
        public void setUserId(String userID)
        {
            _userID = userID;
        }
    }

    @TransportService(transportName = "PatientsTakenResponse")
    public static class Response implements Serializable
    {
        private String _patientsTakenResult;

        /**
         * Like UserID above, PatientsTakenResult names the getter and the setter alike.
         */
        @TransportProperty(transportName = "PatientsTakenResult")
        public String getPatientsTakenResult()
        {
            return _patientsTakenResult;
        }

        @TransportProperty(transportName = "PatientsTakenResult")
        public void setPatientsTakenResult(String patientsTakenResult)
        {
            _patientsTakenResult = patientsTakenResult;
        }
    }
}
