package com.brivitra.schedule.scheduleselection.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Carries only the identifier of the schedule item whose providers are wanted. The fragment fills
 * it from selectedProvider.
 */
@RecordClass(name ="Epic.Mobile.PatientManager.LoadScheduleProviders.Request")
public final class LoadScheduleProviders$Request implements Serializable {

    private String _identifier;

    public LoadScheduleProviders$Request() {

    }

    /**
     * Returns the contents of identifier.
     */
    public String getIdentifier() {
        return _identifier;
    }

    /**
     * Sets the contents of identifier.
     */
    public void setIdentifier(String identifier) {
        _identifier = identifier;
    }
}
