/*
 * Describes the supply search call. Request extends SearchRecords.Request with two extra strings,
 * _eptId and _eptDat, and inherits its paging. Response mirrors SearchRecords.Response but holds
 * Supply items instead of plain records.
 */
package com.brivitra.haiku.android.infrastructure.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.haiku.android.infrastructure.model.RecordResult;
import com.brivitra.haiku.android.infrastructure.search.SearchCommandType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

public class SearchSupplies
{
    public static final String COMMAND_NAME = "Epic.Mobile.Supplies.SearchSupplies";

    private SearchSupplies() {}

    @RecordClass(name = "Epic.Mobile.Supplies.SearchSupplies.Request")
    public static class Request extends SearchRecords.Request implements Serializable
    {
        private String _eptId;
        private String _eptDat;

        public Request(final String searchTerm, final SearchCommandType context, final long offset, final String eptId, final String eptDat)
        {
            // Reuses the parent's three-argument constructor, so the count becomes
            // RECORD_LOAD_COUNT and the flags stay null.
            super(searchTerm, context, offset);
            _eptId = eptId;
            _eptDat = eptDat;
        }

        public String getEptDat()
        {
            return _eptDat;
        }

        public String getEptId()
        {
            return _eptId;
        }

        public void setEptDat(String eptDat)
        {
            _eptDat = eptDat;
        }

        public void setEptId(String eptId)
        {
            _eptId = eptId;
        }
    }

    @RecordClass(name = "Epic.Mobile.Supplies.SearchSupplies.Response")
    public static class Response implements RecordResult, Serializable
    {
        /**
         * Final and never null; setRecords swaps its contents.
         */
        private final ArrayList<Supply> _records = new ArrayList<Supply>();
        private long _total;
        private long _count;
        private String _warningMessage;

        public long getCount()
        {
            return _count;
        }

        @Override
        public ArrayList<Supply> getRecords()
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

        public void setCount(long value)
        {
            _count = value;
        }

        public void setRecords(ArrayList<Supply> value)
        {
            // Clearing first makes a null argument yield an empty list. Nulls are also stripped
            // from the caller's list in place, so [s1, null] becomes [s1] there as well.
            _records.clear();
            if (value != null)
            {
                // Remove null entries before populating _records.
                value.removeAll(Collections.singletonList(null));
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
