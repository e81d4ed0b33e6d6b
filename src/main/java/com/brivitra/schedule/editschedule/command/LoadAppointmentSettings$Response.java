package com.brivitra.schedule.editschedule.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.PatientManager.LoadAppointmentSettings.Response")
public final class LoadAppointmentSettings$Response implements Serializable {

    /**
     * Same settings type as GetSettingsAndAppointmentDetails$Response, so the cancel-security
     * default of true applies here too.
     */
    private GetSettingsAndAppointmentDetails$AppointmentSettings _settings;

    public GetSettingsAndAppointmentDetails$AppointmentSettings getSettings() { return _settings; }

    public void setSettings(GetSettingsAndAppointmentDetails$AppointmentSettings value) { _settings = value; }

}
