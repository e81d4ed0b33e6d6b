/*
 * Holds the order-entry options returned at login: a pharmacy label, pharmacy types, and two
 * boolean flags. It can be filled from an ECF user-info settings map, or carried by the transport
 * layer under the name OrderSettings. It is Serializable so it can travel in the shared holder
 * object.
 */
package com.brivitra.haiku.communication.session;

import com.brivitra.haiku.model.ECFUserInfo;

import app.command.TransportService;

import java.io.Serializable;
import java.util.Map;

@SuppressWarnings("serial")
@TransportService(transportName = "OrderSettings")
public final class LoginOrderSettings implements Serializable
{
	public static LoginOrderSettings createFromECFUserInfo(ECFUserInfo userInfo)
	{
		// The user info must have a non-null settings map. Missing keys give null for the two
		// strings and false for the two flags.
		Map<String, String> settings = userInfo.getSettings();
		LoginOrderSettings result = new LoginOrderSettings();
		result.setIntegratedPharmacyLabel(settings.get("oe_integratedPharmacyLabel"));
		result.setTypeSearchEnabled(readBooleanFromSettingsMap(settings, "oe_typeSearchEnabled"));
		result.setUseCosignRule(readBooleanFromSettingsMap(settings, "oe_useCosignRule"));
		result.setPharmacyTypes(settings.get("oe_pharmacyTypes"));
		return result;
	}

	private static boolean readBooleanFromSettingsMap(Map<String, String> settingsMap, String key)
	{
		// Only the exact strings "1" and "true" count as true; "TRUE", "yes" and a missing key all
		// give false.
		if (!settingsMap.containsKey(key))
		{
			return false;
		}

		String value = settingsMap.get(key);
		return value != null && (value.equals("1") || value.equals("true"));
	}

	/* Transport variables */
	private String _integratedPharmacyLabel;
	private boolean _typeSearchEnabled = false;
	private boolean _useCosignRule;
	private String _pharmacyTypes;

	public String getIntegratedPharmacyLabel()
	{
		return _integratedPharmacyLabel;
	}

	public String getPharmacyTypes()
	{
		return _pharmacyTypes;
	}

	public boolean isTypeSearchEnabled()
	{
		return _typeSearchEnabled;
	}

	public void setIntegratedPharmacyLabel(String integratedPharmacyLabel)
	{
		_integratedPharmacyLabel = integratedPharmacyLabel;
	}

	public void setPharmacyTypes(String pharmacyTypes)
	{
		_pharmacyTypes = pharmacyTypes;
	}

	public void setTypeSearchEnabled(boolean typeSearchEnabled)
	{
		_typeSearchEnabled = typeSearchEnabled;
	}
	
	public void setUseCosignRule(boolean value)
	{
		_useCosignRule = value;
	}
	
	public boolean useCosignRule()
	{
		return _useCosignRule;
	}
}
