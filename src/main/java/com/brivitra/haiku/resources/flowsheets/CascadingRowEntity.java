/*
 * Describes a row that a cascading group can add: its floId, name, child rows, row type, cascading
 * method, preferred group and whether it may be duplicated.
 */
package com.brivitra.haiku.resources.flowsheets;

import com.brivitra.switchboard.Entity;

import java.util.List;

public final class CascadingRowEntity extends Entity {
    public String floId;
    public String name;
    public List<CascadingChildRowEntity> children;

    public RowType rowType;
    public CascadingMethod approach;
    public String preferredGroupName;
    public String preferredGroupId;
    public boolean isDuplicable;
}
