package com.brivitra.clinical.securechat.autoforwarding.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.haiku.android.profile.command.LoadUserProfile$AutoForwardInfo;

import java.io.Serializable;

@RecordClass(name="Epic.Mobile.SecureChat.SaveAutoForwardInfo.Response")
public final class SaveAutoForwardInfo$Response implements Serializable
	{
	/**
	 * Uses the profile-loading AutoForwardInfo type, so the saved result has the same shape as
	 * profile data.
	 */
	private LoadUserProfile$AutoForwardInfo _autoForwardInfo;
	private String _errorMessage;
	/**
	 * Status values are not interpreted in this class.
	 */
	private int _status;

	public SaveAutoForwardInfo$Response()
		{
		}

    public LoadUserProfile$AutoForwardInfo getAutoForwardInfo()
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
    public void setAutoForwardInfo(LoadUserProfile$AutoForwardInfo autoForwardInfo)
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
