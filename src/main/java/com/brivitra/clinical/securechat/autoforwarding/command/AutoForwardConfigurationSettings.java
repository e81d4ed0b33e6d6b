/*
 * Carries an auto-forwarding configuration as a serializable record: a delegate list, start and
 * end times, and a flag for turning off chat notifications. AutoForwardState reads it only through
 * these getters, first in its validity check and then in applySettings.
 */
package com.brivitra.clinical.securechat.autoforwarding.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

@RecordClass(name="Epic.Mobile.SecureChat.AutoForwardConfigurationSettings")
public final class AutoForwardConfigurationSettings implements Serializable
	{
	private ArrayList<AutoForwardDelegate> _delegates;
	private Date _endTime;
	private Date _startTime;
	private boolean _turnOffChatNotifications;

	/**
	 * Leaves the delegate list and both times null, so AutoForwardState rejects an instance until
	 * both times are set.
	 */
	public AutoForwardConfigurationSettings()
		{
		}

    public ArrayList<AutoForwardDelegate> getDelegates()
	    {
	    return _delegates;
	    }
    public Date getEndTime()
	    {
	    return _endTime;
	    }
    public Date getStartTime()
	    {
	    return _startTime;
	    }
    public boolean getTurnOffChatNotifications()
	    {
	    return _turnOffChatNotifications;
	    }
    public void setDelegates(ArrayList<AutoForwardDelegate> delegates)
	    {
	    _delegates = delegates;
	    }
    public void setEndTime(Date endTime)
	    {
	    _endTime = endTime;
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
