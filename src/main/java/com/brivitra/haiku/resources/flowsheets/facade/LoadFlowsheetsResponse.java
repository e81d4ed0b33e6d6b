/*
 * Transport response to a flowsheet load: row data and columns in string-keyed maps, the template,
 * an integer loading error code, and column times as a string with a reference date.
 */
package com.brivitra.haiku.resources.flowsheets.facade;

import app.command.TransportService;
import com.brivitra.util.property.Exposed;

import java.util.Date;
import java.util.Map;

@Exposed(1)
@TransportService(transportName = "FSLoadFlowsheetsResponse")
final class LoadFlowsheetsResponse {
    public Date ColTimesRefDate;
    public String ColumnTimes;
    public int LoadingError;
    public Map<String, RowData> RowData;
    public Map<String, Column> Columns;
    public Template Template;
}
