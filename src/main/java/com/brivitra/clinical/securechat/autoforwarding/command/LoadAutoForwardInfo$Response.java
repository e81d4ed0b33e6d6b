package com.brivitra.clinical.securechat.autoforwarding.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * The settings may be null. AutoForwardState.applySettings treats null as invalid and resets its
 * state.
 */
@RecordClass(name = "Epic.Mobile.SecureChat.LoadAutoForwardInfo.Response")
public final class LoadAutoForwardInfo$Response implements Serializable
	{
	private AutoForwardConfigurationSettings _autoForwardConfigurationSettings;

	public LoadAutoForwardInfo$Response()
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
