package com.brivitra.util.json;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.util.Date;

/**
 * Formats and parses JSON dates of the form "\/Date(&lt;millisecondsSinceEpoch&gt;)\/".
 */
public class JsonDateFormat extends DateFormat
{
    /**
     * DateFormat instances keep mutable state, so each thread gets its own instance.
     */
    private static ThreadLocal<DateFormat> threadLocalFormat = new ThreadLocal<DateFormat>()
    {
        @Override
        protected DateFormat initialValue()
        {
            JsonDateFormat format = new JsonDateFormat();
            // Set sensible defaults
            format.setParseEscapedSlash(false);
            // These defaults write "\/Date(...)\/" but parse "/Date(...)/".
            format.setEscapedSlash(true);
            return format;
        }
    };

    private boolean escapedSlash;
    private boolean parseEscapedSlash;

    /**
     * Get the shared thread local instance of this formatter for JSON processing.
     * @return the formatter of the current thread
     */
    public static DateFormat getSharedInstance()
    {
        return threadLocalFormat.get();
    }

    public void setParseEscapedSlash(boolean parseEscapedSlash)
    {
        this.parseEscapedSlash = parseEscapedSlash;
    }

    public void setEscapedSlash(boolean escapedSlash)
    {
        this.escapedSlash = escapedSlash;
    }

    @Override
    public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition fieldPosition)
    {
        // A Date at 1000 ms with escapedSlash gives \/Date(1000)\/.
        final String prefix = this.escapedSlash ? "\\/Date(" : "/Date(";
        final String suffix = this.escapedSlash ? ")\\/" : ")/";
        toAppendTo.append(prefix);
        toAppendTo.append(date.getTime());
        toAppendTo.append(suffix);
        return toAppendTo;
    }

    @Override
    public Date parse(String source, ParsePosition pos)
    {
        final String prefix = this.parseEscapedSlash ? "\\/Date(" : "/Date(";
        final String suffix = this.parseEscapedSlash ? ")\\/" : ")/";
        // A missing prefix or suffix sets an error index and returns null. On success the
        // whole source counts as consumed.
        if (!source.startsWith(prefix) || !source.endsWith(suffix))
        {
            pos.setErrorIndex(pos.getIndex());
            return null;
        }
        pos.setIndex(source.length());

        String value = source.substring(prefix.length(), source.length() - suffix.length());

        // Handle any offset provided
        int index = value.lastIndexOf('-');
        // index > 0 keeps a leading minus: "-5000" stays as it is, "-5000-0100" becomes "-5000",
        // and "1000+0200" becomes "1000".
        if (index > 0)
            value = value.substring(0, index);
        else
        {
            index = value.lastIndexOf('+');
            if (index > 0)
                value = value.substring(0, index);
        }

        // Malformed digits throw NumberFormatException.
        long millis = Long.parseLong(value);

        Date date = new Date(millis);
        return date;
    }
}
