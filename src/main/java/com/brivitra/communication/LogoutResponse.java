/*
 * Holds the single result flag of a logout reply; it reads false until setLogoutResult stores a
 * value.
 */
package com.brivitra.communication;

import com.brivitra.communication.serialization.RecordClass;

/**
 * A boolean response holding the logout result.
 */
@RecordClass(name = "")
public class LogoutResponse {
	private boolean _logoutResult;

	public boolean isLogoutResult() {
		return _logoutResult;
	}

	public void setLogoutResult(final boolean logoutResult) {
		_logoutResult = logoutResult;
	}
}
