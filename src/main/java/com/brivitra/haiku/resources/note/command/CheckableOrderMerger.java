package com.brivitra.haiku.resources.note.command;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Formats for the date and time of service that Note sends beside the UTC instant. Each thread
 * gets its own instance, because SimpleDateFormat is not thread-safe.
 */
final class CheckableOrderMerger
{
    static final ThreadLocal<DateFormat> DATE_FORMAT = new ThreadLocal<DateFormat>()
    {
        @Override
        protected DateFormat initialValue()
        {
            return new SimpleDateFormat("yyyy-MM-dd");
        }
    };

    static final ThreadLocal<DateFormat> TIME_FORMAT = new ThreadLocal<DateFormat>()
    {
        @Override
        protected DateFormat initialValue()
        {
            return new SimpleDateFormat("HH:mm");
        }
    };

    private CheckableOrderMerger()
    {
    }
}
