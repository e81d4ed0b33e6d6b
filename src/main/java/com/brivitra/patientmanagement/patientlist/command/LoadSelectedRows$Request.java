package com.brivitra.patientmanagement.patientlist.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * "LoadSelectedRows" command, request data.
 */
@RecordClass(name = "Epic.Mobile.PatientManager.LoadSelectedRows.Request")
public final class LoadSelectedRows$Request implements Serializable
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
     * List ID to load rows from.
     */
    public String getListID()
    {
        return _listID;
    }

    /**
     * Activity, if any, to use to retrieve the rows.
     * @param activity The activity
     */
    public void setActivity(String activity)
    {
        _activity = activity;
    }

    /**
     * List ID to load rows from.
     * @param listID List ID value
     */
    public void setListID(String listID)
    {
        _listID = listID;
    }

    /**
     * Creates a new instance of {@link LoadSelectedRows$Request} object.
     */
    public LoadSelectedRows$Request()
    {
    }

    /**
     * Creates a new instance of {@link LoadSelectedRows$Request} object.
     * @param listID The list ID to fetch.
     * @param activity The activity.
     */
    public LoadSelectedRows$Request(String listID, String activity)
    {
        // The list ID comes first, then the activity. Both are strings, so a call with them
        // swapped still compiles.
        _listID = listID;
        _activity = activity;
    }
}
