/*
 * Gathers the string resource ids of the schedule screens under one class, and each constant
 * copies the id of the R.string entry whose name it mirrors in camel case.
 */
package com.brivitra.schedule;

/**
 * Resource ids (string).
 */
public final class ScheduleStrings {
    public static final int documentEventNotAllowed = R.string.document_event_not_allowed;
    public static final int loadError = R.string.load_error;
    public static final int noAppointments = R.string.no_appointments;
    public static final int noFilteredAppointments = R.string.no_filtered_appointments;
    public static final int readOnlyMode = R.string.read_only_mode;
    public static final int toBeDetermined = R.string.to_be_determined;
}
