/*
 * Public-field transport record naming one child row of a cascading row by its Name and FloId
 * strings.
 */
package com.brivitra.haiku.resources.flowsheets.facade;

import app.command.TransportService;
import com.brivitra.util.property.Exposed;

@Exposed(1)
@TransportService(transportName = "FSCascadingChildRow")
final class CascadingChildRow {
    public String Name;
    public String FloId;

    public CascadingChildRow() {}
}
