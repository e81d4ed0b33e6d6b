package com.brivitra.haiku.android.infrastructure.sync.audit;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;

/**
 * Transport records of the CreateSession command.
 */
public final class CreateSession
{
	private CreateSession() {}

	/**
	 * Used by a client to request a new session token.
	 */
	@RecordClass( name = "Epic.Mobile.Auditing.CreateSession.Request" )
	public static final class Request implements Serializable
	{
		/**
		 * Source of the session being requested; null until setContext is called.
		 */
		private AuditSessionSource _context;

		public AuditSessionSource getContext()
		{
			return this._context;
		}

		public void setContext(final AuditSessionSource context)
		{
			this._context = context;
		}
	}

	/**
	 * Contains the token of the created session.
	 */
	@RecordClass(name = "Epic.Mobile.Auditing.CreateSession.Response")
	public static final class Response implements Serializable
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
}
