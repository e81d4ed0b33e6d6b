/*
 * Extends the paged record search with a patient ID and a patient DAT string. Request adds the two
 * fields on top of SearchRecords.Request. Response reuses SearchRecords.Response with only its
 * record name changed.
 */
package com.brivitra.haiku.android.infrastructure.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.haiku.android.infrastructure.model.RecordResult;
import com.brivitra.haiku.android.infrastructure.search.SearchCommandType;

import java.io.Serializable;

public final class SearchRecordsWithPatientInfo
{
    private SearchRecordsWithPatientInfo() {}

    public static final String COMMAND_NAME = "Epic.Mobile.Core.SearchRecordsWithPatientInfo";

    @RecordClass(name = "Epic.Mobile.Core.SearchRecordsWithPatientInfo.Request")
    public static class Request extends SearchRecords.Request implements Serializable
    {
        private String _patientID;
        private String _patientDAT;

        /**
         * Offset defaults to 0.
         */
        public Request(String patientID, String patientDAT, String searchTerm, SearchCommandType context)
        {
            this(patientID, patientDAT, searchTerm, context, 0);
        }

        /**
         * Sets the inherited protected fields directly after the implicit no-argument super
         * constructor, so the flags stay null and the count becomes RECORD_LOAD_COUNT.
         */
        public Request(String patientID, String patientDAT, String searchTerm, SearchCommandType context, long offset)
        {
            _patientID = patientID;
            _patientDAT = patientDAT;
            _searchTerm = searchTerm;
            _context = context;
            _offset = offset;
            _count = SearchRecords.RECORD_LOAD_COUNT;
        }

        /**
         * Leaves all fields, both inherited and added, at their defaults.
         */
        public Request() {}

        public String getPatientDAT()
        {
            return _patientDAT;
        }

        public String getPatientID()
        {
            return _patientID;
        }

        public void setPatientDAT(String value)
        {
            _patientDAT = value;
        }

        public void setPatientID(String value)
        {
            _patientID = value;
        }
    }

    /**
     * Adds no members; only the record name differs, and the parent's null filtering and
     * hasMoreResults apply unchanged.
     */
    @RecordClass(name = "Epic.Mobile.Core.SearchRecordsWithPatientInfo.Response")
    public static class Response extends SearchRecords.Response implements RecordResult, Serializable
    {
    }
}
