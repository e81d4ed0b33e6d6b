/*
 * Holds the request and response records for acknowledging a patient's orders. The request carries
 * _patientID, _patientDAT and a last-update instant, all as strings. The response gives a status
 * flag, a summary and an alert header. Each record offers an empty constructor plus one that sets
 * every field at once, and all of its accessors are final.
 */
package com.brivitra.haiku.android.clinicalreview.command;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;

/**
 * Transport records of the AcknowledgeOrders command.
 */
public final class AcknowledgeOrders
{
    private AcknowledgeOrders() {}

    @RecordClass(name = "Epic.Mobile.ClinicalReview.AcknowledgeOrders.Request")
    public static final class Request implements Serializable
    {
        private String _patientID;

        private String _patientDAT;

        /**
         * The instant is kept as a String rather than a date type, so its format is whatever the
         * caller supplies.
         */
        private String _lastUpdateInstant;

        public final String getLastUpdateInstant()
        { return _lastUpdateInstant; }

        public final String getPatientDAT()
        { return _patientDAT; }

        public final String getPatientID()
        { return _patientID; }

        public final void setLastUpdateInstant( String lastUpdateInstant )
        { _lastUpdateInstant = lastUpdateInstant; }

        public final void setPatientDAT( String patientDAT )
        { _patientDAT = patientDAT; }

        public final void setPatientID( String patientID )
        { _patientID = patientID; }

        public Request()
        {
        }

        /**
         * The parameter order is ID, then DAT, then instant, which differs from the order the
         * getters are declared in. Positional calls must follow this signature.
         */
        public Request( String patientID, String patientDAT, String lastUpdateInstant )
        {
            _patientID = patientID;
            _patientDAT = patientDAT;
            _lastUpdateInstant = lastUpdateInstant;
        }
    }

    @RecordClass(name = "Epic.Mobile.ClinicalReview.AcknowledgeOrders.Response")
    public static final class Response implements Serializable
    {
        private String _acknowledgeSummary;

        private boolean _acknowledgeStatus;

        private String _alertHeader;

        public final boolean getAcknowledgeStatus()
        { return _acknowledgeStatus; }

        public final String getAcknowledgeSummary()
        { return _acknowledgeSummary; }

        public final String getAlertHeader()
        { return _alertHeader; }

        public final void setAcknowledgeStatus( boolean acknowledgeStatus )
        { _acknowledgeStatus = acknowledgeStatus; }

        public final void setAcknowledgeSummary( String acknowledgeSummary )
        { _acknowledgeSummary = acknowledgeSummary; }

        public final void setAlertHeader( String alertHeader )
        { _alertHeader = alertHeader; }

        public Response()
        {
        }

        /**
         * Summary comes before status: new Response("Done", true, "Header") sets the summary to
         * Done, the status to true and the header to Header.
         */
        public Response( String acknowledgeSummary, boolean acknowledgeStatus, String alertHeader )
        {
            _acknowledgeSummary = acknowledgeSummary;
            _acknowledgeStatus = acknowledgeStatus;
            _alertHeader = alertHeader;
        }
    }
}
