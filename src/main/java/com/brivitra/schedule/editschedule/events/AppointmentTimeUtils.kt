/*
 * Returns the chosen day at the current hour and minute, pushed to a later 5-minute boundary by
 * DateUtil.roundUpToMinuteInterval.
 */
@file:JvmName("AppointmentTimeUtils")

package com.brivitra.schedule.editschedule.events

import com.brivitra.util.DateUtil

import java.util.Calendar
import java.util.Date

fun getNextAvailableSlot(selectedDate: Date): Date {

    val currentTime = Calendar.getInstance()
    val selectedInstant = Calendar.getInstance()
    selectedInstant.time = selectedDate

    DateUtil.clearTime(selectedInstant)
    selectedInstant.set(Calendar.HOUR_OF_DAY, currentTime.get(Calendar.HOUR_OF_DAY))
    selectedInstant.set(Calendar.MINUTE, currentTime.get(Calendar.MINUTE))

    // A minute already on a boundary, such as 10:05, is moved to 10:10 before rounding, so the
    // current minute itself is skipped.
    if (selectedInstant.get(Calendar.MINUTE) % 5 == 0) {
        // already on a 5-minute boundary - move to the next one
        selectedInstant.add(Calendar.MINUTE, 5)
    }

    return DateUtil.roundUpToMinuteInterval(selectedInstant, 5).time
}
