package com.brivitra.schedule;

import com.brivitra.haiku.resources.schedule.ScheduleAppointment;
import com.brivitra.haiku.resources.schedule.ScheduleAppointmentStatus;
import com.brivitra.schedule.editschedule.events.SchedulableItem;

import g.h0.c.l;

final class PatientStatusSelector extends g.h0.d.k<String> implements l<SchedulableItem, String> {
    public static final PatientStatusSelector INSTANCE = new PatientStatusSelector();

    @Override
    public final String invoke(SchedulableItem schedulableItem) {
        // Non-appointment entities, and appointments with no status, yield null. countBy then
        // skips the item, so it appears in no status count.
        Object entity = schedulableItem.getEntity();
        if (!(entity instanceof ScheduleAppointment)) {
            entity = null;
        }
        ScheduleAppointment patientStatusScheduleItem = (ScheduleAppointment) entity;
        if (patientStatusScheduleItem != null) {
            ScheduleAppointmentStatus appointmentStatus = patientStatusScheduleItem.appointmentStatus;
            if (appointmentStatus != null) {
                return appointmentStatus.PatientStatusID;
            }
        }
        return null;
    }

    PatientStatusSelector() {
        super(1);
    }
}
