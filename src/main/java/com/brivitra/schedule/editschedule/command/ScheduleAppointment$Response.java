package com.brivitra.schedule.editschedule.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.Schedule.ScheduleAppointment.Response")
public final class ScheduleAppointment$Response implements Serializable {

    private String _appointmentDAT;
    /**
     * A primitive, so it reads false when never set.
     */
    private boolean _confirmed;
    private String _errorMessage;
    /**
     * Same warning type as CancelAppointment$Response. It is null unless set, and the getter
     * returns the stored array, not a copy.
     */
    private ScheduleAppointment$ScheduleWarning[] _scheduleWarnings;

    public String getAppointmentDAT() { return _appointmentDAT; }

    public boolean getConfirmed() { return _confirmed; }

    public String getErrorMessage() { return _errorMessage; }

    public ScheduleAppointment$ScheduleWarning[] getScheduleWarnings() { return _scheduleWarnings; }

    public void setAppointmentDAT(String value) { _appointmentDAT = value; }

    public void setConfirmed(boolean value) { _confirmed = value; }

    public void setErrorMessage(String value) { _errorMessage = value; }

    public void setScheduleWarnings(ScheduleAppointment$ScheduleWarning[] value) { _scheduleWarnings = value; }

}
