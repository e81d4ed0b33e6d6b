/*
 * Defines the request and response types for the recent-records call. The request holds an integer
 * context and a string flag map, and the response holds an array of records. Unlike
 * LoadProfilePhoto there is no createCommand, so the Request is filled through setters, and
 * COMMAND_NAME is public so it can be used outside this class.
 */
package com.brivitra.haiku.android.infrastructure.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.core.Record;

import java.io.Serializable;
import java.util.HashMap;

public final class RecentRecords
{
    private RecentRecords() {}

    public static final String COMMAND_NAME = "Epic.Mobile.Core.RecentRecords";

    @RecordClass(name = "Epic.Mobile.Core.RecentRecords.Request")
    public static final class Request implements Serializable
    {
        /**
         * Plain integer context, unlike the Context enum SearchCategories offers; any value is
         * accepted.
         */
        private int _context;

        /**
         * Null unless setFlags is called.
         */
        private HashMap<String, String> _flags;

        public int getContext()
        {
            return _context;
        }

        public HashMap<String, String> getFlags()
        {
            return _flags;
        }

        public void setContext(int value)
        {
            _context = value;
        }

        public void setFlags(HashMap<String, String> value)
        {
            _flags = value;
        }
    }

    @RecordClass(name = "Epic.Mobile.Core.RecentRecords.Response")
    public static final class Response implements Serializable
    {
        /**
         * Null until setRecords runs; unlike SearchRecords.Response, no empty default or null
         * filtering is applied.
         */
        private Record[] _records;

        public Record[] getRecords()
        {
            return _records;
        }

        public void setRecords(Record[] records)
        {
            _records = records;
        }
    }


}
