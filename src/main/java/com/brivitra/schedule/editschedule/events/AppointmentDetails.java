/*
 * Serializable holder for an appointment's patient ID, time slot, department code and visit
 * reason; each String is stored and returned through its accessor pair without any checks, so any
 * of them may be null.
 */
package com.brivitra.schedule.editschedule.events;

import java.io.Serializable;

public class AppointmentDetails implements Serializable
{
    private String patientId;
    private String timeSlot;
    private String departmentCode;
    private String visitReason;

    public String getTimeSlot() {
        return timeSlot;
    }
    public String getDepartmentCode() {
        return departmentCode;
    }
    public void setFlag(boolean flag)
    {
    }

    public String getVisitReason() {
        return visitReason;
    }

    /**
     * Any text is stored as given, including null or an empty string, since no format is enforced
     * for the slot.
     */
    public void setTimeSlot(String time){
        timeSlot=time;

    }
    public void setDepartmentCode(String code){
        departmentCode=code;
    }
    public void setVisitReason(String visitReason){
        this.visitReason=visitReason;
    }

    public String getPatientID() {
            return patientId;
        }

    public void setPatientID(String mPatientId) {
            this.patientId = mPatientId;
        }
}
