/*
 * Transport record for a row inside a CascadingGroup, with integer type and approach codes, a
 * preferred group ID and name, a duplicable flag and its CascadingChildRow list.
 */
package com.brivitra.haiku.resources.flowsheets.facade;

import app.command.TransportService;
import com.brivitra.util.property.Exposed;

import java.util.List;

@Exposed(1)
@TransportService(transportName = "FSCascadingRow")
final class CascadingRow {
    public int RowType;
    public int Approach;
    public String FloId;
    public String Name;
    public String PreferredGroupId;
    public String PreferredGroupName;
    public boolean IsDuplicable;
    public List<CascadingChildRow> Children;

    public CascadingRow() {}
}
