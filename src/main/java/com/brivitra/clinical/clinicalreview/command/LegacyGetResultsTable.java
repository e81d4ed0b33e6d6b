package com.brivitra.clinical.clinicalreview.command;

import app.command.TransportProperty;
import app.command.TransportService;
import java.io.Serializable;

public final class LegacyGetResultsTable {
    /**
     * Parameters for Lab Results on the Clinical Review list
     */
    @Deprecated 
    @TransportService
    public static class Request
        implements Serializable
    {
        /**
         * Number of lab results to return per page.
         */
        private int _count;

        /**
         * The last DAT fetched.
         */
        private String _offset;

        /**
         * Indicates the order for the results being requested.
         */
        private String _ordId;

        /**
         * Local flag only; not sent to the server.
         */
        private boolean _initialRequest;

        /**
         * Parameter for the number of lab results to return (Count) and the starting point with a place-holder (LastDAT).
         *
         * @param inOrderID used to fetch the results to display on the clinical review list.
         * @param inCount is the number of results to retrieve from the starting point with the inLastDAT offset
         * @param inLastDAT is the offset to get results from.
         * @param inInitialRequest whether this is the first request
         */
        public Request(String inOrderID, int inCount, String inLastDAT, boolean inInitialRequest)
        {
            // Fields are set through the public setters, so an override of those setters also runs
            // during construction.
            setOrderID(inOrderID);
            setCount(inCount);
            setLastDAT(inLastDAT);
            _initialRequest = inInitialRequest;
        }

        @TransportProperty(transportName = "Count")
        public int getCount()
        {
            return _count;
        }

        @Deprecated
        @TransportProperty(transportName = "LastDAT")
        public String getLastDAT()
        {
            return _offset;
        }

        /**
         * Local only. Parses the stored LastDAT as an int; null, empty or non-numeric text throws
         * NumberFormatException.
         */
        @TransportProperty(local = true)
        public int getOffset()
        {
            return Integer.parseInt(_offset);
        }   

        @TransportProperty(transportName = "OrdID")
        public String getOrderID()
        {
            return _ordId;
        }

        @TransportProperty(local = true)
        public boolean isInitialRequest()
        {
            return _initialRequest;
        }

        public void setCount(int inCount)
        {
            _count = inCount;
        }

        public void setLastDAT(String inLastDAT)
        {
            _offset = inLastDAT;
        }

        public void setOrderID(String inOrderID)
        {
            _ordId = inOrderID;
        }
    }
}
