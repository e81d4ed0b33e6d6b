/*
 * Transport record with an abbreviation, an ID, an index and a simple-template flag; Settings
 * keeps an array of these in its List field.
 */
package com.brivitra.haiku.resources.flowsheets.facade;

import app.command.TransportService;
import com.brivitra.util.property.Exposed;

@Exposed(1)
@TransportService(transportName = "FltIdentifier")
final class FltIdentifier {
    public String Abbreviation;
    public boolean IsSimpleTemplate;
    public String ID;
    public int Index;

    public FltIdentifier() {}
}
