package com.brivitra.schedule.editschedule.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Its record name sits under Access.Scheduling, unlike the other records. Both the schedule and
 * cancel responses use this type.
 */
@RecordClass(name = "Epic.Access.Scheduling.ScheduleWarning")
public final class ScheduleAppointment$ScheduleWarning implements Serializable {

    private String _warningCode;
    private String[] _warningText;

    public String getWarningCode() { return _warningCode; }

    public String[] getWarningText() { return _warningText; }

    public void setWarningCode(String value) { _warningCode = value; }

    public void setWarningText(String[] value) { _warningText = value; }

}
