/*
 * Transport record for a group of rows: an ID, a display name, an image ID and a list of row ID
 * strings; used by Template and MiniFlowsheet.
 */
package com.brivitra.haiku.resources.flowsheets.facade;

import app.command.TransportService;
import com.brivitra.util.property.Exposed;

import java.util.List;

@Exposed(1)
@TransportService(transportName = "FSGroup")
final class FlowsheetGroup {
    public String GroupID;
    public String DisplayName;
    public int GroupImageID;
    public List<String> Rows;

    public FlowsheetGroup() {}
}
