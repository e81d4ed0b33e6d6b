package com.brivitra.haiku.android.util;

import com.brivitra.model.DayOfWeek;
import com.brivitra.util.DateUtil;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

/**
 * The days a date picker may offer, from minDate to maxDate, with the week starting on
 * firstDayOfWeek.
 */
public class DateRange implements Serializable {
    public final DayOfWeek firstDayOfWeek;
    public final Date minDate;
    public final Date maxDate;

    public DateRange(DayOfWeek firstDayOfWeek, Date minDate, Date maxDate) {
        this.firstDayOfWeek = firstDayOfWeek;
        this.minDate = minDate;
        this.maxDate = maxDate;
    }

    /**
     * Today at midnight.
     */
    public static Date today() {
        Calendar cal = Calendar.getInstance();
        DateUtil.clearTime(cal);
        return cal.getTime();
    }

    /**
     * Tomorrow at midnight.
     */
    public static Date tomorrow() {
        Calendar cal = Calendar.getInstance();
        DateUtil.clearTime(cal);
        cal.add(Calendar.DAY_OF_MONTH, 1);
        return cal.getTime();
    }
}
