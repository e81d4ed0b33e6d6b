/*
 * Holds the shared observable state and the session user in one static instance. initialize must
 * run first, because every other method except isUninitialized dereferences the instance. Calling
 * it again discards the state and the user.
 */
package com.brivitra.haiku.android.infrastructure;

import com.brivitra.communication.EpicSettings;
import com.brivitra.communication.LoginResponse;

@Deprecated
public class SessionHolder
{
	private static SessionHolder instance;

	public static void initialize()
	{
		instance = new SessionHolder();
	}

	public static ObservableState getSharedState()
	{
		// The state is created lazily on the first request.
		if(instance.state == null)
		{
			instance.state = new ObservableState();
		}
		return instance.state;
	}

	@Deprecated
	public static SessionInfo getUser()
	{
		// The user exists only after setSettings or setUserFrom has run.
		if(instance.user == null)
		{
			throw new IllegalStateException("User object is not initialized");
		}

		return instance.user;
	}

	public static void setSettings(EpicSettings settings)
	{
		instance.user = new SessionInfo(settings);
	}

	public static void setUserFrom(LoginResponse lr)
	{
		instance.user = new SessionInfo(lr);
	}

	public static boolean isUninitialized()
	{
		return instance == null;
	}

	private SessionHolder() { }

	private ObservableState state;
	private SessionInfo user;
}
