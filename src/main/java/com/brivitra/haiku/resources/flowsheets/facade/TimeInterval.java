/*
 * Transport record for one time interval: short and full display names, its length in seconds and
 * a default flag; Settings holds a list of these.
 */
package com.brivitra.haiku.resources.flowsheets.facade;

import app.command.TransportService;
import com.brivitra.util.property.Exposed;

@Exposed(1)
@TransportService(transportName = "FSTimeInterval")
final class TimeInterval {
    public String ShortDisplayName;
    public String DisplayName;
    public int IntervalSeconds;
    public boolean IsDefault;

    public TimeInterval() {}
}
