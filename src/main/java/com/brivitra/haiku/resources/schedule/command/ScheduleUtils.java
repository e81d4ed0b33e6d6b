/*
 * Holds static helpers shared by the schedule converters. They copy match and schedule info into
 * entity properties, map an edit-security code to its enum, parse server timestamps, and compute
 * hours from second-of-day strings. calculateTotalHours builds on hoursBetween, and parseDate
 * falls back from a full timestamp to a date-only prefix. loadEntity separately reads a stored
 * entity from a FileResourceStore.
 */
package com.brivitra.haiku.resources.schedule.command;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.haiku.resources.schedule.PatientMatchProperties;
import com.brivitra.haiku.resources.schedule.ScheduleAppointment;
import com.brivitra.haiku.resources.schedule.ScheduleProperties;
import com.brivitra.haiku.switchboard.io.FileResourceStore;
import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.resources.ResourceContent;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class ScheduleUtils {

    /**
     * The full timestamp form, which parseDate tries first; it uses the default time zone because
     * none is set.
     */
    @NonNull
    static final DateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    /**
     * A fallback that reads only the date and its trailing T, giving midnight of that day.
     */
    @NonNull
    static final DateFormat DATE_PREFIX_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'");

    /**
     * Codes 0, 1 and 2 map to None, Cancel and EditAndCancel; any other value, such as -1 or 3,
     * also maps to None.
     */
    static ScheduleAppointment.EditAppointmentSecurityContext toEditSecurityContext(final int edit_apt_security) {
        switch (edit_apt_security) {
            case 0:
                return ScheduleAppointment.EditAppointmentSecurityContext.None;
            case 1:
                return ScheduleAppointment.EditAppointmentSecurityContext.Cancel;
            case 2:
                return ScheduleAppointment.EditAppointmentSecurityContext.EditAndCancel;
            default:
                return ScheduleAppointment.EditAppointmentSecurityContext.None;
        }
    }

    @NonNull
    static PatientMatchProperties toPatientMatchProperties(@NonNull final PatientMatchInfo source) {

        final PatientMatchProperties match = new PatientMatchProperties();
        match.Italics = source.Italics;
        match.Bold = source.Bold;
        match.Chars = source.Chars;
        match.Tooltip = source.Tooltip;

        return match;
    }

    @NonNull
    static ScheduleProperties toScheduleProperties(@NonNull final ScheduleInfo source) {

        final ScheduleProperties properties = new ScheduleProperties();
        properties.ScheduleIdentifier = source.ScheduleIdentifier;
        properties.ScheduleTitle = source.ScheduleTitle;
        properties.UserHasCreateAptSecurity = source.UserHasCreateAptSecurity;
        properties.UserHasAdminInfoAccess = source.UserHasAdminInfoAccess;

        return properties;
    }

    public static Date parseDate(@Nullable String date) {

        if (date == null) {
            return null;
        }

        // Parsing with a ParsePosition returns null instead of throwing and need not consume the
        // whole string, so any text after the seconds is ignored. A value such as yyyy-MM-ddT with
        // no time fails this format and is read by the second one; if both fail, the result is
        // null.
        Date parsedDate = DATE_TIME_FORMAT.parse(date, new ParsePosition(0));

        if (parsedDate == null) {
            parsedDate = DATE_PREFIX_FORMAT.parse(date, new ParsePosition(0));
        }

        return parsedDate;
    }

    public static double hoursBetween(final String startTime, final String endTime) {
        if (startTime != null && !startTime.isEmpty()
                && endTime != null && !endTime.isEmpty()) {
            //Times are in seconds; a negative span wraps past midnight
            final int secondsPerDay = 24 * 60 * 60;
            // For example, start 82800 and end 3600 give -79200, which wraps to 7200 seconds, or
            // 2.0 hours. A null or empty time gives 0.0, and non-numeric text throws
            // NumberFormatException.
            double hoursBetween = (double)(Integer.parseInt(endTime) - Integer.parseInt(startTime));
            while (hoursBetween < 0) {
                hoursBetween += secondsPerDay;
            }
            return hoursBetween / 3600.0;
        }
        return 0.0;
    }

    public static double calculateTotalHours(final String startTime, final String endTime,
                                             final String driveStartTime, final String driveEndTime,
                                             final Integer prePostTime) {
        double totalHours = hoursBetween(startTime, endTime);
        totalHours += hoursBetween(driveStartTime, driveEndTime);
        // prePostTime is in minutes, so 90 adds 1.5 hours, and a null value adds nothing.
        totalHours += (prePostTime == null) ? 0.0 : (prePostTime.doubleValue() / 60);
        return totalHours;
    }

    /**
     * Compares year and day of year in the default calendar and time zone; either date being null
     * gives false.
     */
    public static boolean isSameDay(Date date1, Date date2) {
        if (date1 == null || date2 == null) return false;

        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();

        cal1.setTime(date1);
        cal2.setTime(date2);

        return (cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR) &&
                cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR));
    }

    /**
     * Reads an entity of the given type from the store, or returns null if it
     * is missing or cannot be read.
     */
    @Nullable
    public static <T extends Entity> T loadEntity(@NonNull final FileResourceStore store, @NonNull final Identifier identifier, @NonNull final Class<T> type) {
        try {
            final ResourceContent<? extends Entity> content = store.readResource(identifier, false);
            if (content == null) {
                return null;
            }
            // Only IOException is caught, so if the stored entity is not of the requested type,
            // type.cast throws ClassCastException to the caller.
            return type.cast(content.getEntity());
        } catch (IOException ignored) { }
        return null;
    }
}
