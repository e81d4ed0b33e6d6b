/*
 * Lists three appointment actions, each with a fixed integer returned by getValue and the
 * ScheduleEditType workflow it runs under.
 */
package com.brivitra.schedule.editschedule.events;

import com.brivitra.schedule.editschedule.ScheduleEditType;
import com.brivitra.util.ValueHolder;

public enum AppointmentType
        implements ValueHolder<Integer> {

       EditAppointment(1, ScheduleEditType.Edit),
       CreateAppointment(2, ScheduleEditType.Create),
       /**
        * Cancel-only has value 3 but shares the Edit workflow with EditAppointment, so
        * getWorkflowType alone cannot tell the two apart.
        */
       CancelAppointmentOnly(3, ScheduleEditType.Edit);

    private final int _value;
    private final ScheduleEditType _workflowType;

    AppointmentType(int value, ScheduleEditType workflowType) {
        _value = value;
        _workflowType = workflowType;
    }

    public ScheduleEditType getWorkflowType() {
        return _workflowType;
    }

    @Override
    public Integer getValue() {
        return _value;
    }
}
