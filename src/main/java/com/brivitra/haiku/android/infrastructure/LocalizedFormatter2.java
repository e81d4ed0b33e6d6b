package com.brivitra.haiku.android.infrastructure;

import android.content.Context;

import com.brivitra.model.DayOfWeek;
import com.brivitra.util.DateSerialUtil;
import com.brivitra.util.EnumUtil;

import java.net.URL;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Formats dates, times and numbers for the application's locale, using the device's own date and
 * time formats when a caller passes no DateFormat.
 */
public final class LocalizedFormatter2 extends LocalizedFormatter implements LocaleFormatting {

	/** To be used for date calculations that are independent of TimeZone. This means dates
	 * will always be the same year, month and day. */
	public static final Calendar utcCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
	
	private final Context appContext;	
	
	static {
		// Pins the shared UTC calendar to a fixed midnight, 31 Dec 1840 00:00:00.000 UTC, so every
		// field starts from a known value.
		utcCalendar.set(1840, Calendar.DECEMBER, 31, 0, 0, 0);
		utcCalendar.set(Calendar.MILLISECOND, 0);
	}	    

	public LocalizedFormatter2(Context context) {
		super(context.getApplicationContext().getResources().getConfiguration().locale);
	    // Holds the application context rather than the caller's, so a short-lived Activity is not
	    // kept reachable.
	    appContext = context.getApplicationContext();
	}

    public static Date parseDate(String dateString) {
        return DateSerialUtil.parseSerialDate(dateString);
    }

    /**
     * Get the next day from a given date. 
     * @param date the original date, or null for the current date
     * @return new date
     */
    public static Date getNextDay(Date date) {
    	return addDate(date, 1, 0, 0);
    }
    
	/**
	 * Add some offset to a Date
	 * @param date The original date.
	 * @param day The day offset
	 * @param month the month offset
	 * @param year the year offset
	 * @return The new date.
	 */
	public static Date addDate(Date date, int day, int month, int year) {
    	// Uses the default time zone; a null date starts from now.
    	Calendar calendar = GregorianCalendar.getInstance();
    	if (date != null) calendar.setTime(date);	
    	
    	// Calendar is lenient, so offsets may overflow a field: Jan 31 plus 1 day becomes
    	// set(year, 0, 32), which resolves to Feb 1.
    	day += calendar.get(Calendar.DAY_OF_MONTH);
    	month += calendar.get(Calendar.MONTH);
    	year += calendar.get(Calendar.YEAR);
    	
    	// Clearing drops the time of day, so the result is local midnight of the target day.
    	calendar.clear();
    	calendar.set(year, month, day);    	
		return calendar.getTime();
	}
	
	/**
	 * Get the start of day from a given date. 
	 * @param date the original date, or null for the current date
	 * @return new date
	 */
	public static Date getStartOfDay(Date date) {		
		// Zero offsets give local midnight of the same day.
		return addDate(date, 0, 0, 0);
	}
	
	public static String formatCalendar(Calendar calendar) {
		return DateSerialUtil.toUnixTimeString(calendar);
	}

	public static Calendar parseCalendar(String strCalendar) {
		return DateSerialUtil.parseCalendarWithZone(strCalendar);
	}
	
	public static Date parseDateString(String strDate) {
		return DateSerialUtil.parseDateWithTime(strDate);
	}

	/**
	 * Each calendar is read in its own time zone, so two calendars in different zones can disagree
	 * even for the same instant.
	 */
	public static boolean isSameDayOfCalendars(Calendar one, Calendar two) {
		return one.get(Calendar.DAY_OF_YEAR) == two.get(Calendar.DAY_OF_YEAR) && one.get(Calendar.YEAR) == two.get(Calendar.YEAR) ;
	}

	public static boolean isSameDayOfDates(Date one, Date two) {
		// Both dates are read in the default time zone.
		Calendar calOne = Calendar.getInstance();
		Calendar calTwo = Calendar.getInstance();
		calOne.setTime(one);
		calTwo.setTime(two);
		return isSameDayOfCalendars(calOne, calTwo);		
	}

	public static boolean isSameYear(Date one, Date two) {
		Calendar calOne = Calendar.getInstance();
		Calendar calTwo = Calendar.getInstance();
		calOne.setTime(one);
		calTwo.setTime(two);
		return calOne.get(Calendar.YEAR) == calTwo.get(Calendar.YEAR);
	}

 	/**
 	 * Tries each format in turn and returns the first that parses; null means no format matched.
 	 */
 	public static Date parseDateFallback(String pszDateValue) {

		try {
			return DateFormat.getInstance().parse(pszDateValue);
		} catch(ParseException e) {
           // First failure, try date and time
        }
        try {
            return DateFormat.getDateTimeInstance().parse(pszDateValue);
        } catch(ParseException e) {
           // Second failure, try US date format
        }
        try {
			SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy hh:mm aa");
			return df.parse(pszDateValue);
		} catch(ParseException e) {
			// Third failure, try US date format w/o colon
		}
		try {
 			SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HHmm");
 			return df.parse(pszDateValue);
 		} catch(ParseException e) {
 			// Fourth failure, try Shamrock date without year
		}
        try {
        	// Shamrock dates before current year rollover have the format "Dec 31". The parse
        	// has no year and gives 1970, so the date is moved to the current year, as the manual
        	// parse below does.
        	return addDate(new SimpleDateFormat("MMM dd").parse(pszDateValue.substring(4)), 0, 0, Calendar.getInstance().get(Calendar.YEAR) - 1970);
        } catch(ParseException | IndexOutOfBoundsException ignore) {
        }
		try {
			return addDate(new SimpleDateFormat("MMM d").parse(pszDateValue.substring(4)), 0, 0, Calendar.getInstance().get(Calendar.YEAR) - 1970);
		} catch(ParseException | IndexOutOfBoundsException ignore) {
		}

		// Last ditch attempt: parse out the date manually
		String[] dateParts = pszDateValue.split("[ /:]");  // at this point, the 0 result will be a day of week, so we can ignore it.
		// Needs weekday, month, day, hour, minute and marker: "Tue 3/14 2:05 PM" splits into six
		// parts.
		if(dateParts.length < 6) return null;

		int month, day, hours, minutes;

		try {
			month = Integer.parseInt(dateParts[1]);
			day = Integer.parseInt(dateParts[2]);
			hours = Integer.parseInt(dateParts[3]);
			minutes = Integer.parseInt(dateParts[4]);
		} catch (NumberFormatException e1) {
			return null;
		}

		// Hours are on a 12-hour clock; only the exact marker "PM" adds 12 hours.
		hours = hours % 12 + (dateParts[5].equals("PM") ? 12 : 0);

		GregorianCalendar cal = new GregorianCalendar();
		// The input has no year, so the current year in the default zone is used.
		cal = new GregorianCalendar(cal.get(Calendar.YEAR), month - 1, day, hours, minutes);
		return cal.getTime();
    }

	@Override
	public String formatDateTime(Date d, String datePattern, String timePattern, DateFormat dateFormat, DateFormat timeFormat) {
		// Date and time are joined by one space; the pattern arguments are not used here.
		return (dateFormat == null ? android.text.format.DateFormat.getDateFormat(appContext): dateFormat).format(d)
				+ " " + (timeFormat == null ? android.text.format.DateFormat.getTimeFormat(appContext) : timeFormat).format(d);
	}

	@Override
	public DayOfWeek getFirstDayOfWeek() {
		// The week start comes from this formatter's locale, not the device default.
		Calendar gregorianCalendar = Calendar.getInstance(getLocale());
		return EnumUtil.findByValue(DayOfWeek.class, gregorianCalendar.getFirstDayOfWeek());
	}

	@Override
	public String formatDecimal(double value, boolean grouping, int maxFractionDigits) {
		// A new NumberFormat per call, since NumberFormat instances are not thread-safe.
		NumberFormat nf = NumberFormat.getInstance(locale);
		nf.setGroupingUsed(grouping);
		nf.setMaximumFractionDigits(maxFractionDigits);
		return nf.format(value);
	}

	@Override
	public String formatDate(Date date, String datePattern, DateFormat dateFormat) {
		return (dateFormat == null ? android.text.format.DateFormat.getDateFormat(appContext) : dateFormat).format(date);
	}

	@Override
	public String formatNumberWith(double value, NumberFormat formatter) {
		return formatter.format(value);
	}

	@Override
	public String formatNumber(double value, boolean grouping) {
		// At most three fraction digits: 1234.56789 with grouping gives "1,234.568" in an English
		// locale.
		return formatDecimal(value, grouping, 3);
	}

	@Override
	public String formatTime(Date time, String timePattern, DateFormat formatter) {
		return (formatter == null ? android.text.format.DateFormat.getTimeFormat(appContext): formatter).format(time);
	}

	@Override
	public String formatInteger(int value, NumberFormat numberFormat) {
		// Callers without a format of their own pass null: the locale's integer format.
		return (numberFormat != null ? numberFormat : NumberFormat.getIntegerInstance(getLocale())).format(value);
	}

	@Override
	public double parseDouble(String s, boolean grouping) throws ParseException {
		// A null value raises IllegalArgumentException, not ParseException.
		if (s == null) {
			throw new IllegalArgumentException("The value must not be null");
		}

		DecimalFormat decimalFormat = new DecimalFormat();
		decimalFormat.setGroupingUsed(grouping);
		// Parsing stops at the first character it cannot read, so trailing text is ignored.
		Number value = decimalFormat.parse(s);
		return value.doubleValue();
	}

	@Override
	public URL getBaseUrl() {
		return null;
	}

	/**
	 * These values are fixed and do not change with the locale; null means none is supplied.
	 */
	@Override
	public String getDecimalSeparator() {
		return ".";
	}

	@Override
	public boolean isRightToLeft() {
		return false;
	}

	@Override
	public boolean isAlwaysShowSeconds() {
		return false;
	}

	@Override
	public String getCurrencySymbol() {
		return null;
	}

	@Override
	public String getPlusSign() {
		return null;
	}

	@Override
	public String getMinusSign() {
		return "-";
	}

	@Override
	public String getGroupSeparator() {
		return ",";
	}

	@Override
	public boolean isGroupingEnabledByDefault() {
		return true;
	}
}
