package com.brivitra.schedule.scheduleselection.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * One schedule entry. Unset strings stay null and _context stays 0, so a 0 context cannot be told
 * apart from one that was never set.
 */
@RecordClass(name ="Epic.Mobile.PatientManager.ScheduleListItem")
public final class LoadScheduleList$ScheduleListItem implements Serializable {

    private int _context;
    private String _identifier;
    private String _title;

    public LoadScheduleList$ScheduleListItem() {

    }

    /**
     * Returns the contents of context.
     */
    public int getContext() {
        return _context;
    }

    /**
     * Returns the contents of identifier.
     */
    public String getIdentifier() {
        return _identifier;
    }

    /**
     * Returns the contents of title.
     */
    public String getTitle() {
        return _title;
    }

    /**
     * Sets the contents of context.
     */
    public void setContext(int context) {
        _context = context;
    }

    /**
     * Sets the contents of identifier.
     */
    public void setIdentifier(String identifier) {
        _identifier = identifier;
    }

    /**
     * Sets the contents of title.
     */
    public void setTitle(String title) {
        _title = title;
    }
}
