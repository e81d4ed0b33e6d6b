/*
 * Holds the result of one appointment search: the matched appointments, a separate total count, an
 * optional warning message and the filter info that applied, with the class annotated
 * PurgeAfter(1.0).
 */
package com.brivitra.haiku.resources.schedule.findappointments;

import com.brivitra.haiku.resources.schedule.ScheduleAppointment;
import com.brivitra.haiku.resources.schedule.ScheduleFilterInfo;
import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.resources.annotation.PurgeAfter;

@PurgeAfter(1.0)
public final class FindAppointmentsEntity extends Entity {
    public ScheduleAppointment[] Appointments;
    public int Total;
    public String WarningMessage;
    public ScheduleFilterInfo FilterInfo;
}
