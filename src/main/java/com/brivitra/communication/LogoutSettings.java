package com.brivitra.communication;

import java.util.HashMap;

/*
 * This is a shared object that collects logout settings
 */
public class LogoutSettings extends SharedObject {
	/*
	 * Constant representing a standard setting for a logout request indicating that
	 * we want to put back data.
	 */
	public static final String LOGOUT_REQUEST_SETTING_PUT_BACK = "PutBack";
	
	/*
	 * Constant representing the true value
	 */
	public static final String LOGOUT_REQUEST_SETTING_TRUE_VALUE = "true";
	
	private HashMap<String,String> _logoutSettingsMap;
	
	/*
	 * Constructor for the object
	 */
	public LogoutSettings() {
		_logoutSettingsMap = new HashMap<String,String>();
	}
	
	/*
	 *  Add a logout setting
	 */
	public void addSetting(String setting, String value) {
		_logoutSettingsMap.put(setting, value);
	}

	@Override
	public ContextType getBoundContextType() {
		// Bound to ROOT, so sharedObject stores it on the root context and every context in the
		// tree sees the same instance.
		return ContextType.ROOT;
	}
	
	/*
	 *  Get all of the settings together
	 */
	public String getSettings() {
		// One key=value pair per line, e.g. PutBack=true, in HashMap iteration order, which is
		// unspecified. No settings give an empty result.
		String settingsString = "";
		for (String currKey : _logoutSettingsMap.keySet()) {
			String currValue = _logoutSettingsMap.get(currKey);
			
			if (!settingsString.isEmpty()) {
				// If the settings string is not empty, add a new line
				settingsString += "\n";
			}
			
			settingsString += currKey + "=" + currValue;
		}
		
		return settingsString;
	}
}
