package com.brivitra.haiku.android.infrastructure.sync.audit;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Used by a client to request a new session token.
 */
@RecordClass( name = "Epic.Mobile.Auditing.CreateSession.Request" )
public final class CreateSession$Request implements Serializable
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
