/*
 * Transport record for a flowsheet template. It holds groups, row IDs, related DATs, a name,
 * interval and single-column settings, a template ID, height/weight overrides, and two
 * string-keyed RowDef maps, one for base definitions and one for overrides.
 */
package com.brivitra.haiku.resources.flowsheets.facade;

import app.command.TransportService;
import com.brivitra.util.property.Exposed;

import java.util.List;
import java.util.Map;

@Exposed(1)
@TransportService(transportName = "FSTemplate")
final class Template {
    public int SecondsToHideCascade;
    public List<FlowsheetGroup> Groups;
    public List<String> RelatedDATS;
    public List<String> FloIDs;
    public String Name;
    public int SingleColumn;
    public Map<String, RowDef> OverrideRowDefs;
    public Map<String, RowDef> BaseRowDefs;
    public int Interval;
    public String FltID;
    public HtWtOverride HtWtOverride;

    public Template() {}
}
