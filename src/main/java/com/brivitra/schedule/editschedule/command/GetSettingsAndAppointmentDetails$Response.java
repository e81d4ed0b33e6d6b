package com.brivitra.schedule.editschedule.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.core.GenericCategory;
import com.brivitra.core.Record;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.PatientManager.GetSettingsAndAppointmentDetails.Response")
public final class GetSettingsAndAppointmentDetails$Response implements Serializable {

    /**
     * Every field stays null until its setter runs, so callers must check before reading settings
     * or details.
     */
    private GetSettingsAndAppointmentDetails$ModifyAppointmentProperties _appointmentDetails;
    /**
     * The getters hand back the stored arrays themselves, not copies, so changing a returned array
     * changes this response.
     */
    private GenericCategory[] _cancelingReasons;
    private Record[] _homeCareEpisodes;
    private GetSettingsAndAppointmentDetails$AppointmentSettings _settings;

    public GetSettingsAndAppointmentDetails$ModifyAppointmentProperties getAppointmentDetails() { return _appointmentDetails; }

    public GenericCategory[] getCancelingReasons() { return _cancelingReasons; }

    public Record[] getHomeCareEpisodes() { return _homeCareEpisodes; }

    public GetSettingsAndAppointmentDetails$AppointmentSettings getSettings() { return _settings; }

    public void setAppointmentDetails(GetSettingsAndAppointmentDetails$ModifyAppointmentProperties value) { _appointmentDetails = value; }

    public void setCancelingReasons(GenericCategory[] value) { _cancelingReasons = value; }

    public void setHomeCareEpisodes(Record[] value) { _homeCareEpisodes = value; }

    public void setSettings(GetSettingsAndAppointmentDetails$AppointmentSettings value) { _settings = value; }

}
