package com.brivitra.haiku.resources.pendeddata;

import com.brivitra.haiku.resources.schedule.NonPatientAdmin;
import com.brivitra.haiku.resources.schedule.ScheduleAppointment;
import com.brivitra.haiku.resources.schedule.ScheduleIdentifier;
import com.brivitra.haiku.resources.schedule.ScheduleProperties;
import com.brivitra.switchboard.Entity;

/**
 * Represents a set of pending appointments on a single date.
 */
public final class PendingScheduleEntity extends Entity {
    /**
     * The schedule's identifier.
     */
    public ScheduleIdentifier identifier;

    /**
     * Properties of the schedule.
     */
    public ScheduleProperties scheduleInfo;

    /**
     * Appointments within the schedule.
     */
    public ScheduleAppointment[] appointments;

    /**
     * NonPatientAdmins within the schedule.
     */
    public NonPatientAdmin[] nonPatientAdmins;
}
