/*
 * Transport record for one override table entry: an age range held as two doubles and an integer
 * Units value.
 */
package com.brivitra.haiku.resources.flowsheets.facade;

import app.command.TransportService;
import com.brivitra.util.property.Exposed;

@Exposed(1)
@TransportService(transportName = "FSOverrideTableRow")
final class OverrideTableRow {
    public double AgeStart;
    public double AgeEnd;
    public int Units;

    public OverrideTableRow() {}
}
