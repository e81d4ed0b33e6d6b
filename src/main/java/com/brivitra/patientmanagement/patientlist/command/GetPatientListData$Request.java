package com.brivitra.patientmanagement.patientlist.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * "GetPatientListData" command, request data.
 */
@RecordClass(name = "Epic.Mobile.PatientManager.GetPatientListData.Request")
public final class GetPatientListData$Request implements Serializable
{
    /**
     * Nothing here sets a default. After the no-argument constructor, list ID and task LTR id are
     * null, context is zero and showTaken is false until the setters run.
     */
    private String _listID;
    private int _context;
    private boolean _showTaken;
    private String _taskLTRid;

    /**
     * Gets the context in which this list is being shown.
     */
    public int getContext()
    {
        return _context;
    }

    /**
     * Gets the ID of current list
     */
    public String getListID()
    {
        return _listID;
    }

    /**
     * Gets whether already taken encounters should be shown.
     */
    public boolean getShowTaken()
    {
        return _showTaken;
    }

    /**
     * Gets the task LTR ID.
     */
    public String getTaskLTRid()
    {
        return _taskLTRid;
    }

    /**
     * Sets the context in which this list is being shown.
     * @param context the context
     */
    public void setContext(int context)
    {
        _context = context;
    }

    /**
     * Sets the list ID
     * @param listID The list ID
     */
    public void setListID(String listID)
    {
        _listID = listID;
    }

    /**
     * Sets whether already taken encounters should be shown.
     * @param showTaken The value of showTaken
     */
    public void setShowTaken(boolean showTaken)
    {
        _showTaken = showTaken;
    }

 	/**
 	 * Sets the task LTR id. Neither constructor sets it, so it stays null unless this is called.
 	 */
 	public void setTaskLTRid(String value)
	{
		_taskLTRid = value;
	}

    /**
     * Creates a new instance of {@link GetPatientListData$Request} object.
     */
    public GetPatientListData$Request()
    {
    }

    /**
     * Creates a new instance of {@link GetPatientListData$Request} object.
     * @param listID The ID of the list that should be fetched.
     * @param context The context in which this list is being displayed.
     */
    public GetPatientListData$Request(String listID, int context)
    {
        // This constructor leaves showTaken false and the task LTR id null.
        this._listID = listID;
        this._context = context;
    }
}
