package com.brivitra.clinical.securechat.autoforwarding.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.haiku.android.availability.command.AvailabilityConfigurationSettings;

import java.io.Serializable;

@RecordClass(name = "Epic.Clinical.UnifiedCommunications.SecureChat.LoadChatSettings.Response")
public final class LoadChatSettings$Response implements Serializable
	{
	/**
	 * This is the availability.command AutoForwardConfigurationSettings, not the class of the same
	 * name in this package. That is why the name is fully qualified here and in its accessors.
	 */
	private com.brivitra.haiku.android.availability.command.AutoForwardConfigurationSettings _autoForwardConfigurationSettings;
	private AvailabilityConfigurationSettings _availabilityConfigurationSettings;

	public LoadChatSettings$Response()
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
