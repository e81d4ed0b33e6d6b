/*
 * Builds the call that fetches one page of a results table for an order and patient, choosing the
 * wire format from what the connection supports. newResultsTableCall parses the caller's offset
 * string into a long, wraps every input in a Request, and returns either a plain Command on the
 * current service name or a FacadeCommand on the legacy service name. The FacadeCommand passes the
 * Request and Response through transformer classes. Response holds the returned result columns,
 * the total and an offset, and getOffsetString gives that offset back in the string form
 * newResultsTableCall accepts.
 */
package com.brivitra.clinical.clinicalreview.command;

import android.text.TextUtils;

import com.brivitra.communication.Command;
import com.brivitra.communication.Connection;
import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.haiku.communication.model.HaikuCapability;

import app.command.FacadeCommand;

import java.io.Serializable;

public class GetResultsTable
{
    @SuppressWarnings({ "deprecation" })
    public static Command<Request, Response> newResultsTableCall(
        Connection inConnection, String orderID, int count, String offset, boolean isInitialRequest,
        String patientID, String patientDAT)
    {
        // A null or empty offset becomes 0, and anything else must be a decimal number or
        // Long.parseLong throws NumberFormatException before any command exists; for example "250"
        // becomes 250L.
        Request request = new Request(orderID, count, TextUtils.isEmpty(offset) ? 0 : Long.parseLong(offset),
            isInitialRequest, patientID, patientDAT);

        // The capability check is the only thing that decides between the current schema and the
        // legacy one.
        if (inConnection.hasCapability(HaikuCapability.RESULTS_TABLE_E4C))
        {
            return new Command<Request, Response>(inConnection, "Epic.Mobile.ClinicalReview.GetResultsTable",
                request, Response.class);
        }
        else
        {
            // Older servers only understand the legacy schema, so the request and response are transformed.
            FacadeCommand<Request, Response> command
                = new FacadeCommand<Request, Response>(inConnection,
                    "urn:epicsystems-com:EpicOnHand.2010-01.Services.ClinicalReview.GetResultsTable", request, Response.class);
            // The request transformer reads the order ID, count, initial-request flag and long
            // offset from this Request to fill the legacy fields.
            command.setRequestClass2(LegacyResultTableRequestTransformer.class);
            command.setResponseClass2(LegacyResultTableResponseTransformer.class);
            return command;
        }
    }

    @RecordClass(name = "Epic.Mobile.ClinicalReview.GetResultsTable.Request")
    public static final class Request
        implements ResultsPagingRequest, Serializable
    {
        private int _count;
        private boolean _isInitialRequest;
        private String _orderID;
        private String _patientDAT;
        private String _patientID;

        /**
         * Stored as a long so getLongOffset can return the full value, while the transport getter
         * casts to int; an offset of 3000000000 is sent as -1294967296 through getOffset but stays
         * 3000000000 through getLongOffset.
         */
        @Deprecated
        private long _offset;

        public Request(String orderID, int count, long offset, boolean isInitialRequest, String patientID,
            String patientDAT)
        {
            _orderID = orderID;
            _count = count;
            _offset = offset;
            _isInitialRequest = isInitialRequest;
            _patientID = patientID;
            _patientDAT = patientDAT;
        }

        @RecordProperty(transportName = "Count")
        @Override
        public int getCount()
        {
            return _count;
        }

        /**
         * Has no transport name; the legacy request transformer reads it to build LastDAT.
         */
        @RecordProperty(local = true)
        public long getLongOffset()
        {
            return _offset;
        }

        @RecordProperty(transportName = "Offset")
        public int getOffset()
        {
            return (int)_offset;
        }

        @RecordProperty(transportName = "OrderID")
        public String getOrderID()
        {
            return _orderID;
        }

        @RecordProperty(transportName = "PatientDAT")
        public String getPatientDAT()
        {
            return _patientDAT;
        }

        @RecordProperty(transportName = "PatientID")
        public String getPatientID()
        {
            return _patientID;
        }

        /**
         * Has no transport name; the legacy transformer uses it to send an empty LastDAT for the
         * first page.
         */
        @Override
        @RecordProperty(local = true)
        public boolean isInitialRequest()
        {
            return _isInitialRequest;
        }

        @RecordProperty(transportName = "Count")
        public void setCount(int count)
        {
            _count = count;
        }

        @RecordProperty(transportName = "Offset")
        public void setOffset(int offset)
        {
            // The int widens into the long field, so a value set through this setter is always
            // within int range.
            _offset = offset;
        }

        @RecordProperty(transportName = "OrderID")
        public void setOrderID(String orderID)
        {
            _orderID = orderID;
        }

        @RecordProperty(transportName = "PatientDAT")
        public void setPatientDAT(String patientDAT)
        {
            _patientDAT = patientDAT;
        }

        @RecordProperty(transportName = "PatientID")
        public void setPatientID(String patientID)
        {
            _patientID = patientID;
        }
    }

    @RecordClass(name = "Epic.Mobile.ClinicalReview.GetResultsTable.Response")
    public static final class Response
        implements ResultsTableData, Serializable
    {
        @Deprecated
        private long _offset;
        private Results[] _results;
        private int _total;

        @RecordProperty(local = true)
        @Override
        public int getColumnCount()
        {
            // Each element of the results array counts as one column, and a null array yields 0
            // columns instead of throwing.
            return getResults() == null ? 0 : getResults().length;
        }

        @RecordProperty(transportName = "Offset")
        public int getOffset()
        {
            return (int)_offset;
        }

        @RecordProperty(local = true)
        @Override
        public String getOffsetString()
        {
            // Uses the full long, unlike getOffset, so a value above int range comes back
            // unchanged in the string.
            return Long.toString(_offset);
        }

        @RecordProperty(transportName = "Results")
        @Override
        public Results[] getResults()
        {
            return _results;
        }

        @RecordProperty(transportName = "Total")
        @Override
        public int getTotal()
        {
            return _total;
        }

        /**
         * The setter takes a long while getOffset returns an int, so a large offset is stored
         * whole and only truncated when read back through getOffset.
         */
        @RecordProperty(transportName = "Offset")
        @Deprecated
        public void setOffset(long offset)
        {
            _offset = offset;
        }

        @RecordProperty(transportName = "Results")
        public void setResults(Results[] results)
        {
            _results = results;
        }

        @RecordProperty(transportName = "Total")
        public void setTotal(int total)
        {
            _total = total;
        }
    }
}
