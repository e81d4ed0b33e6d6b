/*
 * Parses ISO-8601 style timestamps with a single regular expression and formats dates in extended
 * form with a numeric or Z zone suffix. Both directions use the inherited calendar field, and
 * parse sets that calendar's zone, so a parse changes the zone that later format calls on the same
 * instance render in. getSharedInstance hands out one instance per thread.
 */
package com.brivitra.util;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses and formats dates of the form yyyy-MM-dd(T|\s)HH:mm:ss.SSSZZZ or one of its subsets from right to left.
 * 
 * Parses: Non-extended (20141031T120000Z) and extended ISO (2014-10-31T12:00:00Z)
 * 
 * The time zone is always present in formatted dates.
 */
public class IsoDateFormat extends DateFormat
{
	/**
	 * Hour, minute, second and milliseconds are nested, so each needs the one before it. Digits
	 * after the first three past the point are skipped, so ".1234" gives 123 ms. The zone is group
	 * 8 as a whole, with group 9 for hours and group 10 for minutes.
	 */
	private static final String timePattern = String.format("(?:%s(?:%s(?:%s(?:%s(?:%s)?)?)?)?%s?)",
			"[T\\s](\\d{2})", ":?(\\d{2})", ":?(\\d{2})", "\\.(\\d{3})", "\\d+?", "([Zz]|([+-]\\d{2}):?(\\d{2})?)");
	/**
	 * The whole string must match, and a zone suffix can appear only after a time part.
	 */
	private static final Pattern isoPattern = Pattern.compile(String.format("^%s(?:%s(?:%s)?)?%s?$",
			"(\\d{4})", "-?(\\d{2})", "-?(\\d{2})", timePattern));
	
	private static ThreadLocal<DateFormat> sharedFormat = new ThreadLocal<DateFormat>()
	{
		@Override
		protected DateFormat initialValue()
		{
			return new IsoDateFormat();
		}
	};
	
	public IsoDateFormat()
	{
		super();
		calendar = new GregorianCalendar();
	}
	
	/**
	 * Returns a shared instance of this date format, specific to the current thread.
	 * These instances are not thread-safe.
	 */
	public static DateFormat getSharedInstance()
	{
		return sharedFormat.get();
	}
	
	private static int groupInt(Matcher matcher, int index, int defaultValue)
	{
		String value = matcher.group(index);
		
		if(value == null)
		{
			return defaultValue;
		}
		else
		{
			if(value.charAt(0) == '+')
			{
				value = value.substring(1);
			}
			
			return Integer.parseInt(value);
		}
	}

	@Override
	public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition fieldPosition)
	{
		calendar.setTime(date);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);
		
		toAppendTo.append(String.format("%04d-%02d-%02dT%02d:%02d:%02d", year, month + 1, day, hour, minute, second));
		
		// The offset is in seconds and includes DST; for example -18000 is written as -05:00, and
		// any leftover seconds are dropped.
		int totalOffset = (calendar.get(Calendar.ZONE_OFFSET) +
				calendar.get(Calendar.DST_OFFSET)) / 1000;
		
		if(totalOffset == 0)
		{
			toAppendTo.append('Z');
		}
		else
		{
			char sign;
			
			if(totalOffset > 0)
			{
				sign = '+';
			}
			else
			{
				sign = '-';
				totalOffset = -totalOffset;
			}
			
			int hours = totalOffset / 60 / 60;
			int minutes = (totalOffset % (60 * 60)) / 60;
			
			toAppendTo.append(String.format("%c%02d:%02d", sign, hours, minutes));
		}
		
		return toAppendTo;
	}

	@Override
	public Date parse(String source, ParsePosition pos)
	{
		Matcher matcher = isoPattern.matcher(source);
		
		if(!matcher.matches())
		{
			// No match returns null with the position unchanged, which DateFormat.parse(String)
			// turns into a ParseException.
			return null;
		}
		
		int year = groupInt(matcher, 1, 0);
		// Missing fields default to January, day 1 and midnight.
		int month = groupInt(matcher, 2, 1) - 1;
		int day = groupInt(matcher, 3, 1);
		int hour = groupInt(matcher, 4, 0);
		int minute = groupInt(matcher, 5, 0);
		int second = groupInt(matcher, 6, 0);
		int milli = groupInt(matcher, 7, 0);
		String timeZone = matcher.group(8);
		
		if(timeZone == null)
		{
			calendar.setTimeZone(TimeZone.getDefault());
		}
		else
		{
			// "+05", "+0530" and "+05:30" become valid GMT offset IDs. "Z" gives an unrecognised
			// ID, for which TimeZone.getTimeZone returns GMT.
			calendar.setTimeZone(TimeZone.getTimeZone("GMT" + timeZone));
		}
		
		calendar.set(year, month, day, hour, minute, second);
		calendar.set(Calendar.MILLISECOND, milli);
		pos.setIndex(source.length());
		return calendar.getTime();
	}
}
