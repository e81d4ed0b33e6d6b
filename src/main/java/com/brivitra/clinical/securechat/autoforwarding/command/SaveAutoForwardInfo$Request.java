package com.brivitra.clinical.securechat.autoforwarding.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;
import java.util.ArrayList;

@RecordClass(name="Epic.Mobile.SecureChat.SaveAutoForwardInfo.Request")
public final class SaveAutoForwardInfo$Request implements Serializable
	{
	/**
	 * Sent separately from the start time inside the config settings.
	 */
	private boolean _autoForwardStartsNow;
	private String _empID;
	private SaveAutoForwardInfo$SaveAutoForwardConfigSettings _saveAutoForwardConfigSettings;
	/**
	 * Stored by reference, so later changes to the caller's list show up in the request.
	 */
	private ArrayList<String> _userIDs;

	public SaveAutoForwardInfo$Request()
		{
		}

    public boolean getAutoForwardStartsNow()
	    {
	    return _autoForwardStartsNow;
	    }
    public String getEmpID()
	    {
	    return _empID;
	    }
    public SaveAutoForwardInfo$SaveAutoForwardConfigSettings getSaveAutoForwardConfigSettings()
	    {
	    return _saveAutoForwardConfigSettings;
	    }
    public ArrayList<String> getUserIDs()
	    {
	    return _userIDs;
	    }
    public void setAutoForwardStartsNow(boolean autoForwardStartsNow)
	    {
	    _autoForwardStartsNow = autoForwardStartsNow;
	    }
    public void setEmpID(String empID)
	    {
	    _empID = empID;
	    }
    public void setSaveAutoForwardConfigSettings(SaveAutoForwardInfo$SaveAutoForwardConfigSettings saveAutoForwardConfigSettings)
	    {
	    _saveAutoForwardConfigSettings = saveAutoForwardConfigSettings;
	    }
    public void setUserIDs(ArrayList<String> userIDs)
	    {
	    _userIDs = userIDs;
	    }
	}
