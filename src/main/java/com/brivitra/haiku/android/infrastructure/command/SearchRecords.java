/*
 * Defines the paged record search call that several other commands build on. Request carries the
 * term, a SearchCommandType context, an offset, a count, and optional flags; its full constructors
 * fix the count at RECORD_LOAD_COUNT. Response collects the returned records, the total and a
 * warning message, and implements RecordResult. SearchRecordsWithPatientInfo and SearchSupplies
 * extend Request and read its protected fields.
 */
package com.brivitra.haiku.android.infrastructure.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.core.Record;
import com.brivitra.haiku.android.infrastructure.model.RecordResult;
import com.brivitra.haiku.android.infrastructure.search.SearchCommandType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public final class SearchRecords
{
    public static final String COMMAND_NAME = "Epic.Mobile.Core.SearchRecords";

    private SearchRecords() {}

    /**
     * Page size: each Request built by the full constructors asks for 50 records, and
     * hasMoreResults compares the total against this value.
     */
    public static final int RECORD_LOAD_COUNT = 50;

    @RecordClass(name = "Epic.Mobile.Core.SearchRecords.Request")
    public static class Request implements Serializable
    {
        protected String _searchTerm;
        protected SearchCommandType _context;
        protected long _offset;
        protected long _count;
        protected HashMap<String, String> _flags;

        public Request(String searchTerm, SearchCommandType context)
        {
            // The shorter constructors delegate here with the offset defaulting to 0 and the flags
            // to null.
            this(searchTerm, context, 0, null);
        }

        public Request(String searchTerm, SearchCommandType context, long offset)
        {
            this(searchTerm, context, offset, null);
        }

        public Request(String searchTerm, SearchCommandType context, HashMap<String, String> flags)
        {
            this(searchTerm, context, 0, flags);
        }

        /**
         * Count is not a parameter; it is always set to RECORD_LOAD_COUNT here and changes only
         * through setCount.
         */
        public Request(String searchTerm, SearchCommandType context, long offset, HashMap<String, String> flags)
        {
            _searchTerm = searchTerm;
            _context = context;
            _offset = offset;
            _count = RECORD_LOAD_COUNT;
            _flags = flags;
        }

        /**
         * Leaves every field at its default: null term, context and flags, offset 0 and count 0.
         */
        public Request() { }

        public SearchCommandType getContext()
        {
            return _context;
        }

        public long getCount()
        {
            return _count;
        }

        public HashMap<String, String> getFlags()
        {
            return _flags;
        }

        public long getOffset()
        {
            return _offset;
        }

        public String getSearchTerm()
        {
            return _searchTerm;
        }

        public void setContext(SearchCommandType value)
        {
            _context = value;
        }

        public void setCount(long value)
        {
            _count = value;
        }

        public void setFlags(HashMap<String, String> value)
        {
            _flags = value;
        }

        public void setOffset(long value)
        {
            _offset = value;
        }

        public void setSearchTerm(String value)
        {
            _searchTerm = value;
        }
    }

    @RecordClass(name = "Epic.Mobile.Core.SearchRecords.Response")
    public static class Response implements RecordResult, Serializable
    {
        /**
         * Final and created up front, so getRecords never returns null; setRecords replaces the
         * list's contents rather than the reference.
         */
        private final ArrayList<Record> _records = new ArrayList<Record>();;
        private long _total;
        /**
         * Stored as received and not checked against the size of _records.
         */
        private long _count;
        private String _warningMessage;

        public long getCount()
        {
            return _count;
        }

        @Override
        public ArrayList<Record> getRecords()
        {
            return _records;
        }

        @Override
        public long getTotal()
        {
            return _total;
        }

        @Override
        public String getWarningMessage()
        {
            return _warningMessage;
        }

        @RecordProperty(local = true)
        public boolean hasMoreResults()
        {
            // Uses only the total, not the offset or the records received: a total of 120 gives
            // true because 50 < 120, while a total of exactly 50 gives false.
            final long remaining = getTotal();
            return SearchRecords.RECORD_LOAD_COUNT < remaining;
        }

        public void setCount(long value)
        {
            _count = value;
        }

        public void setRecords(ArrayList<Record> value)
        {
            // Clearing first means a null argument leaves an empty list instead of the old
            // records.
            _records.clear();
            if (value != null)
            {
                // Remove null entries before populating _records.
                value.removeAll(Collections.singletonList(null));
                // The nulls are removed from the caller's list in place, so the argument changes
                // as a side effect; for example, [a, null, b] ends as [a, b] in both lists.
                _records.addAll(value);
            }
        }

        public void setTotal(long value)
        {
            _total = value;
        }

        public void setWarningMessage(String value)
        {
            _warningMessage = value;
        }
    }
}
