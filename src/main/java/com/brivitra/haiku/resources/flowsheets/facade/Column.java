/*
 * Transport record for one flowsheet column whose FI map keys strings to Item records; it is the
 * value type of the Columns maps in load and save messages.
 */
package com.brivitra.haiku.resources.flowsheets.facade;

import app.command.TransportService;
import com.brivitra.util.property.Exposed;

import java.util.Date;
import java.util.Map;

@Exposed(1)
@TransportService(transportName = "FSColumn")
final class Column {
    public Date D;
    public String PID;
    public String PD;
    public boolean RO;
    public String AC;
    public String N;
    public boolean DRT;
    public Map<String, Item> FI;

    public Column() {}
}
