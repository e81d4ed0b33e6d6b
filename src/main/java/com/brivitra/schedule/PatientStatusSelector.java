/*
 * Extracts the patient status ID from a schedulable item so that ScheduleEventCounts can count
 * appointments per status. A null result makes the counting helper skip the item.
 */
package com.brivitra.schedule;

import com.brivitra.haiku.resources.schedule.ScheduleAppointment;
import com.brivitra.haiku.resources.schedule.ScheduleAppointmentStatus;
import com.brivitra.schedule.editschedule.events.SchedulableItem;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class PatientStatusSelector extends Lambda<String> implements Function1<SchedulableItem, String> {
    public static final PatientStatusSelector INSTANCE = new PatientStatusSelector();

    @Override
    public final String invoke(SchedulableItem schedulableItem) {
        Object entity = schedulableItem.getEntity();
        // Any entity that is not a ScheduleAppointment, including a null entity, becomes null, so
        // the cast below cannot throw.
        if (!(entity instanceof ScheduleAppointment)) {
            entity = null;
        }
        ScheduleAppointment patientStatusScheduleItem = (ScheduleAppointment) entity;
        if (patientStatusScheduleItem != null) {
            ScheduleAppointmentStatus appointmentStatus = patientStatusScheduleItem.appointmentStatus;
            // An appointment without a status object yields null, and the item is then left out of
            // the status counts.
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
