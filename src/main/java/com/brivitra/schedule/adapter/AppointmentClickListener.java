package com.brivitra.schedule.adapter;

import com.brivitra.haiku.resources.schedule.ScheduleAppointment;

/**
 * Interface for those entities who want to be notified about appointment click events.  Note that
 * the appointment that was clicked on is passed to the callback.
 */

public interface AppointmentClickListener {

    /**
     * Called when one of a list of appointments is clicked.  Note that the full appointment is
     * passed to the callback.
     * @param appt the appointment that was clicked
     */
    void onAppointmentSelected(ScheduleAppointment appt);
}
