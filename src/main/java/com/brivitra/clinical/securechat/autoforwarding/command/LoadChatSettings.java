/*
 * Carries the request and reply of a command that loads chat settings. The Request holds an
 * employee ID, and the Response bundles auto-forward settings with availability settings. Each
 * record has a no-argument constructor and plain setters, so every field is null until set.
 */
package com.brivitra.clinical.securechat.autoforwarding.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.haiku.android.availability.command.AvailabilityConfigurationSettings;

import java.io.Serializable;

/**
 * Transport records of the LoadChatSettings command.
 */
public final class LoadChatSettings {
    /**
     * Like LoadAutoForwardInfo.Request, this holds only an employee ID, but under a different record
     * name.
     */
    @RecordClass(name = "Epic.Clinical.UnifiedCommunications.SecureChat.LoadChatSettings.Request")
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

    @RecordClass(name = "Epic.Clinical.UnifiedCommunications.SecureChat.LoadChatSettings.Response")
    public static final class Response implements Serializable
    	{
    	/**
    	 * Written with its full package name because an unqualified
    	 * AutoForwardConfigurationSettings here would mean this package's class, the one
    	 * LoadAutoForwardInfo.Response holds; the two are separate classes.
    	 */
    	private com.brivitra.haiku.android.availability.command.AutoForwardConfigurationSettings _autoForwardConfigurationSettings;
    	/**
    	 * Set and read apart from the auto-forward settings, so a response whose sender set only
    	 * one of the two leaves the other null.
    	 */
    	private AvailabilityConfigurationSettings _availabilityConfigurationSettings;

    	public Response()
    		{
    		}

    	public com.brivitra.haiku.android.availability.command.AutoForwardConfigurationSettings getAutoForwardConfigurationSettings()
    		{
    		return _autoForwardConfigurationSettings;
    		}

    	public AvailabilityConfigurationSettings getAvailabilityConfigurationSettings()
    		{
    		return _availabilityConfigurationSettings;
    		}

    	public void setAutoForwardConfigurationSettings(com.brivitra.haiku.android.availability.command.AutoForwardConfigurationSettings autoForwardConfigurationSettings)
    		{
    		_autoForwardConfigurationSettings = autoForwardConfigurationSettings;
    		}

    	public void setAvailabilityConfigurationSettings(AvailabilityConfigurationSettings availabilityConfigurationSettings)
    		{
    		_availabilityConfigurationSettings = availabilityConfigurationSettings;
    		}
    	}
}
