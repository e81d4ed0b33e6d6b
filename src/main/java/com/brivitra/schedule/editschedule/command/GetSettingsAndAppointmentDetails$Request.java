package com.brivitra.schedule.editschedule.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.PatientManager.GetSettingsAndAppointmentDetails.Request")
public final class GetSettingsAndAppointmentDetails$Request implements Serializable {

    /**
     * The appointment key travels as an opaque string. This class neither parses nor checks it.
     */
    private String _appointmentDAT;
    private String _patientID;

    public String getAppointmentDAT() { return _appointmentDAT; }

    public String getPatientID() { return _patientID; }

    public void setAppointmentDAT(String value) { _appointmentDAT = value; }

    public void setPatientID(String value) { _patientID = value; }

}
