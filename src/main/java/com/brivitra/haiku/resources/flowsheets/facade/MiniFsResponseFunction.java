/*
 * Builds a mini flowsheet entity from a server response by converting the flowsheet part through
 * an overridable method and the security and settings parts through
 * FlowsheetsSettingsResponseMapper. The flowsheet conversion reuses FlowsheetEntityMapper for
 * columns, row data, height/weight overrides and groups. The legacy subclass overrides
 * toMiniFlowsheetEntity to replace the override and groups after this version has run.
 */
package com.brivitra.haiku.resources.flowsheets.facade;

import com.brivitra.haiku.resources.flowsheets.ColumnEntity;
import com.brivitra.haiku.resources.flowsheets.MiniFsEntity;
import com.brivitra.switchboard.support.Function;

/**
 * Provides a means for converting a {@link MiniFsResponse} from the
 * server to a {@link MiniFsEntity} object for use on the client side.
 */
public class MiniFsResponseFunction
        implements Function<MiniFsResponse, MiniFsEntity>
{
    /**
     * Shared instance returned by the mini flowsheet facade.
     */
    public static final MiniFsResponseFunction INSTANCE = new MiniFsResponseFunction();

    @Override
    public MiniFsEntity apply(final MiniFsResponse response)
    {
        MiniFsEntity resourceEntity = new MiniFsEntity();
        resourceEntity.miniFlowsheet = toMiniFlowsheetEntity(response.GetMiniFlowsheet);
        resourceEntity.security = FlowsheetsSettingsResponseMapper.toSecurityEntity(response.Security);
        resourceEntity.settings = FlowsheetsSettingsResponseMapper.toSettingsEntity(response.Settings, false);
        return resourceEntity;
    }

    /**
     * Subclasses call this and then adjust the result, so every field set here can be overwritten
     * after it returns.
     */
    protected MiniFsEntity.MiniFlowsheetEntity toMiniFlowsheetEntity(MiniFlowsheet miniFlowsheet)
    {
        MiniFsEntity.MiniFlowsheetEntity miniFlowsheetEntity = new MiniFsEntity.MiniFlowsheetEntity();
        miniFlowsheetEntity.columns = FlowsheetEntityMapper.toColumnEntities(miniFlowsheet.Columns);
        miniFlowsheetEntity.rowData = FlowsheetEntityMapper.toRowDataEntities(miniFlowsheet.RowData);
        miniFlowsheetEntity.timeLine = miniFlowsheet.TimeLine;
        miniFlowsheetEntity.htWtOverride = FlowsheetEntityMapper.toHeightWeightOverridesEntity(miniFlowsheet.HtWtOverride);
        // Null server groups give an empty list rather than null.
        miniFlowsheetEntity.groups = FlowsheetEntityMapper.toFlowsheetGroupEntities(miniFlowsheet.Groups);

        // Marks every non-null column as loaded; an empty or null list is skipped.
        if (miniFlowsheetEntity.columns != null && miniFlowsheetEntity.columns.size() > 0)
        {
            for (ColumnEntity column : miniFlowsheetEntity.columns)
            {
                if (column != null)
                {
                    column.isLoaded = true;
                }
            }
        }

        return miniFlowsheetEntity;
    }
}
