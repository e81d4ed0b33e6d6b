/*
 * Serializable holder for one provider's schedule identifier, title and ScheduleProviderType,
 * filled only through its setters. Each field is null until its setter is called. The RecordClass
 * annotation gives the record name that the communication serialization package uses for this
 * class.
 */
package com.brivitra.schedule.scheduleselection.model;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Bean class that holds a single schedule provider.
 */
@RecordClass(name = "Epic.Mobile.PatientManager.ScheduleProvider")
public final class ScheduleProvider implements Serializable
{
    private String _scheduleIdentifier;
    private String _title;
    private ScheduleProviderType _type;

    public String getScheduleIdentifier()
    {
        return _scheduleIdentifier;
    }

    public String getTitle()
    {
        return _title;
    }

    public ScheduleProviderType getType()
    {
        return _type;
    }

    public void setScheduleIdentifier( String scheduleIdentifier )
    {
        _scheduleIdentifier = scheduleIdentifier;
    }

    public void setTitle( String title )
    {
        _title = title;
    }

    public void setType( ScheduleProviderType type )
    {
        _type = type;
    }
}
