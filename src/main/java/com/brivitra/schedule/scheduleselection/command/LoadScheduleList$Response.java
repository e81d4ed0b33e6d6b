package com.brivitra.schedule.scheduleselection.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Reply to LoadScheduleList. Fields left unset stay null or false. Both the setter and the getter
 * hand the array reference through without copying it, so changes to that array show up in the
 * response.
 */
@RecordClass(name ="Epic.Mobile.PatientManager.LoadScheduleList.Response")
public final class LoadScheduleList$Response implements Serializable {

    private LoadScheduleList$ScheduleListItem[] _scheduleListItems;
    private boolean _supportsDefaultSelection;
    private String _defaultScheduleIdentifier;

    public LoadScheduleList$Response() {

    }

    /**
     * Returns the contents of defaultScheduleIdentifier.
     */
    public String getDefaultScheduleIdentifier() {
        return _defaultScheduleIdentifier;
    }

    /**
     * Returns the contents of scheduleListItems.
     */
    public LoadScheduleList$ScheduleListItem[] getScheduleListItems() {
        return _scheduleListItems;
    }

    /**
     * Returns the contents of supportsDefaultSelection.
     */
    public boolean getSupportsDefaultSelection() {
        return _supportsDefaultSelection;
    }

    /**
     * Sets the contents of defaultScheduleIdentifier.
     */
    public void setDefaultScheduleIdentifier(String defaultScheduleIdentifier) {
        _defaultScheduleIdentifier = defaultScheduleIdentifier;
    }

    /**
     * Sets the contents of scheduleListItems.
     */
    public void setScheduleListItems(LoadScheduleList$ScheduleListItem[] scheduleListItems) {
        _scheduleListItems = scheduleListItems;
    }

    /**
     * Sets the contents of supportsDefaultSelection.
     */
    public void setSupportsDefaultSelection(boolean supportsDefaultSelection) {
        _supportsDefaultSelection = supportsDefaultSelection;
    }
}
