package com.brivitra.clinical.securechat.autoforwarding.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

@RecordClass(name="Epic.Clinical.UnifiedCommunications.SecureChat.SaveAutoForwardConfigSettings")
public final class SaveAutoForwardInfo$SaveAutoForwardConfigSettings implements Serializable
	{
	/**
	 * Delegates are sent as plain String IDs here, unlike the AutoForwardDelegate objects in
	 * loaded settings.
	 */
	private ArrayList<String> _delegates;
	private Date _endTime;
	private ArrayList<String> _groupDelegates;
	private Date _startTime;
	private boolean _turnOffChatNotifications;

	/**
	 * Both lists start empty so the add methods work at once. Setting either list to null makes
	 * the matching add method throw.
	 */
	public SaveAutoForwardInfo$SaveAutoForwardConfigSettings()
		{
		_delegates = new ArrayList<>();
		_groupDelegates = new ArrayList<>();
		}

	public void addDelegate(final String delegate)
		{
		_delegates.add(delegate);
		}

	/**
	 * Group delegates go in their own list, apart from regular delegates.
	 */
	public void addGroupDelegate(final String userId)
		{
		_groupDelegates.add(userId);
		}

    public ArrayList<String> getDelegates()
	    {
	    return _delegates;
	    }
    public Date getEndTime()
	    {
	    return _endTime;
	    }
    public ArrayList<String> getGroupDelegates()
	    {
	    return _groupDelegates;
	    }
    public Date getStartTime()
	    {
	    return _startTime;
	    }
    public boolean getTurnOffChatNotifications()
	    {
	    return _turnOffChatNotifications;
	    }
    public void setDelegates(ArrayList<String> delegates)
	    {
	    _delegates = delegates;
	    }
    public void setEndTime(Date endTime)
	    {
	    _endTime = endTime;
	    }
    public void setGroupDelegates(ArrayList<String> groupDelegates)
	    {
	    _groupDelegates = groupDelegates;
	    }
    public void setStartTime(Date startTime)
	    {
	    _startTime = startTime;
	    }
    public void setTurnOffChatNotifications(boolean turnOffChatNotifications)
	    {
	    _turnOffChatNotifications = turnOffChatNotifications;
	    }
	}
