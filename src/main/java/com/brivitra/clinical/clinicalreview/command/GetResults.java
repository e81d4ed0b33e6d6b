/*
 * Defines the request and response records for fetching the single results shown beside clinical
 * review list items. The Request takes a patient ID and DAT in its constructor and can still be
 * changed through setters. The Response holds a useMultiGroup flag and an array of Result records.
 * Each Result pairs text fields, such as name, status, source and prioritized date parts, with
 * three boolean flags. The strings start null and the booleans start false.
 */
package com.brivitra.clinical.clinicalreview.command;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;

public final class GetResults {
    /**
     * This Mobile command includes a Patient ID and Patient DAT, which are used to identify individual patient records
     * and determine their version.
     */
    @RecordClass(name = "Epic.Mobile.ClinicalReview.GetResults.Request")
    public static final class Request
        implements Serializable
    {
        /**
         * Unlike the encounter-list request, these fields are not final and have setters, so a
         * Request can be altered after it is built.
         */
        private String _patientID;
        private String _patientDAT;

        public Request(String inPatientID, String inPatientDAT)
        {
            _patientID = inPatientID;
            _patientDAT = inPatientDAT;
        }

        public String getPatientDAT()
        {
            return _patientDAT;
        }

        public String getPatientID()
        {
            return _patientID;
        }

        public void setPatientDAT(String inPatientDAT)
        {
            _patientDAT = inPatientDAT;
        }

        public void setPatientID(String inPatientID)
        {
            _patientID = inPatientID;
        }
    }

    /**
     * This class represents response data from the server GetResults command.
     *
     * It includes information required to display single results associated to Clinical Review list items.
     */
    @RecordClass(name = "Epic.Mobile.ClinicalReview.GetResults.Response")
    public static final class Response
        implements Serializable
    {
        /**
         * Primitive, so it reads false until set and has no null state, unlike the array beside
         * it.
         */
        private boolean _useMultiGroup;
        /**
         * Null until set, and returned by reference rather than copied.
         */
        private Result[] _results;

        public Response()
        { }

        public Result[] getResults()
        {
            return _results;
        }

        public boolean getUseMultiGroup()
        {
            return _useMultiGroup;
        }

        public void setResults(Result[] inResults)
        {
            _results = inResults;
        }

        public void setUseMultiGroup(boolean inUseMultiGroup)
        {
            _useMultiGroup = inUseMultiGroup;
        }
    }

    /**
     * A single result row; each field holds exactly what its setter was given.
     */
    @RecordClass(name = "Epic.Mobile.Result")
    public static final class Result
        implements Serializable
    {
        private String _abnormalStatus;
        /**
         * Primitive boolean, false by default, so an unset flag cannot be told apart from one set
         * to false.
         */
        private boolean _afterCutOff;
        private String _name;
        /**
         * Paired with _orderID below; nothing here checks that the two refer to the same order.
         */
        private String _orderDAT;
        private String _orderID;
        /**
         * The date, date-time, time and source parts are kept as separate strings, and nothing
         * here keeps them consistent with one another.
         */
        private String _prioritizedDate;
        private String _prioritizedDateTime;
        private String _prioritizedSource;
        private String _prioritizedTime;
        private String _sourceOrg;
        private String _statusText;
        /**
         * Like the other two flags, this defaults to false when never set.
         */
        private boolean _thisEncounter;
        private boolean _trendable;

        public String getAbnormalStatus()
        {
            return _abnormalStatus;
        }

        public boolean getAfterCutOff()
        {
            return _afterCutOff;
        }

        public String getName()
        {
            return _name;
        }

        public String getOrderDAT()
        {
            return _orderDAT;
        }

        public String getOrderID()
        {
            return _orderID;
        }

        public String getPrioritizedDate()
        {
            return _prioritizedDate;
        }

        public String getPrioritizedDateTime()
        {
            return _prioritizedDateTime;
        }

        public String getPrioritizedSource()
        {
            return _prioritizedSource;
        }

        public String getPrioritizedTime()
        {
            return _prioritizedTime;
        }

        public String getSourceOrg()
        {
            return _sourceOrg;
        }

        public String getStatusText()
        {
            return _statusText;
        }

        public boolean getThisEncounter()
        {
            return _thisEncounter;
        }

        public boolean getTrendable()
        {
            return _trendable;
        }

        public void setAbnormalStatus(String inAbnormalStatus)
        {
            _abnormalStatus = inAbnormalStatus;
        }

        public void setAfterCutOff(boolean inAfterCutOff)
        {
            _afterCutOff = inAfterCutOff;
        }

        public void setName(String inName)
        {
            _name = inName;
        }

        public void setOrderDAT(String inOrderDAT)
        {
            _orderDAT = inOrderDAT;
        }

        public void setOrderID(String inOrderID)
        {
            _orderID = inOrderID;
        }

        public void setPrioritizedDate(String inPrioritizedDate)
        {
            _prioritizedDate = inPrioritizedDate;
        }

        public void setPrioritizedDateTime(String inPrioritizedDateTime)
        {
            _prioritizedDateTime = inPrioritizedDateTime;
        }

        public void setPrioritizedSource(String inPrioritizedSource)
        {
            _prioritizedSource = inPrioritizedSource;
        }

        public void setPrioritizedTime(String inPrioritizedTime)
        {
            _prioritizedTime = inPrioritizedTime;
        }

        public void setSourceOrg(String inSourceOrg)
        {
            _sourceOrg = inSourceOrg;
        }

        public void setStatusText(String inStatusText)
        {
            _statusText = inStatusText;
        }

        public void setThisEncounter(boolean inThisEncounter)
        {
            _thisEncounter = inThisEncounter;
        }

        public void setTrendable(boolean inTrendable)
        {
            _trendable = inTrendable;
        }
    }
}
