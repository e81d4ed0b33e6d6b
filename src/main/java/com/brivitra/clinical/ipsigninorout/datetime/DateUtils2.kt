@file:JvmName("DateUtils2")

package com.brivitra.clinical.ipsigninorout.datetime;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Add minutes to date
 *
 * @param date    [IN]  the original date
 * @param minutes [IN]  number of minutes to add or sub, positive for add, and negative for sub
 * @return the new date added or sub minutes
 */
fun addMinutes(date: Date, minutes: Int): Date {
    // Works on a copy in the default time zone. A negative count moves back, so -90 from 10:00
    // gives 08:30.
    val result = Date(date.time)
    val calendar = Calendar.getInstance()
    calendar.time = result
    calendar.add(Calendar.MINUTE, minutes)
    return calendar.time
}


/**
 * convert Calendar to java Date
 * @return date if calendar is not null else return null
 */
fun Calendar?.toDate(): Date? {
    return this?.time
}

/**
 * convert java Date to Calendar
 * @return Calendar if date is not null else return null
 */
fun Date?.toCalendar(): Calendar? {
    // A null receiver gives null, not the current time. Otherwise the Calendar uses the default
    // time zone and locale.
    return this?.let {
        val calendar = Calendar.getInstance()
        calendar.time = this
        calendar
    }
}

/**
 * format a java Date as "M/dd/yyyy HHmm"
 * @return formatted string of date in "M/dd/yyyy HHmm"
 */
@SuppressLint("SimpleDateFormat")
fun Date?.formatDateTime(): String {
    // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe. The
    // month has no zero padding, the day does, and the time is 24-hour with no separator, so
    // quarter past two in the afternoon prints as 1415.
    val dateFormat = SimpleDateFormat("M/dd/yyyy HHmm")
    // A null receiver gives an empty string, never null.
    return if (this == null) "" else dateFormat.format(this)
}
