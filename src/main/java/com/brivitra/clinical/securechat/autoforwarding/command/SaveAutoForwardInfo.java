/*
 * Carries the request and reply of a command that saves auto-forward settings. A Request names the
 * employee, lists user IDs and says whether forwarding starts now. It also holds a
 * SaveAutoForwardConfigSettings with the delegates, group delegates, start and end times and the
 * notification switch. The Response returns the result as LoadUserProfile.AutoForwardInfo with a
 * status and an error message. Records are filled through setters and the two add methods, and
 * nothing here checks the values.
 */
package com.brivitra.clinical.securechat.autoforwarding.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.haiku.android.profile.command.LoadUserProfile;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * Transport records of the SaveAutoForwardInfo command.
 */
public final class SaveAutoForwardInfo {
    @RecordClass(name="Epic.Mobile.SecureChat.SaveAutoForwardInfo.Request")
    public static final class Request implements Serializable
    	{
    	/**
    	 * A boolean field, so it reads false unless it is set to true.
    	 */
    	private boolean _autoForwardStartsNow;
    	private String _empID;
    	/**
    	 * Null until set; the Request does not create its own settings object, unlike the lists
    	 * inside SaveAutoForwardConfigSettings.
    	 */
    	private SaveAutoForwardInfo.SaveAutoForwardConfigSettings _saveAutoForwardConfigSettings;
    	private ArrayList<String> _userIDs;

    	public Request()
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
        public SaveAutoForwardInfo.SaveAutoForwardConfigSettings getSaveAutoForwardConfigSettings()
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
        public void setSaveAutoForwardConfigSettings(SaveAutoForwardInfo.SaveAutoForwardConfigSettings saveAutoForwardConfigSettings)
    	    {
    	    _saveAutoForwardConfigSettings = saveAutoForwardConfigSettings;
    	    }
        public void setUserIDs(ArrayList<String> userIDs)
    	    {
    	    _userIDs = userIDs;
    	    }
    	}

    @RecordClass(name="Epic.Mobile.SecureChat.SaveAutoForwardInfo.Response")
    public static final class Response implements Serializable
    	{
    	private LoadUserProfile.AutoForwardInfo _autoForwardInfo;
    	private String _errorMessage;
    	/**
    	 * An int that reads 0 when the sender never set it; this class gives no meaning to its
    	 * values.
    	 */
    	private int _status;

    	public Response()
    		{
    		}

        public LoadUserProfile.AutoForwardInfo getAutoForwardInfo()
    	    {
    	    return _autoForwardInfo;
    	    }
        public String getErrorMessage()
    	    {
    	    return _errorMessage;
    	    }
        public int getStatus()
    	    {
    	    return _status;
    	    }
        public void setAutoForwardInfo(LoadUserProfile.AutoForwardInfo autoForwardInfo)
    	    {
    	    _autoForwardInfo = autoForwardInfo;
    	    }
        public void setErrorMessage(String errorMessage)
    	    {
    	    _errorMessage = errorMessage;
    	    }
        public void setStatus(int status)
    	    {
    	    _status = status;
    	    }
    	}

    @RecordClass(name="Epic.Clinical.UnifiedCommunications.SecureChat.SaveAutoForwardConfigSettings")
    public static final class SaveAutoForwardConfigSettings implements Serializable
    	{
    	private ArrayList<String> _delegates;
    	private Date _endTime;
    	private ArrayList<String> _groupDelegates;
    	private Date _startTime;
    	private boolean _turnOffChatNotifications;

    	/**
    	 * Starts both delegate lists empty, so addDelegate and addGroupDelegate work right away;
    	 * the dates stay null and the notification switch stays false until set.
    	 */
    	public SaveAutoForwardConfigSettings()
    		{
    		_delegates = new ArrayList<>();
    		_groupDelegates = new ArrayList<>();
    		}

    	/**
    	 * Appends to the live list with no check, so a delegate added twice is listed twice.
    	 */
    	public void addDelegate(final String delegate)
    		{
    		_delegates.add(delegate);
    		}

    	/**
    	 * Appends to the group delegate list; like addDelegate, it keeps duplicates and accepts
    	 * null.
    	 */
    	public void addGroupDelegate(final String userId)
    		{
    		_groupDelegates.add(userId);
    		}

        /**
         * Returns the list itself, so changes made through it change the record.
         */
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
        /**
         * Replaces the list that the add methods append to; after a null is set here, addDelegate
         * throws a NullPointerException.
         */
        public void setDelegates(ArrayList<String> delegates)
    	    {
    	    _delegates = delegates;
    	    }
        public void setEndTime(Date endTime)
    	    {
    	    _endTime = endTime;
    	    }
        /**
         * Works the same way as setDelegates for the group list: a null here makes
         * addGroupDelegate throw.
         */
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
}
