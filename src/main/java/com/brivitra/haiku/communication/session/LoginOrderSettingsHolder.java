/*
 * Shared object bound to the root context that holds the login's order settings, so later code can
 * read them through EpicSettings.sharedObject.
 */
package com.brivitra.haiku.communication.session;

import com.brivitra.communication.ContextType;
import com.brivitra.communication.SharedObject;

import java.io.Serializable;

@SuppressWarnings("serial")
public class LoginOrderSettingsHolder extends SharedObject implements Serializable
{
	private LoginOrderSettings _orderSettings;

	public LoginOrderSettingsHolder()
	{
		
	}
	
	@Override
	public ContextType getBoundContextType()
	{
		return ContextType.ROOT;
	}
	
	public LoginOrderSettings getOrderSettings()
	{
		return _orderSettings;
	}

	/**
	 * Protected, so only subclasses and same-package code such as LegacyLoginResponse can set the
	 * value.
	 */
	protected void setOrderSettings(LoginOrderSettings orderSettings)
	{
		_orderSettings = orderSettings;
	}
}
