package com.brivitra.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DateUtil
{
    /**
     * Rounds a calendar to the next multiple of the provided minute interval. If the given calendar is already an interval,
     * it will not be changed.
     *
     * @param calendar
     *            calendar to round
     * @param minuteInterval interval (in minutes) to round to. Must be a minute between 1 and 59 (inclusive)
     * @return a copy with the next valid minute interval. For example, with an hour of 8 and minute of 7 with minuteInterval 5,
     *         the input to 8:07 would change to 8:10.
     */
    public static Calendar roundUpToMinuteInterval(Calendar calendar, int minuteInterval)
    {
        if (minuteInterval < 1 || minuteInterval > 59)
        {
            throw new IllegalArgumentException("Minute rounding interval must be between 0 and 59.");
        }

        Calendar cal = copyCalendar(calendar);
        int mod = cal.get(Calendar.MINUTE) % minuteInterval;

        if (mod != 0)
        {
            cal.add(Calendar.MINUTE, minuteInterval - mod);
        }

        return cal;
    }

    /**
     * Clear the time fields of a calendar.
     * @param calendar the Calendar to be cleared.
     */
    public static void clearTime(Calendar calendar)
    {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }


    /**
     * This method converts a Date object to an UTC Date
     * Example: "6/25/2010 7:20:00 PM" UTC -> "6/25/2010 12:00:00 AM" UTC
     * @param date to be converted
     * @return the start of the date's local calendar day, in UTC
     */
    public static Date toUtcDate(Date date)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        Calendar utcCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utcCal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
        clearTime(utcCal);
        return utcCal.getTime();
    }

    /**
     * Converts a Date object to an UTC Date
     * Example: "6/25/2010 7:20:21 PM" UTC -> "6/25/2010 7:20:00 PM" UTC
     * @param date Date to be converted to UTC
     * @return UTC Minute version of date.
     */
    public static Date toUtcMinute(Date date)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        Calendar utcCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utcCal.set(cal.get(Calendar.YEAR),
                   cal.get(Calendar.MONTH),
                   cal.get(Calendar.DATE),
                   cal.get(Calendar.HOUR_OF_DAY),
                   cal.get(Calendar.MINUTE), 0);
        utcCal.set(Calendar.MILLISECOND, 0);
        return utcCal.getTime();
    }

    public static Date parseTimeSeconds(String seconds)
    {
        if (seconds == null || seconds.isEmpty())
        {
            return null;
        }

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, (Integer.parseInt(seconds) / (60 * 60)));
        cal.set(Calendar.MINUTE, ((Integer.parseInt(seconds) / 60)) % 60);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /**
     * Converts a UTC date to a normal date. (used by a UTC perspective to get a time in the "their time"'s perspective)
     * Example: "6/25/2010 7:20:00 PM" UTC -> "6/25/2010 12:20:00 PM" GMT-7
     * @param date the date.
     * @return the date converted.
     */
    public static Date fromUtcMinute(Date date)
    {
        Calendar utcCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utcCal.setTime(date);

        Calendar cal = Calendar.getInstance();
        cal.set(utcCal.get(Calendar.YEAR),
                utcCal.get(Calendar.MONTH),
                utcCal.get(Calendar.DATE),
                utcCal.get(Calendar.HOUR_OF_DAY),
                utcCal.get(Calendar.MINUTE), 0);
        cal.set(Calendar.MILLISECOND, 0);

        return cal.getTime();
    }

    /**
     * Creates a copy of the given Calendar.
     *
     * @param calendar to copy
     * @return a copy of the given Calendar
     */
    public static Calendar copyCalendar(Calendar calendar)
    {
        if (calendar == null)
        {
            return null;
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(calendar.getTime());

        return cal;
    }

    /**
     * Copies a Date object. This method is null-safe.
     * @param date the date to copy.
     * @return a new Date object.
     */
    public static Date copyDate(Date date)
    {
        if (date == null)
        {
            return null;
        }

        return new Date(date.getTime());
    }

    /**
     * Truncates the date to the minute.
     *
     * @param date date to truncate
     * @return date truncated to the minute
     */
    public static Date truncateToMinute(Date date)
    {
        return roundDownToMinuteInterval(date, 1);
    }

    /**
     * Rounds the given date down to the previous multiple of the given minute interval. If the given date is already an interval,
     * it will not be changed.
     *
     * @param date   date to round
     * @param minuteInterval interval (in minutes) to round date down to. Must be a minute between 1 and 60 (inclusive) or
     *                       else it will be coerced into one of these values.
     * @return a date with the previous valid minute interval
     */
    public static Date roundDownToMinuteInterval(Date date, int minuteInterval)
    {
        if (minuteInterval > 60)
        {
            minuteInterval = 60;
        }
        else if (minuteInterval < 1)
        {
            minuteInterval = 1;
        }

        Calendar cal = Calendar.getInstance();

        if (date != null)
        {
            cal.setTime(date);
        }

        cal.set(Calendar.MINUTE, cal.get(Calendar.MINUTE) / minuteInterval * minuteInterval);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        return cal.getTime();
    }

    /**
     * Gives the number of days between two dates
     * Neither dates can be null otherwise it will cause NPE
     * @return daysBetween the number of days between two dates
     */
    public static long daysBetween(Date date1, Date date2)
    {
        Calendar cal1 = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal1.setTime(date1);
        Calendar cal2 = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal2.setTime(date2);

        clearTime(cal1);
        clearTime(cal2);

        long daysBetween =
                TimeUnit.DAYS.convert(cal2.getTimeInMillis() - cal1.getTimeInMillis(), TimeUnit.MILLISECONDS);
        return daysBetween;
    }

    /**
     * Decode a date.
     * @param s the URL encoded, IsoDate formatted string
     * @return the Date object
     */
    public static Date decodeDate(String s)
    {
        String encodedIsoDate;
        try
        {
            encodedIsoDate = URLDecoder.decode(s, "UTF-8");
            return new IsoDateFormat().parse(encodedIsoDate);
        }
        catch (ParseException | UnsupportedEncodingException e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Encode a date in IsoDate format.
     * @param date the Date object.
     * @return URL encoded date.
     */
    public static String encodeDate(Date date)
    {
        String isoDate;
        try
        {
            isoDate = URLEncoder.encode(new IsoDateFormat().format(date), "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            throw new RuntimeException(e);
        }
        return isoDate;
    }

    /**
     * Gets a Date instance representing the date and time at the beginning of the current day in the device's time zone.
     *
     * @return a Date instance representing the date and time at the beginning of the current day in the device's time zone.
     */
    public static Date today()
    {
        Date now = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(now);
        clearTime(cal);
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        return cal.getTime();
    }

    /**
     * Gets a Date instance representing the date and time at the beginning of the current day in the UTC time zone.
     *
     * @return a Date instance representing the date and time at the beginning of the current day in the UTC time zone.
     */
    public static Date todayUtc()
    {
        return DateUtil.toUtcDate(new Date());
    }

    /**
     * Utility method used to add time to a date. You should use
     * {@link #addToDate(Date, int, int, TimeZone)} to be able to specify a specific
     * timezone.
     * @param originalDate the date to add to
     * @param unit the Calendar field to add to
     * @param amountToAdd the amount to add
     * @return the resulting date.
     */
    @Deprecated
    public static Date addFieldLegacy(Date originalDate, int unit, int amountToAdd)
    {
        return addToDate(originalDate, unit, amountToAdd, null);
    }

    /**
     * Utility method used to add time to a date. If timeZone is null, it will
     * assume the time zone of the device.
     * @param originalDate the date to add to
     * @param unit the Calendar field to add to
     * @param amountToAdd the amount to add
     * @param timeZone the time zone to use, or null for the device's
     * @return the resulting date.
     */
    public static Date addToDate(Date originalDate, int unit, int amountToAdd, TimeZone timeZone)
    {
        Calendar cal = null;

        if (timeZone == null)
        {
            cal = Calendar.getInstance();
        }
        else
        {
            cal = Calendar.getInstance(timeZone);
        }

        cal.setTime(originalDate);
        cal.add(unit, amountToAdd);
        return cal.getTime();
    }

    /**
     * @param date the date to truncate
     * @return Date with hours, minutes, seconds, and milliseconds set to zero. In other words, date will be at the beginning
     * of its day
     */
    public static Date startOfDay(Date date)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }
}
