/*
 * Extends the mini flowsheet conversion by taking the height/weight override from the row
 * definitions and placing all rows into a single default group, replacing the groups built by the
 * parent.
 */
package com.brivitra.haiku.resources.flowsheets.facade;

import com.brivitra.haiku.resources.flowsheets.FlowsheetGroupEntity;
import com.brivitra.haiku.resources.flowsheets.MiniFsEntity;

import java.util.ArrayList;
import java.util.List;

public class MiniFsLegacyResponseFunction extends MiniFsResponseFunction
{
    /**
     * One shared instance, used by the legacy facade.
     */
    public static final MiniFsLegacyResponseFunction LEGACY_INSTANCE = new MiniFsLegacyResponseFunction();

    @Override
    protected MiniFsEntity.MiniFlowsheetEntity toMiniFlowsheetEntity(MiniFlowsheet miniFlowsheet)
    {
        MiniFsEntity.MiniFlowsheetEntity miniFlowsheetEntity = super.toMiniFlowsheetEntity(miniFlowsheet);

        // Take the first height/weight override found among the row defs, and put all rows into a default group
        List<FlowsheetGroupEntity> groups = new ArrayList<FlowsheetGroupEntity>();
        // The parent's override is kept when no row definition carries one; groups become an empty
        // list when RowData is null.
        if (miniFlowsheet.RowData != null)
        {
            // The first override found in the map's value iteration order is used, and the loop
            // stops there.
            for (RowData rowData : miniFlowsheet.RowData.values())
            {
                if (rowData.RowDef == null)
                {
                    continue;
                }

                HtWtOverride htWtOverride = rowData.RowDef.HWO;
                if (htWtOverride != null)
                {
                    miniFlowsheetEntity.htWtOverride = FlowsheetEntityMapper.toHeightWeightOverridesEntity(htWtOverride);
                    break;
                }
            }

            // The group is built from every row-data key, whether or not that row has a
            // definition.
            FlowsheetGroupEntity defaultGroup = FlowsheetGroupEntity.createDefaultGroup(miniFlowsheet.RowData.keySet());
            groups.add(defaultGroup);
        }

        miniFlowsheetEntity.groups = groups;

        return miniFlowsheetEntity;
    }
}
