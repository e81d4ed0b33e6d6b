/*
 * Converts between dates and serialised forms counted from an epoch of 31 December 1840: whole-day
 * serials, "days,seconds" strings, and second counts with an optional zone name. Serial values are
 * mirrored against a constant to get day offsets, and the serial parsers reuse the day-offset
 * parsers. Lenient parsers for booleans, ints, longs, generic numbers and value-holding enums fall
 * back to a default, and there are also URL-decoding helpers.
 */
package com.brivitra.util;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URLDecoder;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class DateSerialUtil
{
    /**
     * Only the date fields are used, so the calendar's time of day and zone are dropped.
     */
    public static int calendarToSerial(Calendar calendar)
    {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        return ymdToSerial(year, month, day);
    }

    public static Date parseSerialDate(String serial)
    {
        // The serial is mirrored and truncated to a whole day offset, then read as a date with no
        // time part; for example 121530 gives offset 1, which is local midnight on 1 January 1841.
        return parseDateWithTime(Integer.toString((int)(121531 - Double.parseDouble(serial))));
    }
    
    /**
     * Returns whole days from 31 December 1840 to the given date, both at local midnight in the
     * default zone, with month 1-based; for example (1841, 1, 1) gives 1.
     */
    public static int ymdToSerial(int year, int month, int day)
    {
        Calendar input = new GregorianCalendar(year, month-1, day);
        Calendar epochCalendar = new GregorianCalendar(epochYear, epochMonth, epochDay);
        
        long inputMillis = input.getTimeInMillis();
        long epochMillis = epochCalendar.getTimeInMillis();
    
        // Dividing milliseconds can be one day off when an offset change such as daylight saving
        // lies between the two dates, so the estimate is checked and then stepped a day at a time.
        int epochSerial = (int) ((inputMillis - epochMillis) / MILLIS_PER_DAY);
        // advance epoch by the estimated day count and compare
        epochCalendar.add(Calendar.DAY_OF_YEAR, epochSerial);
        int comparison = epochCalendar.compareTo(input);
        
        if(comparison == 0)
        {
            return epochSerial;
        }
        
        // start approaching the correct date, one day at a time
        int modifier = 1;
        
        if(comparison >= 0)
        {
            modifier = -1;
        }
        
        while(epochCalendar.getTimeInMillis() != inputMillis)
        {
            epochCalendar.add(Calendar.DAY_OF_MONTH, modifier);
            epochSerial += modifier;
        }
        
        return epochSerial;
    }
    
    public static boolean parseIntBoolean(int value, boolean defaultValue)
    {
    	// Only 1 and 0 map to a boolean, and any other number gives the default.
    	return parseBoolean(Integer.toString(value), defaultValue);
    }
    
    public static boolean parseBoolean(String value, boolean defaultValue)
    {
    	if(value == null)
    	{
    		return defaultValue;
    	}
    	else if(value.length() <= 0)
    	{
    		return defaultValue;
    	}
    	else if(value.equals("1"))
    	{
    		return true;
    	}
    	else if(value.equals("0"))
    	{
    		return false;
    	}
    	else
    	{
    		return defaultValue;
    	}
    }
    
    public static String booleanToString(boolean value)
    {
    	return value ? "1" : "0";
    }
    
    public static int parseInt(String value, int defaultValue)
    {
    	if(value == null)
    	{
    		return defaultValue;
    	}
    	else
    	{
    		try
    		{
    			return Integer.parseInt(value);
    		}
    		catch(NumberFormatException numExc)
    		{
    			return defaultValue;
    		}
    	}
    }
    
    public static long parseLong(String value, long defaultValue)
    {
    	if(value == null)
    	{
    		return defaultValue;
    	}
    	else
    	{
    		try
    		{
    			return Long.parseLong(value);
    		}
    		catch(NumberFormatException numExc)
    		{
    			return defaultValue;
    		}
    	}
    }
    
    @SuppressWarnings("unchecked")
	public static <N extends Number> N parseNumber(String value, N defaultValue)
    {
        if(defaultValue == null)
        {
            throw new IllegalArgumentException("Cannot use null default value for generic number construction");
        }
        
    	if(value == null)
    	{
    		return defaultValue;
    	}
    	else
    	{
    	    // The runtime class of the default decides the result type; for example a Long default
    	    // constructs new Long(value).
    	    Class<? extends Number> type = defaultValue.getClass();
    		try
    		{
                Constructor constructor = type.getConstructor(String.class);
    			return (N)constructor.newInstance(value);
    		}
    		catch(NoSuchMethodException noMethodExc)
    		{
    			throw new RuntimeException(noMethodExc);
    		}
    		catch(InvocationTargetException targetExc)
    		{
    			Throwable cause = targetExc.getCause();
    			// Only a malformed string falls back to the default. Other failures, such as a
    			// type without a String constructor, become a RuntimeException.
    			if(cause instanceof NumberFormatException)
    			{
    				return defaultValue;
    			}
    			else
    			{
    				throw new RuntimeException(targetExc);
    			}
    		}
    		catch(InstantiationException instanceExc)
    		{
    			throw new RuntimeException(instanceExc);
    		}
    		catch(IllegalAccessException accessExc)
    		{
    			throw new RuntimeException(accessExc);
    		}
    	}
    }
    
    public static <N extends Number, E extends Enum<E> & ValueHolder<N>> E parseEnum(String value, E defaultValue)
    {
        // The default constant supplies both the enum class and the fallback number passed to
        // EnumUtil.findByValue.
        return EnumUtil.findByValue(defaultValue.getDeclaringClass(), parseNumber(value, defaultValue.getValue()));
    }
    
    public static Calendar parseCalendarWithZone(String value)
	{
    	// Input is seconds, optionally followed by "[" and a zone ID, as in "3600[UTC". A missing
    	// zone uses the default zone, and unparseable seconds become 0.
    	String[] tokens = value.split("\\[");
    	
		long unixTime = parseLong(tokens[0], 0);
		TimeZone zone = TimeZone.getDefault();
		
		if(tokens.length > 1)
		{
			zone = TimeZone.getTimeZone(tokens[1]);
		}
		
		Calendar calendar = Calendar.getInstance(zone);
		// Seconds count from epochCalendar, not from 1970, and are read as local wall-clock time,
		// so the raw offset and then any DST are subtracted; toUnixTimeString reverses this.
		calendar.setTimeInMillis((unixTime * 1000) - zone.getRawOffset() + epochCalendar.getTimeInMillis());
		
		if(zone.inDaylightTime(calendar.getTime()))
		{
			calendar.setTimeInMillis(calendar.getTimeInMillis() - zone.getDSTSavings());
		}
		
		return calendar;
	}
    
    public static String urlDecode(String value, String encoding)
    {
        try
        {
            return URLDecoder.decode(value, encoding);
        }
        catch(UnsupportedEncodingException encExc)
        {
            throw new RuntimeException(encExc);
        }
    }
    
    public static String urlDecodeUtf8(String value)
    {
        return urlDecode(value, "UTF-8");
    }
    
    public static String toUnixTimeString(Calendar calendar)
    {
        TimeZone timeZone = calendar.getTimeZone();
        
        Long timeInMillis = calendar.getTimeInMillis();
        
        if(timeZone.inDaylightTime(calendar.getTime()))
        {
            timeInMillis += timeZone.getDSTSavings();
        }
        
        // Adds the zone offsets back to get local wall-clock time, then counts whole seconds from
        // epochCalendar.
        return Long.toString(((timeInMillis - DateSerialUtil.epochCalendar.getTimeInMillis()) + timeZone.getRawOffset()) / 1000);
    }
    
    public static Date parseDateWithTime(String value)
    {
        int dayOffset = 0;
        int times = 0;
        
        if(value != null)
        {
            if(value.length() > 0)
            {
                String[] splitValue = value.split(",");
                String token = splitValue[0];
                String token2 = null;
                if(splitValue.length > 1)
                {
                    token2 = splitValue[1];
                }
                
                if(token != null)
                {
                    if(token.length() > 0)
                    {
                        dayOffset = parseInt(token, 0);
                    }
                }
                
                if(token2 != null)
                {
                    if(token2.length() > 0)
                    {
                        times = parseInt(token2, 0);
                    }
                }
            }
        }
        
        // The calendar is lenient, so an oversized day rolls over: "2,3600" gives day 33 of
        // December 1840, which is 01:00 local on 2 January 1841. Missing or bad parts count as 0.
        GregorianCalendar calendar = new GregorianCalendar(epochYear, epochMonth, DateSerialUtil.epochDay + dayOffset, 0, 0, times);
        
        return calendar.getTime();
    }
    
    public static Date parseSerialDateOrNull(String value)
    {
    	if(value == null || value.equals(""))
    	{
    		return null;
    	}
    	else
    	{
    		// Unlike parseSerialDate, this accepts only whole numbers and throws
    		// NumberFormatException on anything else.
    		return serialStringToDate(Integer.toString(121531 - Integer.parseInt(value)));
    	}
    }
    
    static final long MILLIS_PER_DAY = 86400000L;
    static final long MILLIS_PER_HOUR = 3600000L;
    static final int epochDay = 31;
    static final int epochMonth = Calendar.DECEMBER;
    static final int epochYear = 1840;
    public static final Calendar epochCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    
    static
    {
        epochCalendar.set(epochYear, epochMonth, epochDay, 0, 0, 0);
        // set with six fields keeps the current milliseconds from getInstance, so they are cleared
        // separately.
        epochCalendar.set(Calendar.MILLISECOND, 0);
    }
    
    public static Date serialToDate(double serial, long timeOffset)
	{
    	// Flooring maps a fractional serial to a whole day; for example 121530.5 gives offset 0.
    	long unixTime = (long)Math.floor(121531 - serial);
    	long unixTimeMs = unixTime * MILLIS_PER_DAY;
    	long epochOffset = -4070908800000L; //GMT 12/31/1840 00:00:00
    	long timeZoneOffset = timeOffset - (12 * MILLIS_PER_HOUR);
    	// Subtracting timeOffset minus 12 hours puts the instant at noon in a zone with that
    	// offset; for example an offset of 0 gives 12:00 UTC.
    	return new Date(unixTimeMs + epochOffset - timeZoneOffset);
	}
    
    public static Date serialStringToDate(String serialStr)
    {
    	double serial = Double.valueOf(serialStr);
    	TimeZone timezone = TimeZone.getDefault();
		// The offset, including any DST, is the one in effect now, not the one on the target date.
		int timezoneOffset = timezone.getOffset((new Date()).getTime());
		return serialToDate(serial, timezoneOffset);
    }
}
