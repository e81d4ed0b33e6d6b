/*
 * Carries a user ID and a settings string for the logout call named by URN, with plain getters and
 * setters over both fields.
 */
package com.brivitra.communication;

import com.brivitra.communication.serialization.RecordClass;

/**
 * Requests that the login server end a session.
 */
@RecordClass(name = "")
public class LogoutRequest {
	public static final String URN = "urn:epicsystems-com:EpicOnHand.2009-08.Services.Login.Logout";
	
	private String _userID, _settings;
	
	/**
	 * Both fields start as empty strings rather than null.
	 */
	public LogoutRequest() {
		_userID = "";
		_settings = "";
	}
	
	public LogoutRequest(final String userID, final String settings) {
		_userID = userID;
		_settings = settings;
	}

	public String getSettings() {
		return _settings;
	}

	public String getUserID() {
		return _userID;
	}

	public void setSettings(final String settings) {
		_settings = settings;
	}

	public void setUserID(final String userID) {
		_userID = userID;
	}
}
