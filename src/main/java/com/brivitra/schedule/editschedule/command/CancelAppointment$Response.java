package com.brivitra.schedule.editschedule.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.Schedule.CancelAppointment.Response")
public final class CancelAppointment$Response implements Serializable {

    /**
     * Same warning type as ScheduleAppointment$Response. It stays null unless set.
     */
    private ScheduleAppointment$ScheduleWarning[] _cancelWarnings;
    private String _errorMessage;
    /**
     * A primitive, so a response that never sets it reads as false.
     */
    private boolean _success;

    public ScheduleAppointment$ScheduleWarning[] getCancelWarnings() { return _cancelWarnings; }

    public String getErrorMessage() { return _errorMessage; }

    public boolean getSuccess() { return _success; }

    public void setCancelWarnings(ScheduleAppointment$ScheduleWarning[] value) { _cancelWarnings = value; }

    public void setErrorMessage(String value) { _errorMessage = value; }

    public void setSuccess(boolean value) { _success = value; }

}
