package com.brivitra.haiku.android.util;

import android.content.Context;
import android.text.format.DateUtils;

import com.brivitra.haiku.android.infrastructure.LocaleFormatting;

import java.util.Calendar;
import java.util.Date;

/**
 * Dates said relative to today: "Today", "Tomorrow", "Yesterday" or the date, with the time when the mode asks for it.
 */
public final class RelativeDates {

    public enum TimeDisplayMode {
        AlwaysIncludeTime,
    }

    public static String formatRelativeToNow(Date date, Context context, TimeDisplayMode mode, LocaleFormatting formatting) {
        if (date == null) {
            return "";
        }
        Date now = new Date();
        String day;
        if (isSameDay(date, now) || isSameDay(date, new Date(now.getTime() + DateUtils.DAY_IN_MILLIS))
            || isSameDay(date, new Date(now.getTime() - DateUtils.DAY_IN_MILLIS))) {
            day = DateUtils.getRelativeTimeSpanString(date.getTime(), now.getTime(), DateUtils.DAY_IN_MILLIS).toString();
        } else {
            day = formatting != null ? formatting.formatDateShort(date) : DateUtils.formatDateTime(context, date.getTime(), DateUtils.FORMAT_SHOW_DATE);
        }

        if (mode != TimeDisplayMode.AlwaysIncludeTime) {
            return day;
        }
        String time = DateUtils.formatDateTime(context, date.getTime(), DateUtils.FORMAT_SHOW_TIME);
        return day + " " + time;
    }

    /**
     * The minute of the hour (0 to 59) of the date.
     */
    public static int getMinute(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.MINUTE);
    }

    public static boolean isSameDay(Date first, Date second) {
        Calendar a = Calendar.getInstance();
        a.setTime(first);
        Calendar b = Calendar.getInstance();
        b.setTime(second);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * True when the date falls before the day that is the given number of days before today.
     */
    public static boolean isOlderThanDays(Date date, int days) {
        Calendar limit = Calendar.getInstance();
        com.brivitra.util.DateUtil.clearTime(limit);
        limit.add(Calendar.DAY_OF_YEAR, -days);
        return date.before(limit.getTime());
    }
}
