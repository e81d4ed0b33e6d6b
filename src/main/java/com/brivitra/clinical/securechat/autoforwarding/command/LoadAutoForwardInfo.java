/*
 * Carries the request and reply of a command that loads a user's auto-forward configuration. The
 * caller fills a Request with an employee ID, and the Response holds one
 * AutoForwardConfigurationSettings. Both records have no-argument constructors and plain setters,
 * so every field stays null until set.
 */
package com.brivitra.clinical.securechat.autoforwarding.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Transport records of the LoadAutoForwardInfo command.
 */
public final class LoadAutoForwardInfo {
    @RecordClass(name = "Epic.Mobile.SecureChat.LoadAutoForwardInfo.Request")
    public static final class Request implements Serializable
    	{
    	private String _empID;

    	public Request()
    		{
    		}

    	public String getEmpID()
    		{
    		return _empID;
    		}

    	public void setEmpID(String empID)
    		{
    		_empID = empID;
    		}
    	}

    @RecordClass(name = "Epic.Mobile.SecureChat.LoadAutoForwardInfo.Response")
    public static final class Response implements Serializable
    	{
    	/**
    	 * This is the AutoForwardConfigurationSettings of this package, not the availability
    	 * package's class that LoadChatSettings.Response holds.
    	 */
    	private AutoForwardConfigurationSettings _autoForwardConfigurationSettings;

    	public Response()
    		{
    		}

    	public AutoForwardConfigurationSettings getAutoForwardConfigurationSettings()
    		{
    		return _autoForwardConfigurationSettings;
    		}

    	public void setAutoForwardConfigurationSettings(AutoForwardConfigurationSettings autoForwardConfigurationSettings)
    		{
    		_autoForwardConfigurationSettings = autoForwardConfigurationSettings;
    		}
    	}
}
