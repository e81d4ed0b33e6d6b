/*
 * Immutable key made of a date and a string identifier, both handed to the base Identifier
 * constructor and also kept as public final fields.
 */
package com.brivitra.haiku.resources.schedule.auditing;

import com.brivitra.switchboard.Identifier;
import com.brivitra.util.DateUtil;

import java.util.Date;

public final class ScheduleEventAuditIdentifier extends Identifier
{
	public final Date date;
	public final String identifier;

	public ScheduleEventAuditIdentifier( final Date date, final String identifier )
	{
		super( date, identifier );
		this.date = date;
		this.identifier = identifier;
	}
	
	/**
	 * Rebuilds the key with the date passed through DateUtil.copyDate and the same string.
	 */
	@Override
	public Identifier copy()
	{
		return new ScheduleEventAuditIdentifier( DateUtil.copyDate( date ), identifier );
	}

	@Override
	public String getURI()
	{
		return "";
	}
}
