package com.brivitra.schedule.editschedule.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.core.Record;

import java.io.Serializable;

/**
 * This is the appointmentDetails part of GetSettingsAndAppointmentDetails$Response, under the same
 * PatientManager record namespace.
 */
@RecordClass(name = "Epic.Mobile.PatientManager.ModifyAppointmentProperties")
public final class GetSettingsAndAppointmentDetails$ModifyAppointmentProperties implements Serializable {

    private Record _contactType;
    private Record _department;
    /**
     * An int here, while ScheduleAppointment$Request carries duration as a String, so values must
     * be converted between the two.
     */
    private int _duration;
    private Record _episode;
    private String _note;
    private Record _provider;
    /**
     * Kept as the raw string. Nothing here parses or checks it.
     */
    private String _startInstant;
    private boolean _tbd;
    private Record _visitType;

    public Record getContactType() { return _contactType; }

    public Record getDepartment() { return _department; }

    public int getDuration() { return _duration; }

    public Record getEpisode() { return _episode; }

    public String getNote() { return _note; }

    public Record getProvider() { return _provider; }

    public String getStartInstant() { return _startInstant; }

    public boolean isTBD() { return _tbd; }

    public Record getVisitType() { return _visitType; }

    public void setContactType(Record value) { _contactType = value; }

    public void setDepartment(Record value) { _department = value; }

    public void setDuration(int value) { _duration = value; }

    public void setEpisode(Record value) { _episode = value; }

    public void setNote(String value) { _note = value; }

    public void setProvider(Record value) { _provider = value; }

    public void setStartInstant(String value) { _startInstant = value; }

    public void setTBD(boolean value) { _tbd = value; }

    public void setVisitType(Record value) { _visitType = value; }

}
