/*
 * Transport-only request with no record name, holding two day counts: back and ahead.
 */
package com.brivitra.haiku.resources.schedule.command;

import app.command.TransportService;
import com.brivitra.util.property.Exposed;

@Exposed( 1 )
@TransportService
final class LegacyE3CRequest
{
	public int DaysBack;
	public int DaysAhead;
}
