/*
 * Transport record holding a birth instant and separate height and weight tables of
 * OverrideTableRow entries; RowDef, Template and MiniFlowsheet reference it.
 */
package com.brivitra.haiku.resources.flowsheets.facade;

import app.command.TransportService;
import com.brivitra.util.property.Exposed;

import java.util.Date;
import java.util.List;

@Exposed(1)
@TransportService(transportName = "FSHtWtOverride")
final class HtWtOverride {
    public Date BirthInstant;
    public List<OverrideTableRow> HeightTable;
    public List<OverrideTableRow> WeightTable;

    public HtWtOverride() {}
}
