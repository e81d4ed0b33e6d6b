/*
 * Transport record for one cascading group: a list of CascadingCondition entries, the CascadingRow
 * entries it holds, and jump and logic settings kept as strings plus a flag.
 */
package com.brivitra.haiku.resources.flowsheets.facade;

import app.command.TransportService;
import com.brivitra.util.property.Exposed;

import java.util.List;

@Exposed(1)
@TransportService(transportName = "FSCascadingGroup")
final class CascadingGroup {
    public String ConditionDisplayName;
    public String EvalLogic;
    public String JumpFloId;
    public boolean TerminateJumping;
    public String Logic;
    public List<CascadingCondition> Conditions;
    public List<CascadingRow> CascadingRows;

    public CascadingGroup() {}
}
