/*
 * Mutable audit entity holding the date and identifier to be logged; a freshly built one has both
 * fields null.
 */
package com.brivitra.haiku.resources.schedule.auditing;

import com.brivitra.switchboard.Entity;

import java.util.Date;

public final class ScheduleEventAuditEntity extends Entity
{
	public Date date;
	public String identifier;
}
