package com.brivitra.haiku.android.utils;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import com.brivitra.util.DateSerialUtil;

/**
 * Date helpers for Epic and free-form strings. Every Calendar here is created with the device's
 * default time zone and locale, so results shift with those settings.
 */
public class EpicDateUtils
{
	/**
	 * Unit ratios multiplied together in timeIntervalFromWeeksAgo. They are long so that product
	 * times a week count is done in long arithmetic.
	 */
	public static final long		secsMin 		= 60;
	public static final long		minsHour 		= 60;
	public static final long		hoursDay		= 24;
	public static final long		daysWeek		= 7;
	
	public static final long		millisSec		= 1000;
	
	/**
	 * Convert from Epic date format ("<days>,<seconds>") to Java Date.
	 * 
	 * @param epicDate
	 * @return The Date.
	 */
	public static Date mToJavaDate(String epicDate)
	{
		// Day 0 lands on December 31, 1840, because months are zero-based (11 = December) and the
		// day starts at the offset 31. "1,0" gives December 32, which the lenient calendar rolls
		// to January 1, 1841 at 00:00.
		int epicZero = 1840;
		int epicClassicOffset = 31 ;
		int epicMonthZero = Calendar.DECEMBER;
		
		String days = null;
		String seconds = null;

		// Starting at the offset means null or empty input gives day 0, December 31, 1840 at
		// midnight, and never returns null.
		int daysInt = epicClassicOffset;
		int secsInt = 0;			

		if ( epicDate != null && epicDate.length() > 0 )
		{
			// Trailing empty fields are dropped by split, so "5," yields one element and the
			// seconds stay 0.
			String[] epicComponents = epicDate.split(",");
			
			days = epicComponents[0];
			if ( epicComponents.length > 1 )
				seconds = epicComponents[1];
			
			if ( days != null && days.length() > 0 )
			{
				daysInt += DateSerialUtil.parseInt(days, 0);
			}
			
			if ( seconds != null && seconds.length() > 0 )
				secsInt = DateSerialUtil.parseInt(seconds, 0);
		}
		
		// Overflowing days and seconds are normalised by the lenient calendar. A seconds value of
		// 3600 becomes 01:00:00 on that day.
		GregorianCalendar cal = new GregorianCalendar(epicZero,epicMonthZero,daysInt,0,0,secsInt);
		
		java.util.Date retVal = cal.getTime();
		return retVal;
	}
	
	/**
	 * Construct a Java date from a given string representation.
	 * @param dateTime String to be converted to a date.
	 * @return The resulting Date, null if the specifed string could not be parsed.
	 */
	@SuppressWarnings("deprecation")
	public static Date strToJavaDate(String dateTime)
	{
		Date d = null;
		SimpleDateFormat sdf = null;
		try
		{
			// Tries the locale's short date-time style first, then the default style. The first
			// parser that succeeds wins, and null comes back if all of them fail.
			d = SimpleDateFormat.getInstance().parse(dateTime);
		}
		catch (ParseException e)
		{
			try
			{
				d = SimpleDateFormat.getDateTimeInstance().parse(dateTime);
			}
			catch (ParseException f)
			{
				try
				{
					// 12-hour form with marker, e.g. "03/14/2012 02:30 PM".
					sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm aa");
					d = sdf.parse(dateTime);
				}
				catch (ParseException g)
				{
					try
					{
						// 24-hour form without a colon, e.g. "03/14/2012 1430".
						sdf = new SimpleDateFormat("MM/dd/yyyy HHmm");
						d = sdf.parse(dateTime);
					}
					catch (ParseException h)
					{
						try
						{
							sdf = new SimpleDateFormat("MMM dd");
							d = sdf.parse(dateTime.substring(4));
						}
						catch ( ParseException i ) {}
						catch ( IndexOutOfBoundsException j ) {}
						
						try
						{
							sdf = new SimpleDateFormat("MMM d");
							d = sdf.parse(dateTime.substring(4));
						}
						catch ( ParseException i ) {}
						catch ( IndexOutOfBoundsException j ) {}

						// Expects a leading token, then month, day, hour, minute and an AM/PM
						// marker, e.g. "Wed 03/14 02:30 PM". The year always comes from the
						// current clock.
						String[] dateParts = dateTime.split("[ /:]");
						if (dateParts.length >= 6)
						{
							int month;
							int day;
							int hour;
							int min;
							int add12ForComponent5;
							try
							{
								month = Integer.parseInt(dateParts[1]) - 1;
								day = Integer.parseInt(dateParts[2]);
								hour = Integer.parseInt(dateParts[3]);
								min = Integer.parseInt(dateParts[4]);
								// Case-sensitive: only the exact "PM" adds 12 hours.
								add12ForComponent5 = (dateParts[5].equals("PM") ? 12 : 0);
							}
							catch (NumberFormatException i)
							{
								// d holds the month-and-day parse above, or null when it failed too.
								return d;
							}
							hour = hour % 12 + add12ForComponent5;
							
							GregorianCalendar now = new GregorianCalendar();
							GregorianCalendar calDate = new GregorianCalendar(now.get(Calendar.YEAR), month, day, hour, min);
							d = calDate.getTime();
						}
					}
				}
			}
		}

		return d;
	}
	
	/**
	 * Convert a date to a month and day string label
	 * @param context The Context
	 * @param theDate 
	 * @return localized String with appropriate format
	 */
	public static String monthDayYearLabelFromDate(Context context, Date theDate)
	{
		// Uses the user's system date-format setting. The output is the same as
		// calendarLabelFromDate.
		return DateFormat.getDateFormat(context).format(theDate);
	}
	
	/**
	 * Convert a date to a month and day string label (system settings-dependent)
	 * @param context The Context
	 * @param theDate 
	 * @return localized String with appropriate format
	 */
	public static String calendarLabelFromDate(Context context, Date theDate)
	{
		return DateFormat.getDateFormat(context).format(theDate);
	}
	
	/**
	 * Convert from Epic dimensional date format (EEE MMM dd HH:mm" yyyy) to Java Date.
	 * @param time String to be translated
	 * @return Java Date equivalent to specified date
	 */
	@SuppressWarnings("deprecation")
	public static Date dmdToJavaDate(String time)
	{
		// input format: EEE MMM dd HH:mm" yyyy
		
		GregorianCalendar calendar = new GregorianCalendar();
		// Needs at least three space-separated tokens, or the array access below throws
		// ArrayIndexOutOfBoundsException.
		String[] timeParts = time.split(" ");
		String monthStr = timeParts[1];
		String dayStr = timeParts[2];
		int monthVal = 0;

		// Unrecognised month abbreviations leave monthVal at 0 (January).
		if ( ! monthStr.equalsIgnoreCase("Jan") )
		{
			if ( monthStr.equalsIgnoreCase("Feb") )
				monthVal = 1;
			else if ( monthStr.equalsIgnoreCase("Mar") )
				monthVal = 2;
			else if ( monthStr.equalsIgnoreCase("Apr") )
				monthVal = 3;
			else if ( monthStr.equalsIgnoreCase("May") )
				monthVal = 4;
			else if ( monthStr.equalsIgnoreCase("Jun") )
				monthVal = 5;
			else if ( monthStr.equalsIgnoreCase("Jul") )
				monthVal = 6;
			else if ( monthStr.equalsIgnoreCase("Aug") )
				monthVal = 7;
			else if ( monthStr.equalsIgnoreCase("Sep") )
				monthVal = 8;
			else if ( monthStr.equalsIgnoreCase("Oct") )
				monthVal = 9;
			else if ( monthStr.equalsIgnoreCase("Nov") )
				monthVal = 10;
			else if ( monthStr.equalsIgnoreCase("Dec") )
				monthVal = 11;
		}
		// Only month and day are set, so year and time of day keep the current clock values.
		calendar.set(Calendar.MONTH, monthVal);
		
		try
		{
			calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dayStr));
		}
		catch (NumberFormatException e)
		{
			Log.w("EpicDateUtils", dayStr + " is not a valid calendar day");
			// Day 32 rolls over into the next month through the lenient calendar, e.g. January 32
			// becomes February 1.
			calendar.set(Calendar.DAY_OF_MONTH, 32);
		}

		return calendar.getTime();
	}
	
	/**
	 * Construct a Date object from a string representing a schedule-formatted time.
	 * 
	 * @param when		The schedule format time String
	 * @return			The Date if parsing succeeds, null otherwise.
	 */
	public static Date scheduleStrToJavaDate(String when)
	{
		// Schedule date format: yyyy-mm-dd hh:mm:ss
		
		Date time = null;
		// Splitting on space, hyphen, colon or 'T' accepts both "2012-03-14 08:30:00" and
		// "2012-03-14T08:30:00". Fewer than six components throws ArrayIndexOutOfBoundsException,
		// which is not caught here.
		String[] components = when.split("[ \\-:T]");
		
		try
		{
			int year = Integer.parseInt(components[0]);
			int month = Integer.parseInt(components[1]);
			int day = Integer.parseInt(components[2]);
			int hour24 = Integer.parseInt(components[3]);
			int min = Integer.parseInt(components[4]);
			int sec = Integer.parseInt(components[5]);
			
			// Calendar months are zero-based, so "03" becomes 2 (March).
			GregorianCalendar gc = new GregorianCalendar(year, month - 1, day, hour24, min, sec);
			time = gc.getTime();
		}
		catch (NumberFormatException e)
		{
			Log.e("EpicDateUtils", "Bad schedule date format", e);
		}
		
		return time;
	}
	
	/**
	 * Checks whether two dates are on the same day.
	 * 
	 * @param date1	 	the first date
	 * @param date2		the second date
	 * @return			true if and only if the two date arguments refer to the same day
	 */
	public static boolean onSameDay(Date date1, Date date2)
	{
		// Both dates are resolved in the default time zone before comparing.
		Calendar cal1 = Calendar.getInstance();
		Calendar cal2 = Calendar.getInstance();
		cal1.setTime(date1);
		cal2.setTime(date2);
		return onSameDay(cal1, cal2);
	}
	
	/**
	 * Checks whether two calendars are for the same day.
	 * 
	 * @param cal1	 	the first calendar
	 * @param cal2		the second calendar
	 * @return			true if and only if the two calendar arguments represent the same day
	 */
	public static boolean onSameDay(Calendar cal1, Calendar cal2)
	{
	    return cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR) &&
	           cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
	}
	
	/**
	 * Retrieve an interval of time in milliseconds corresponding to a specified number of weeks in the past.
	 * 
	 * @param weeks 		The number of weeks to subtract
	 * @return				The corresponding interval, in milliseconds
	 */
	public static long timeIntervalFromWeeksAgo(int weeks)
	{
		// 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms per week.
		final long millisWeek = daysWeek * hoursDay * minsHour * secsMin * millisSec;
		// Negative result: 2 weeks gives -1,209,600,000.
		return -1 * ( millisWeek * weeks );
	}
	
	/** 
	 * Rounds a date up to the start of the following day
	 * @param date A date
	 * @return The ceil of date
	 */
	public static Date ceilDate(Date date)
	{
		// Always adds a day, so a date already at midnight moves to the next midnight.
		return dateWithOffset( date, 1, 0, 0 );
	}

	/** 
	 * Truncates a date to the start of its day
	 * @param date A date
	 * @return The floor of date
	 */
	public static Date floorDate(Date date)
	{
		return dateWithOffset( date, 0, 0, 0 );
	}
	
	/**
	 * Calculates a date by adding an offset to a specified date. 
	 * Offsets are given for each calendar unit specified in the prototype.  
	 * @param date		The base date. If null, the current date.
	 * @param dayOff	The number of days to add to the base date
	 * @param monthOff	The number of months to add to the base date
	 * @param yearOff	The number of years to add to the base date
	 * @return			A date (time == 00:00:00, the first milisecond of the day) which is the result of the specified computation
	 */
	public static Date dateWithOffset(Date date, int dayOff, int monthOff, int yearOff)
	{
		Calendar calendar = GregorianCalendar.getInstance();
		
		if ( date != null )
			calendar.setTime(date);
		
		// Offsets are added to the raw fields and then normalised, so January 31, 2013 plus one
		// month becomes February 31, which rolls to March 3.
		int intDay = dayOff + calendar.get(Calendar.DAY_OF_MONTH);
		int intMonth = monthOff + calendar.get(Calendar.MONTH);
		int intYear = yearOff + calendar.get(Calendar.YEAR);
		
		// clear() drops the time fields, so the result is local midnight.
		calendar.clear();
		calendar.set(intYear,intMonth,intDay);
		
		Date dateWithOffset = calendar.getTime();
		return dateWithOffset;
	}
	
	/**
	 * Returns a fixed-size list of dates from start to end, inclusive.
	 * @param start Start date
	 * @param end End date
	 * @param num Number of dates
	 * @return List of dates
	 */
	public static ArrayList<Date> dateListForDates(Date start, Date end, int num)
	{
		ArrayList<Date> dateList = new ArrayList<Date>(num);
		Calendar calendar = GregorianCalendar.getInstance();
		
		calendar.setTime(end);
		long endMil = calendar.getTimeInMillis();
		
		calendar.setTime(start);
		long startMil = calendar.getTimeInMillis();
		
		// num of 1 divides by zero. Integer division can leave the last date short of end, e.g. 0
		// to 10 ms with num 4 gives 0, 3, 6, 9.
		long increment = (endMil - startMil) / (num - 1);
		
		for (int i = 0; i < num; ++i)
		{
			calendar.setTimeInMillis(startMil + i * increment);
			dateList.add(calendar.getTime());
		}
		
		return dateList;
	}
	
	/**
	 * Returns a list of dates describing the number of years from the specified date.
	 * @param date Reference date
	 * @param numYears Number of years
	 * @param dateResolution Dates within @a dateResolution months of eachother are grouped together
	 * @return List of dates
	 */
	public static ArrayList<Date> dateListForYearsFromDate(Date date, int numYears, int dateResolution)
	{
		ArrayList<Date> dateList = new ArrayList<Date>();
		Calendar calendar = GregorianCalendar.getInstance();
		
		calendar.setTime(date);
		int yearInt = calendar.get(Calendar.YEAR);
		int monthInt = calendar.get(Calendar.MONTH);
		
		// Keeps only year and month, giving the first of the month at 00:00.
		calendar.clear();
		calendar.set(Calendar.YEAR,yearInt);
		calendar.set(Calendar.MONTH,monthInt);
		
		dateList.add(calendar.getTime());
		
		// dateResolution must be nonzero. With 1 year and resolution 3 there are 4 steps back, so
		// the list holds 5 dates.
		for (int i=0; i < numYears*12/dateResolution; ++i)
		{
			// Negative month values roll back into the previous year.
			monthInt = calendar.get(Calendar.MONTH) - dateResolution;
			calendar.set(Calendar.MONTH, monthInt);
			dateList.add(calendar.getTime());
		}
		
		return dateList;
	}
	
	/**
	 * Calculates a list of dates describing the specified quantity of intervals from 
	 * 00:00:00 on the first day of the current interval period. 
	 * @param date Reference date
	 * @param dateIntervalType Type of interval for which to generate dates (1: days, 2: months).
	 * @param dateQuantity Quantity of dates required
	 * @param resolution Dates spaced every @a resolution dates
	 * @return List of dates
	 */
	public static ArrayList<Date> dateListForIntervalFromDate(Date date, int dateIntervalType, int dateQuantity, int resolution)
	{
		ArrayList<Date> dateList = new ArrayList<Date>();
		Calendar calendar = GregorianCalendar.getInstance();
		
		switch (dateIntervalType)
		{
		case 1:
			
			// Starts at the midnight after date and steps backwards. With dateQuantity 7 and
			// resolution 1 the list holds 8 dates; resolution must be positive for the loop to
			// end.
			calendar.setTime( EpicDateUtils.ceilDate(date) );
			dateList.add(calendar.getTime());
			
			for (int i = 0; i < dateQuantity; i += resolution)
			{
				int dayInt = calendar.get(Calendar.DAY_OF_MONTH) - resolution;
				calendar.set(Calendar.DAY_OF_MONTH, dayInt);
				dateList.add(calendar.getTime());
			}
			
			break;
		
		case 2:
			
			calendar.setTime(date);
			int intYear = calendar.get(Calendar.YEAR);
			// Month + 1 starts the list at the following month; December gives 12, which rolls to
			// January of the next year.
			int intMonth = calendar.get(Calendar.MONTH) + 1;
			
			calendar.clear();
			calendar.set(Calendar.YEAR,intYear);
			calendar.set(Calendar.MONTH,intMonth);
			
			dateList.add(calendar.getTime());
			
			for (int i = 0; i < dateQuantity; i += resolution)
			{
				intMonth = calendar.get(Calendar.MONTH) - resolution;
				calendar.set(Calendar.MONTH,intMonth);
				dateList.add(calendar.getTime());
			}

			break;
			
		// Unknown interval types return an empty list.
		default:
			break;
		}

		return dateList;
	}
}
