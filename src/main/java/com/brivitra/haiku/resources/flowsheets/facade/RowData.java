/*
 * Transport record for one row: its RowDef, the last Item, its items in a string-keyed map and a
 * Sparkline; load responses key these by string.
 */
package com.brivitra.haiku.resources.flowsheets.facade;

import app.command.TransportService;
import com.brivitra.util.property.Exposed;

import java.util.Map;

@Exposed(1)
@TransportService(transportName = "FSRowData")
final class RowData {
    public RowDef RowDef;
    public Item LastItem;
    public Map<String, Item> Items;
    public Sparkline Sparkline;

    public RowData() {}
}
