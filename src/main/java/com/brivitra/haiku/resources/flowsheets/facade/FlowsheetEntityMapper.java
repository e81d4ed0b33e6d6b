/*
 * Converts the server's flowsheet response objects into client-side entities through static
 * methods. Every method that returns a list builds a new one and returns it empty rather than null
 * for null input, while single-object converters return null for null input. Row data is converted
 * first: each map entry becomes a row-data entity whose items, last item, row definition and
 * sparkline are mapped separately, and a row definition in turn pulls in list items, formula
 * dependencies, height/weight overrides and cascading groups. Template conversion takes the
 * already-converted row data, because it drops template row IDs found neither there nor among the
 * base row definitions and then builds groups from the IDs that remain.
 */
package com.brivitra.haiku.resources.flowsheets.facade;

import com.brivitra.haiku.resources.flowsheets.AbnormalFlag;
import com.brivitra.haiku.resources.flowsheets.AbnormalStatus;
import com.brivitra.haiku.resources.flowsheets.Action;
import com.brivitra.haiku.resources.flowsheets.CascadingChildRowEntity;
import com.brivitra.haiku.resources.flowsheets.CascadingComparisonOperator;
import com.brivitra.haiku.resources.flowsheets.CascadingConditionEntity;
import com.brivitra.haiku.resources.flowsheets.CascadingGroupEntity;
import com.brivitra.haiku.resources.flowsheets.CascadingMethod;
import com.brivitra.haiku.resources.flowsheets.CascadingRowEntity;
import com.brivitra.haiku.resources.flowsheets.ColumnEntity;
import com.brivitra.haiku.resources.flowsheets.CosignInformationEntity;
import com.brivitra.haiku.resources.flowsheets.CosignRequirement;
import com.brivitra.haiku.resources.flowsheets.CustomListItemEntity;
import com.brivitra.haiku.resources.flowsheets.FlowsheetGroupEntity;
import com.brivitra.haiku.resources.flowsheets.FlowsheetsEntity;
import com.brivitra.haiku.resources.flowsheets.FormulaDependencyRowEntity;
import com.brivitra.haiku.resources.flowsheets.HeightWeightOverridesEntity;
import com.brivitra.haiku.resources.flowsheets.ItemEntity;
import com.brivitra.haiku.resources.flowsheets.OverrideTableRowEntity;
import com.brivitra.haiku.resources.flowsheets.PatientReportedSource;
import com.brivitra.haiku.resources.flowsheets.PatientReportedStatus;
import com.brivitra.haiku.resources.flowsheets.RowEntity;
import com.brivitra.haiku.resources.flowsheets.RowStatus;
import com.brivitra.haiku.resources.flowsheets.RowType;
import com.brivitra.haiku.resources.flowsheets.SimpleFSImageID;
import com.brivitra.haiku.resources.flowsheets.SparklineEntity;
import com.brivitra.haiku.resources.flowsheets.TemplateEntity;
import com.brivitra.haiku.resources.flowsheets.UnitFormat;
import com.brivitra.haiku.resources.flowsheets.ValueType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Provides methods for mapping elements from {@link LoadFlowsheetsResponse} to corresponding {@link FlowsheetsEntity} elements.
 */
public abstract class FlowsheetEntityMapper
{
    /**
     * Turns each server condition into an entity in list order, converting the operator through
     * CascadingComparisonOperator.fromValue and copying the value; a null list yields an empty
     * list.
     */
    private static List<CascadingConditionEntity> toCascadingConditionEntities(List<CascadingCondition> cascadingConditions)
    {
        List<CascadingConditionEntity> cascadingConditionEntities = new ArrayList<>();

        if (cascadingConditions != null)
        {
            for (CascadingCondition condition : cascadingConditions)
            {
                CascadingConditionEntity cascadingConditionEntity = new CascadingConditionEntity();
                cascadingConditionEntity.operator = CascadingComparisonOperator.fromValue(condition.Operator);
                cascadingConditionEntity.value = condition.Value;
                cascadingConditionEntities.add(cascadingConditionEntity);
            }
        }

        return cascadingConditionEntities;
    }

    /**
     * Builds one group entity per server group in list order, with nested conditions and rows
     * mapped by the helpers above and below; a null list yields an empty list.
     */
    private static List<CascadingGroupEntity> toCascadingGroupEntities(List<CascadingGroup> cascadingGroups)
    {
        List<CascadingGroupEntity> cascadingGroupEntities = new ArrayList<>();

        if (cascadingGroups != null)
        {
            int i = 0;
            for (CascadingGroup group : cascadingGroups)
            {
                // Incrementing before the assignment makes the index one-based: three groups
                // receive 1, 2 and 3.
                i++;

                CascadingGroupEntity cascadingGroupEntity = new CascadingGroupEntity();
                cascadingGroupEntity.groupIndex = i;
                // Both helpers return an empty list when the server omitted the nested list, so a
                // group's conditions and rows are never null.
                cascadingGroupEntity.conditions = toCascadingConditionEntities(group.Conditions);
                cascadingGroupEntity.cascadingRows = toCascadingRowEntities(group.CascadingRows);
                cascadingGroupEntity.jumpFloId = group.JumpFloId;
                cascadingGroupEntity.terminateJumping = group.TerminateJumping;
                // Conditions, rows and logic are assigned before evalLogic is chosen, so the
                // compiled fallback receives an entity that already carries them.
                cascadingGroupEntity.logic = group.Logic;

                // If the server sent no EvalLogic, compile it ourselves
                cascadingGroupEntity.evalLogic = group.EvalLogic != null ? group.EvalLogic : CascadingGroupEntity.getCompiledLogic(cascadingGroupEntity);
                cascadingGroupEntity.conditionDisplayName = group.ConditionDisplayName;

                cascadingGroupEntities.add(cascadingGroupEntity);
            }
        }

        return cascadingGroupEntities;
    }

    /**
     * Maps each cascading row in list order, converting approach and row type through their enum
     * fromValue methods; a null list yields an empty list.
     */
    private static List<CascadingRowEntity> toCascadingRowEntities(List<CascadingRow> cascadingRows)
    {
        List<CascadingRowEntity> cascadingRowEntities = new ArrayList<>();

        if (cascadingRows != null)
        {
            for (CascadingRow row : cascadingRows)
            {
                CascadingRowEntity cascadingRowEntity = new CascadingRowEntity();
                cascadingRowEntity.floId = row.FloId;
                // Children start as an empty list, so callers get an empty list rather than null
                // when nothing is copied.
                cascadingRowEntity.children = new ArrayList<>();
                List<CascadingChildRow> children = row.Children;
                // Children are copied only for rows that are not duplicable; a duplicable row
                // keeps an empty children list even when the server sent children.
                if (children != null && !row.IsDuplicable)
                {
                    for (CascadingChildRow child : children)
                    {
                        CascadingChildRowEntity cascadingChildRowEntity = new CascadingChildRowEntity();
                        cascadingChildRowEntity.floId = child.FloId;
                        cascadingChildRowEntity.name = child.Name;
                        cascadingRowEntity.children.add(cascadingChildRowEntity);
                    }
                }
                cascadingRowEntity.approach = CascadingMethod.fromValue(row.Approach);
                cascadingRowEntity.name = row.Name;
                cascadingRowEntity.isDuplicable = row.IsDuplicable;
                cascadingRowEntity.rowType = RowType.fromValue(row.RowType);
                cascadingRowEntity.preferredGroupId = row.PreferredGroupId;
                cascadingRowEntity.preferredGroupName = row.PreferredGroupName;

                cascadingRowEntities.add(cascadingRowEntity);
            }
        }

        return cascadingRowEntities;
    }

    /**
     * Maps each server group to an entity, converting the image ID through
     * SimpleFSImageID.fromValue; a null list yields an empty list.
     */
    public static List<FlowsheetGroupEntity> toFlowsheetGroupEntities(List<FlowsheetGroup> flowsheetGroups)
    {
        List<FlowsheetGroupEntity> groupEntities = new ArrayList<>();

        if (flowsheetGroups != null)
        {
            for (FlowsheetGroup group : flowsheetGroups)
            {
                FlowsheetGroupEntity groupEntity = new FlowsheetGroupEntity();
                groupEntity.groupID = group.GroupID;
                groupEntity.displayName = group.DisplayName;
                groupEntity.imageID = SimpleFSImageID.fromValue(group.GroupImageID);
                // The same rows list reference is stored on the entity, so changes through either
                // object are seen by both.
                groupEntity.rows = group.Rows;

                groupEntities.add(groupEntity);
            }
        }

        return groupEntities;
    }

    /**
     * Produces one column entity per map entry, storing the map key as columnKey; list order
     * follows the map's key iteration order, and a null map yields an empty list.
     */
    public static List<ColumnEntity> toColumnEntities(Map<String, Column> columnDatas)
    {
        List<ColumnEntity> columnEntities = new ArrayList<>();

        if (columnDatas == null)
        {
            return columnEntities;
        }

        for (String columnKey : columnDatas.keySet())
        {
            Column columnData = columnDatas.get(columnKey);

            ColumnEntity entity = new ColumnEntity();

            entity.ageContext = columnData.AC;
            entity.patientId = columnData.PID;
            entity.patientDat = columnData.PD;
            entity.name = columnData.N;
            entity.date = columnData.D;
            entity.readOnly = columnData.RO;
            entity.isDirty = columnData.DRT;
            entity.columnKey = columnKey;
            // A column with no item map gets an empty item list instead of null.
            if (columnData.FI != null)
            {
                entity.itemEntities = toItemEntities(columnData.FI);
            }
            else
            {
                entity.itemEntities = new ArrayList<>();
            }
            // Every column produced here is marked as loaded.
            entity.isLoaded = true;

            columnEntities.add(entity);
        }
        return columnEntities;
    }

    /**
     * Maps each entry through toItemEntity with its map key as the item key; a null map value
     * gives a null element in the returned list.
     */
    private static List<ItemEntity> toItemEntities(Map<String, Item> itemDatas)
    {
        if (itemDatas == null)
        {
            return new ArrayList<>();
        }
        List<ItemEntity> entity = new ArrayList<>();
        for (String key : itemDatas.keySet())
        {
            entity.add(toItemEntity(itemDatas.get(key), key));
        }

        return entity;
    }

    /**
     * Copies an item's flags, identifiers and text fields, converts its coded values through enum
     * fromValue methods and maps its nested row definition; returns null for a null item, and
     * itemKey may be null, as for a row's last item.
     */
    private static ItemEntity toItemEntity(Item itemData, String itemKey)
    {
        if (itemData == null)
        {
            return null;
        }
        ItemEntity entity = new ItemEntity();

        entity.key = itemKey;

        entity.abnormalStatus = AbnormalStatus.fromValue(itemData.AS);
        entity.cosignRequirement = CosignRequirement.fromValue(itemData.CR);

        entity.isDirty = itemData.DRT;
        entity.isEdited = itemData.ED;
        entity.isFromSpeech = itemData.IFS;
        entity.isSignificant = itemData.SIG;
        entity.wasPended = itemData.PND;
        entity.instantRecorded = itemData.IR;
        entity.instantTaken = itemData.IT;

        // Only the exact string "1" counts as accepted: "1" gives true, while "0", "true" or null
        // give false.
        entity.accepted = itemData.A != null && itemData.A.equals("1");

        entity.ccaID = itemData.CID;
        entity.ccaType = itemData.CT;
        entity.comment = itemData.C;
        entity.cosignInfo = itemData.CI;
        entity.deviceId = itemData.DID;
        entity.deviceInstant = itemData.DI;
        entity.deviceName = itemData.DN;
        entity.editedLine = itemData.EL;
        entity.floDat = itemData.FT;
        entity.floId = itemData.FD;
        entity.fsdId = itemData.FS;
        entity.line = itemData.L;
        entity.userRecordedBy = itemData.UR;
        entity.userRecordedId = itemData.UID;
        entity.userTakenBy = itemData.UT;
        entity.value = itemData.V;

        entity.abnormal = AbnormalFlag.fromValue(itemData.ABN);
        entity.ccaAction = Action.fromValue(itemData.CA);

        // The nested row definition is mapped with a null row ID, so its rowId stays null and
        // isDuplicable is false.
        entity.rowDef = toRowEntity(itemData.RowDef, null);

        entity.attachedNoteIDs = itemData.AttachedNoteIDs;

        // The cosign list is always created, so it is empty rather than null when the server sent
        // no cosign data; each entry copies the instant and the user.
        entity.cosignData = new ArrayList<>();
        List<CosignInformation> dataList = itemData.CD;
        if (dataList != null)
        {
            for (CosignInformation information : dataList)
            {
                CosignInformationEntity dataEntity = new CosignInformationEntity();
                dataEntity.cosignInstant = information.CI;
                dataEntity.cosignUser = information.CU;
                entity.cosignData.add(dataEntity);
            }
        }

        entity.patientReportedStatus = PatientReportedStatus.fromValue(itemData.PatientReportedStatus);
        entity.myChartUserID = itemData.MyChartUserID;
        entity.myChartUserName = itemData.MyChartUserName;
        entity.isReportedByProxy = itemData.IsReportedByProxy;
        entity.patientReportedSource = PatientReportedSource.fromValue(itemData.PatientReportedSource);

        entity.dcsIDs = itemData.WoundImageDCSIDs;

        return entity;
    }

    /**
     * Builds one row-data entity per map entry keyed by row ID; list order follows the map's key
     * iteration order, and a null map yields an empty list.
     */
    public static List<FlowsheetsEntity.RowDataEntity> toRowDataEntities(Map<String, RowData> rowDatas)
    {
        List<FlowsheetsEntity.RowDataEntity> rowDataEntities = new ArrayList<>();

        if (rowDatas == null)
        {
            return rowDataEntities;
        }

        for (String rowID : rowDatas.keySet())
        {
            RowData rowData = rowDatas.get(rowID);

            FlowsheetsEntity.RowDataEntity rowDataEntity = new FlowsheetsEntity.RowDataEntity();
            // When no last item was sent, lastItemEntity is left unset; when present it is mapped
            // with a null key.
            if (rowData.LastItem != null)
            {
                rowDataEntity.lastItemEntity = toItemEntity(rowData.LastItem, null);
            }
            if (rowData.Items != null)
            {
                rowDataEntity.itemEntities = toItemEntities(rowData.Items);
            }
            else
            {
                rowDataEntity.itemEntities = new ArrayList<>();
            }
            if (rowData.RowDef != null)
            {
                // The map key is passed as the row ID, so the row definition's rowId and its
                // hyphen-based duplicable flag come from it.
                rowDataEntity.rowEntity = toRowEntity(rowData.RowDef, rowID);
            }
            if (rowData.Sparkline != null)
            {
                rowDataEntity.sparklineEntity = toSparklineEntity(rowData.Sparkline);
            }

            rowDataEntities.add(rowDataEntity);
        }

        return rowDataEntities;
    }

    /**
     * Builds a row entity from a row definition, taking the row ID from the caller rather than the
     * definition; returns null for a null definition.
     */
    public static RowEntity toRowEntity(RowDef rowDef, String rowId)
    {
        if (rowDef == null)
        {
            return null;
        }

        RowEntity rowEntity = new RowEntity();

        rowEntity.rowId = rowId;
        // Duplicability is read from the row ID alone: "1234-2" gives true, while "1234", "" or
        // null give false.
        rowEntity.isDuplicable = rowId != null && rowId.contains("-");
        rowEntity.status = RowStatus.fromValue(rowDef.S);
        rowEntity.rowType = RowType.fromValue(rowDef.RT);
        rowEntity.valueType = ValueType.fromValue(rowDef.VT);
        rowEntity.completedFlag = rowDef.CF;
        rowEntity.multiSelect = rowDef.MS;
        rowEntity.decimalPlaces = rowDef.DP;
        rowEntity.abbreviation = rowDef.A;
        rowEntity.abnormalHigh = rowDef.AH;
        rowEntity.abnormalHighDiastolic = rowDef.AHD;
        rowEntity.abnormalLow = rowDef.AL;
        rowEntity.abnormalLowDiastolic = rowDef.ALD;
        rowEntity.customList = rowDef.CL;
        rowEntity.floDat = rowDef.FT;
        rowEntity.floId = rowDef.FI;
        rowEntity.maxValDiastolic = rowDef.MAD;
        rowEntity.maxValue = rowDef.MA;
        rowEntity.minValDiastolic = rowDef.MID;
        rowEntity.minValue = rowDef.MI;
        rowEntity.rowInfo = rowDef.RI;
        rowEntity.unit = rowDef.U;

        // List items are always a non-null list, empty when the definition has none.
        rowEntity.listItems = new ArrayList<>();
        if (rowDef.LI != null)
        {
            for (CustomListItem item : rowDef.LI)
            {
                CustomListItemEntity itemEntity = new CustomListItemEntity();
                itemEntity.abnormal = item.Abnormal;
                itemEntity.pickerDisplayName = item.PickerDisplayName;
                itemEntity.rootValue = item.RootValue;
                itemEntity.rowDisplayName = item.RowDisplayName;
                itemEntity.valueString = item.ValueString;
                itemEntity.imageID = SimpleFSImageID.fromValue(item.ImageID);

                rowEntity.listItems.add(itemEntity);
            }
        }

        // The dependency map pairs a row ID with an Integer flag; each entry becomes a dependency
        // entity.
        List<FormulaDependencyRowEntity> formulaDependencyRowEntities = new ArrayList<>();
        if (rowDef.FDR != null)
        {
            for (String dependencyRowID : rowDef.FDR.keySet())
            {
                FormulaDependencyRowEntity formulaDependencyRowEntity = new FormulaDependencyRowEntity();
                formulaDependencyRowEntity.rowID = dependencyRowID;
                Integer hasDefault = rowDef.FDR.get(dependencyRowID);
                // Only a value of exactly 1 marks a default: 1 gives true, while 0, 2 or null give
                // false; the null check runs first, so a null value is never unboxed.
                formulaDependencyRowEntity.hasDefaultValue = hasDefault != null && hasDefault == 1;
                formulaDependencyRowEntities.add(formulaDependencyRowEntity);
            }
        }
        rowEntity.formulaDependencyRows = formulaDependencyRowEntities;

        rowEntity.directAndIndirectDependencyRows = rowDef.DIDR;
        rowEntity.intakeType = rowDef.IN;
        rowEntity.outputType = rowDef.OUT;

        // Stays null when the definition carries no override.
        rowEntity.heightWeightOverrides = toHeightWeightOverridesEntity(rowDef.HWO);

        rowEntity.groupName = rowDef.GN;
        rowEntity.groupId = rowDef.GID;

        // Always a list, empty when the server sent no cascading groups.
        rowEntity.cascadingGroups = toCascadingGroupEntities(rowDef.CGS);
        rowEntity.canCascade = rowDef.CC;

        rowEntity.isVolumeRow = rowDef.VOL;

        return rowEntity;
    }

    /**
     * Copies the start time and compact data of a sparkline; returns null for null input.
     */
    private static SparklineEntity toSparklineEntity(Sparkline sparkline)
    {
        if (sparkline == null)
        {
            return null;
        }

        SparklineEntity sparklineEntity = new SparklineEntity();
        sparklineEntity.startTime = sparkline.ST;
        sparklineEntity.compactData = sparkline.V;

        return sparklineEntity;
    }

    /**
     * Builds an override entity whose weight and height tables are always lists, empty when either
     * table is absent; returns null for null input.
     */
    public static HeightWeightOverridesEntity toHeightWeightOverridesEntity(HtWtOverride htWtOverride)
    {
        if (htWtOverride == null)
        {
            return null;
        }

        HeightWeightOverridesEntity htWtEntity = new HeightWeightOverridesEntity();
        htWtEntity.birthInstant = htWtOverride.BirthInstant;
        htWtEntity.weightTable = toOverrideTableRowEntities(htWtOverride.WeightTable);
        htWtEntity.heightTable = toOverrideTableRowEntities(htWtOverride.HeightTable);
        return htWtEntity;
    }

    /**
     * Maps each table row in order, converting units through UnitFormat.fromValue and copying the
     * age range; a null list yields an empty list.
     */
    public static List<OverrideTableRowEntity> toOverrideTableRowEntities(List<OverrideTableRow> overrideTableRows)
    {
        List<OverrideTableRowEntity> tableRows = new ArrayList<>();

        if (overrideTableRows != null)
        {
            for (OverrideTableRow overrideTableRow : overrideTableRows)
            {
                OverrideTableRowEntity tableRowsEntity = new OverrideTableRowEntity();
                tableRowsEntity.units = UnitFormat.fromValue(overrideTableRow.Units);
                tableRowsEntity.ageStart = overrideTableRow.AgeStart;
                tableRowsEntity.ageEnd = overrideTableRow.AgeEnd;

                tableRows.add(tableRowsEntity);
            }
        }

        return tableRows;
    }

    /**
     * Builds a template entity from the server template and the converted row data, filtering its
     * row IDs against that data before creating groups; returns null for a null template.
     */
    public static TemplateEntity toTemplateEntity(Template template, List<FlowsheetsEntity.RowDataEntity> rowDataEntities)
    {
        if (template == null)
        {
            return null;
        }

        TemplateEntity templateEntity = new TemplateEntity();

        templateEntity.fltID = template.FltID;
        templateEntity.name = template.Name;
        templateEntity.interval = template.Interval;
        templateEntity.singleColumn = template.SingleColumn;

        templateEntity.secondsToHideCascade = template.SecondsToHideCascade;
        // Starts as every ID the template lists; the filtering step below narrows it.
        templateEntity.rowIDs = template.FloIDs;
        templateEntity.htWtOverride = toHeightWeightOverridesEntity(template.HtWtOverride);

        List<RowEntity> baseRows = new ArrayList<>();
        if (template.BaseRowDefs != null)
        {
            for (String rowId : template.BaseRowDefs.keySet())
            {
                // Base definitions are keyed by row ID, so the key becomes the entity's rowId.
                baseRows.add(toRowEntity(template.BaseRowDefs.get(rowId), rowId));
            }
        }

        List<RowEntity> ageOverrideRows = new ArrayList<>();
        if (template.OverrideRowDefs != null)
        {
            for (String ageOverrideContextKey : template.OverrideRowDefs.keySet())
            {
                // Override definitions are keyed by age-override context key, not row ID, so "" is
                // passed (giving isDuplicable false) and rowId is then replaced by the
                // definition's floId.
                RowEntity rowEntity = toRowEntity(template.OverrideRowDefs.get(ageOverrideContextKey), "");
                rowEntity.rowId = rowEntity.floId;
                rowEntity.ageOverrideContextKey = ageOverrideContextKey;
                ageOverrideRows.add(rowEntity);
            }
        }

        // Both lists are stored before the filtering step, which passes the template entity to the
        // base-row-definition lookup.
        templateEntity.baseRowDefs = baseRows;
        templateEntity.overrideRowDefs = ageOverrideRows;

        // The template may list row IDs that are in neither the data nor the
        // row defs.  Only keep the ones found in the data or the base row defs.
        linkRowIdsWithData(templateEntity, rowDataEntities);

        List<FlowsheetGroup> apiGroups = template.Groups;
        if (apiGroups != null)
        {
            // Server-sent groups are used as they are, without checking them against the filtered
            // row IDs.
            templateEntity.groups = toFlowsheetGroupEntities(apiGroups);
        }
        else  // Without groups from the server, put all rows into a single default group.
        {
            List<FlowsheetGroupEntity> groups = new ArrayList<>();
            // The default group is built after filtering, so it holds only the row IDs that were
            // kept.
            groups.add(FlowsheetGroupEntity.createDefaultGroup(templateEntity.rowIDs));
            templateEntity.groups = groups;
        }

        templateEntity.relatedDATs = template.RelatedDATS;

        return templateEntity;
    }

    /**
     * Rebuilds the template's row-ID list in its original order, keeping an ID when the row-data
     * lookup or the template's base-row-definition lookup finds it.
     */
    private static void linkRowIdsWithData(TemplateEntity templateEntity, List<FlowsheetsEntity.RowDataEntity> rowDataEntities)
    {
        ArrayList<String> rowIdsToKeep = new ArrayList<>();
        for (String rowId : templateEntity.rowIDs)
        {
            if (rowDataEntities != null
                    && (FlowsheetsEntity.getRowDataWithRowID(rowDataEntities, rowId) != null
                    || TemplateEntity.getBaseRowDefWithRowID(templateEntity, rowId) != null))
            {
                rowIdsToKeep.add(rowId);
            }
        }
        // The filtered list replaces the original, so later readers see only matched IDs.
        templateEntity.rowIDs = rowIdsToKeep;
    }
}
