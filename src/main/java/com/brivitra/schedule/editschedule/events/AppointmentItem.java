/*
 * Wraps one ScheduleAppointment so it can be sorted and keyed alongside the other schedule items.
 * ItemComparator first groups items by the day of getDate, puts TBD items first and totals labels
 * last, and compares full times. Only then does it fall back to compareTo, which orders
 * appointments by projected surgery time, patient name ignoring case, patient ID, department and
 * provider. getKey derives the key from the patient ID and DAT.
 */
package com.brivitra.schedule.editschedule.events;

import static com.brivitra.schedule.editschedule.events.ItemComparator.compareNullable;

import com.brivitra.haiku.android.util.UniqueHashes;
import com.brivitra.haiku.resources.schedule.ScheduleAppointment;
import com.brivitra.switchboard.Entity;

import java.util.Date;

/** A schedulable item representing a single patient appointment. */
public final class AppointmentItem implements SchedulableItem
{
    ScheduleAppointment appointment;

    public AppointmentItem(ScheduleAppointment appointment)
    {
        this.appointment = appointment;
    }

    /**
     * Any other item type yields -1, so an appointment sorts ahead of it here; every tie-breaker
     * uses compareNullable, which places null after non-null.
     */
    @Override
    public int compareTo(SchedulableItem rhs)
    {
        if (!(rhs instanceof AppointmentItem))
            return -1;

        AppointmentItem item = (AppointmentItem)rhs;

        // Comparison order:
        //   - Start time of surgery (if applicable)
        //   - Patient name
        //   - Patient ID
        //   - Dept
        //   - Provider
        if (appointment.surgeryDetails != null && item.appointment.surgeryDetails != null &&
                appointment.surgeryDetails.projectedTime && item.appointment.surgeryDetails.projectedTime)
        {
            // Time descriptions are compared only when both sides have surgery details with
            // projectedTime set; otherwise ordering starts at the patient name.
            int result1 = compareNullable(appointment.timeDescription, item.appointment.timeDescription);
            if (result1 != 0)
                return result1;
        }

        int result2 = compareNullable((appointment.patientName == null) ? null : appointment.patientName.toUpperCase(),
                (item.appointment.patientName == null) ? null : item.appointment.patientName.toUpperCase());
        if (result2 != 0)
            return result2;
        int result3 = compareNullable(appointment.patientID, item.appointment.patientID);
        if (result3 != 0)
            return result3;
        int result4 = compareNullable(appointment.departmentName, item.appointment.departmentName);
        if (result4 != 0)
            return result4;
        return compareNullable(appointment.providerName, item.appointment.providerName);
    }

    @Override
    public long getKey(UniqueHashes hashGenerator)
    {
        // For patientID P1 and DAT D1 the hashed string is "P1_D1"; a null field is formatted as
        // the text null.
        return hashGenerator.getUniqueHash(String.format("%s_%s", appointment.patientID, appointment.DAT));
    }

    @Override
    public boolean isTbd()
    {
        return appointment.TBD;
    }

    @Override
    public ScheduleAppointment getEntity()
    {
        return appointment;
    }

    @Override
    public Date getDate()
    {
        return appointment.startTime;
    }

    @Override
    public ItemType getType()
    {
        return ItemType.Appointment;
    }
}
