package com.brivitra.patientmanagement.patientlist.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * "LoadAvailableRows" command, request data.
 */
@RecordClass(name = "Epic.Mobile.PatientManager.LoadAvailableRows.Request")
public final class LoadAvailableRows$Request implements Serializable
{
    /**
     * Both fields are null after the no-argument constructor. Activity may be left null when none
     * applies.
     */
    private String _listID;
    private String _activity;

    /**
     * Activity, if any, to use to retrieve the rows.
     */
    public String getActivity()
    {
        return _activity;
    }

    /**
     * List ID to load available rows from.
     */
    public String getListID()
    {
        return _listID;
    }

    /**
     * Activity, if any, to use to retrieve the rows.
     * @param activity The activity value
     */
    public void setActivity(String activity)
    {
        _activity = activity;
    }

    /**
     * List ID to load available rows from.
     * @param listID List ID value
     */
    public void setListID(String listID)
    {
        _listID = listID;
    }

    /**
     * Creates a new instance of {@link LoadAvailableRows$Request} object.
     */
    public LoadAvailableRows$Request()
    {
    }

    /**
     * Creates a new instance of {@link LoadAvailableRows$Request} object.
     * @param listID The list ID to fetch rows from.
     * @param activity The specified activity.
     */
    public LoadAvailableRows$Request(String listID, String activity)
    {
        // The list ID comes first, then the activity. Both are strings, so a call with them
        // swapped still compiles.
        _listID = listID;
        _activity = activity;
    }
}
