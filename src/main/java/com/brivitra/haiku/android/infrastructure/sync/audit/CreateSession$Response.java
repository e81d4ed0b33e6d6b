package com.brivitra.haiku.android.infrastructure.sync.audit;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Contains the token of the created session.
 */
@RecordClass(name = "Epic.Mobile.Auditing.CreateSession.Response")
public final class CreateSession$Response implements Serializable
{
	/**
	 * Session token from the response; null until setToken is called.
	 */
	private String _token;

	public String getToken()
	{
		return this._token;
	}

	public void setToken(final String mdc)
	{
		this._token = mdc;
	}
}
