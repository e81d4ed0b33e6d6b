/*
 * Holds a date window for a chart and the evenly spaced dates used to label it. setRangeType picks
 * a mode and recomputes the public startDate and endDate, where startDate is the later bound and
 * endDate the earlier one. getDates then splits that span into five points, and shiftRange moves
 * the window by its own length. The constructor selects mode 4, which runs from the day after
 * fromDate back to the start of toDate's day.
 */
package com.brivitra.clinical.clinicalreview.chartview;

import android.content.Context;
import android.text.format.DateFormat;

import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.haiku.android.infrastructure.LocalizedFormatter2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateRange
{
    /**
     * Public, and changed in place by shiftRange and by mode 1, so anyone holding these Date
     * objects sees the changes.
     */
    public Date endDate, startDate;
    private Date fromDate, toDate;
    private LocaleFormatting formatter;
    private int rangeType;

    public DateRange(Date toDate, Date fromDate, LocaleFormatting lf)
    {
        this.toDate = toDate;
        this.fromDate = fromDate;
        formatter = lf;
        // Mode 4 assigns endDate a new object; mode 1 depends on that because it calls setTime on
        // the existing endDate.
        this.setRangeType(4);
    }

    /**
     * Every known mode uses five label points; any other mode yields -1.
     */
    private int getStepCount()
    {
        switch (rangeType) {
            case 1:
            case 2:
            case 3:
            case 4:
                return 5;
        }
        return -1;
    }

    public String formatDate(Context context, Date date)
    {
        return formatter.formatDate(date, "MM/dd/yyyy", DateFormat.getDateFormat(context));
    }

    /**
     * Mode 1 spans one week back from startDate, because weeksInMillis returns a negative amount.
     * Mode 2 sets endDate by calling addDate on startDate with -1 in its second unit argument.
     * Mode 3 uses the first and last of the monthly dates, which lie twelve months apart.
     */
    private void recalculateRange()
    {
        switch (rangeType) {
            case 1:
                startDate = LocalizedFormatter2.getNextDay(fromDate);
                endDate.setTime(startDate.getTime() + DateRangeHelper.weeksInMillis(1));
                break;
            case 2:
                startDate = LocalizedFormatter2.getNextDay(fromDate);
                endDate = LocalizedFormatter2.addDate(startDate, 0, -1, 0);
                break;
            case 3:
                ArrayList<Date> months = DateRangeHelper.monthlyDates(fromDate, 1, 2);
                startDate = months.get(0);
                endDate = months.get(months.size() - 1);
                break;
            case 4:
                startDate = LocalizedFormatter2.getNextDay(fromDate);
                endDate = LocalizedFormatter2.getStartOfDay(toDate);
                // step back a day at a time until the span in days divides evenly into the label steps
                while (((startDate.getTime() - endDate.getTime()) / (1000 * 60 * 60 * 24)) % (getStepCount() - 1) != 0) {
                    // Moving endDate back lengthens the span. A 10-day span loops twice to reach
                    // 12 days, which 4 divides, so each label step is a whole number of days. The
                    // day count comes from integer division of milliseconds.
                    endDate = LocalizedFormatter2.addDate(endDate, -1, 0, 0);
                }

                break;
        }
    }

    public int getRangeType()
    {
        return rangeType;
    }

    public ArrayList<Date> getDates()
    {
        // Passes the earlier bound first, so the list runs forward in time from endDate to
        // startDate.
        ArrayList<Date> dates = DateRangeHelper.spacedDates(endDate, startDate, this.getStepCount());
        return dates;
    }

    public boolean shiftRange(boolean forward)
    {
        // all dates mode doesn't allow for shifting
        if (rangeType == 4)
            return false;
        // The interval is the window's own length, so a shift moves the window by exactly one
        // span, and backward negates it. Both Date objects are changed in place.
        long interval = startDate.getTime() - endDate.getTime();
        if (!forward)
            interval *= -1;
        endDate.setTime(endDate.getTime() + interval);
        startDate.setTime(startDate.getTime() + interval);

        return true;
    }

    public void setRangeType(int rangeType)
    {
        this.rangeType = rangeType;
        this.recalculateRange();
    }

    private static class DateRangeHelper {
        /**
         * Starts at the first day of the month after startDate, at midnight, then adds earlier
         * month starts spaced monthInterval apart, newest first. clear() resets every field, so
         * the day falls back to the first and the time to midnight. With monthCount 1 and
         * monthInterval 2 the loop runs 12 / 2 = 6 times, giving seven dates across twelve months.
         * A month set below zero rolls back into the previous year because the calendar is lenient
         * by default.
         */
        public static ArrayList<Date> monthlyDates(Date startDate, int monthCount, int monthInterval)
        {
            ArrayList<Date> dates = new ArrayList<Date>();
            Calendar cal = GregorianCalendar.getInstance();
            cal.setTime(startDate);
            cal.add(Calendar.MONTH, 1);
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH);
            cal.clear();
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, month);
            dates.add(cal.getTime());
            for (int idx = 0; idx < ((monthCount * 12) / monthInterval); ++idx) {
                cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) - monthInterval);
                dates.add(cal.getTime());
            }
            return dates;
        }

        public static long weeksInMillis(int weeks)
        {
            // The result is negative, so adding it moves a time backwards: one week is
            // -604,800,000 ms. The cast to long comes before the multiplication, so the product is
            // computed in long arithmetic and does not overflow int.
            return (long) weeks * 1000 * 60 * 60 * 24 * 7 * -1;
        }

        /**
         * Splits the span into dateCount - 1 equal millisecond steps starting at startDate;
         * dateCount must be at least 2, since 1 would divide by zero. With a 12-day span and five
         * dates, each step is three days. The step uses integer division, so the last date can
         * fall up to dateCount - 2 ms short of endDate.
         */
        public static ArrayList<Date> spacedDates(Date startDate, Date endDate, int dateCount)
        {
            ArrayList<Date> dates = new ArrayList<Date>(dateCount);
            Calendar cal = GregorianCalendar.getInstance();
            cal.setTime(endDate);
            long endMS = cal.getTimeInMillis();
            cal.setTime(startDate);
            long startMS = cal.getTimeInMillis();
            long interval = (endMS - startMS) / (dateCount - 1);
            for (int idx = 0; idx < dateCount; ++idx) {
                cal.setTimeInMillis((long) idx * interval + startMS);
                dates.add(cal.getTime());
            }
            return dates;
        }
    }
}
