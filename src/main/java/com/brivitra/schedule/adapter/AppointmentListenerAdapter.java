/*
 * Adapts the schedule list's action listener to AppointmentClickListener. Opening an appointment
 * is forwarded as onAppointmentSelected, while confirm, delete, edit and non-patient admin clicks
 * are ignored.
 */
package com.brivitra.schedule.adapter;

import com.brivitra.haiku.resources.schedule.NonPatientAdmin;
import com.brivitra.haiku.resources.schedule.ScheduleAppointment;

public final class AppointmentListenerAdapter implements ScheduleAdapter.ActionListener2 {
    private final AppointmentClickListener listener;

    public AppointmentListenerAdapter(AppointmentClickListener appointmentClickListener) {
        this.listener = appointmentClickListener;
    }

    @Override
    public void onNonPatientAdminClick(NonPatientAdmin nonPatientAdmin) {
    }

    @Override
    public void onAppointmentConfirm(ScheduleAppointment scheduleAppointment) {
    }

    @Override
    public void onAppointmentDelete(ScheduleAppointment scheduleAppointment) {
    }

    @Override
    public void onAppointmentEdit(ScheduleAppointment scheduleAppointment) {
    }

    @Override
    public void onAppointmentOpen(ScheduleAppointment scheduleAppointment) {
        // This is the only callback that reaches the wrapped listener, and it passes the
        // appointment through unchanged.
        this.listener.onAppointmentSelected(scheduleAppointment);
    }
}
