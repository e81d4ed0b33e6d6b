/*
 * Transport record for a mini flowsheet: a timeline of dates, string-keyed row data and columns,
 * row groups and height/weight override tables; MiniFsResponse carries it in GetMiniFlowsheet.
 */
package com.brivitra.haiku.resources.flowsheets.facade;

import app.command.TransportService;
import com.brivitra.util.property.Exposed;

import java.util.Date;
import java.util.List;
import java.util.Map;

@Exposed(1)
@TransportService(transportName = "FSGetMiniFlowsheet")
final class MiniFlowsheet {
    public List<Date> TimeLine;
    public Map<String, RowData> RowData;
    public List<FlowsheetGroup> Groups;
    public Map<String, Column> Columns;
    public HtWtOverride HtWtOverride;

    public MiniFlowsheet() {}
}
