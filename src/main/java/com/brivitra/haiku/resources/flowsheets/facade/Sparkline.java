/*
 * Transport record with a Date and a String field; each RowData carries one.
 */
package com.brivitra.haiku.resources.flowsheets.facade;

import app.command.TransportService;
import com.brivitra.util.property.Exposed;

import java.util.Date;

@Exposed(1)
@TransportService(transportName = "Sparkline")
final class Sparkline {
    public Date ST;
    public String V;

    public Sparkline() {}
}
