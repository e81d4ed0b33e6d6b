/*
 * Formats the current time as an HTTP date in GMT with US English day and month names, using one
 * formatter per thread because SimpleDateFormat is not thread-safe.
 */
package com.brivitra.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class HttpDateFormat extends SimpleDateFormat
{
	private static ThreadLocal<DateFormat> sharedFormat = new ThreadLocal<DateFormat>()
  	{
  	    @Override
  	    protected DateFormat initialValue()
  	    {
  	        return new HttpDateFormat();
  	    }
  	};
	
	public HttpDateFormat()
	{
		super("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		setTimeZone(TimeZone.getTimeZone("GMT"));
	}
	
	public static String currentHttpDate()
    {
        return sharedFormat.get().format(Calendar.getInstance().getTime());
    }
}
