/*
 * Holds the user ID and name taken from settings, either directly or from a successful login
 * response. Settings from servers without Android support leave both null.
 */
package com.brivitra.haiku.android.infrastructure;

import com.brivitra.communication.EpicSettings;
import com.brivitra.communication.LoginResponse;
import com.brivitra.communication.ResponseStatus;

@Deprecated
public class SessionInfo {
	private String userId = null;
	@Deprecated
	public String userName;

	public SessionInfo() {}
	
	private void loadSettings(EpicSettings settings) {
		if (!settings.getServerInfo().isAndroidSupported()) {
			return;
		}
			
		if (settings.getSessionToken() != null) {
			String sessionvalue = settings.getSessionToken();
		}
		
		userId = settings.getUserID();
		userName = settings.getUserName();
	}

	public SessionInfo(LoginResponse resp) {
		this();
		onLoginResult(resp);
	}
	
	public SessionInfo(EpicSettings settings) {
		this();
		loadSettings(settings);
	}	
	
	private void onLoginResult(LoginResponse resp) {
		// A null or unsuccessful response leaves the object empty, so getUserId returns null.
		if (resp == null) return;
		
		if (resp.getStatus() == ResponseStatus.Success) {
			loadSettings(resp.getEpicSettings());
		}
	}
	
	public String getUserId() {
		return userId;
	}
}
