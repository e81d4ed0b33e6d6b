package com.brivitra.haiku.resources.flowsheets;

import app.offline.annotations.Offline;
import app.offline.controller.OfflineResourceController;

import com.brivitra.switchboard.resources.annotation.IdentifierType;
import com.brivitra.switchboard.support.Consumer;

import java.util.ArrayList;
import java.util.List;

@IdentifierType(FlowsheetsIdentifier.class)
@Offline
public class FlowsheetsOfflineCopier extends OfflineResourceController<FlowsheetsIdentifier, FlowsheetsEntity> {

  /**
   * Executes the given consumer on every row in the given flowsheet.
   * @param flowsheet the flowsheet to search.
   * @param action the action to execute on each row.
   */
  private static void forEachRow(FlowsheetsEntity flowsheet, Consumer<RowEntity> action) {
    // A null flowsheet visits nothing. Each source below is skipped when its list is null.
    if (flowsheet == null) {
      return;
    }

    // Main rows
    if (flowsheet.rowData != null) {
      for (FlowsheetsEntity.RowDataEntity rowData : flowsheet.rowData) {
        // Rows without a rowEntity are skipped, as are items without a rowDef below.
        if (rowData.rowEntity != null) {
          action.accept(rowData.rowEntity);
        }
      }
    }

    // Base rows
    if (flowsheet.template != null && flowsheet.template.baseRowDefs != null) {
      for (RowEntity baseRowDef : flowsheet.template.baseRowDefs) {
        action.accept(baseRowDef);
      }
    }

    // Override rows
    if (flowsheet.template != null && flowsheet.template.overrideRowDefs != null) {
      for (RowEntity overrideRowDef : flowsheet.template.overrideRowDefs) {
        action.accept(overrideRowDef);
      }
    }

    // Row definitions of the column items
    if (flowsheet.columns != null) {
      for (ColumnEntity column : flowsheet.columns) {
        if (column.itemEntities != null) {
          for (ItemEntity item : column.itemEntities) {
            if (item.rowDef != null) {
              action.accept(item.rowDef);
            }
          }
        }
      }
    }
  }

  @Override
  protected FlowsheetsEntity transformLoaded(FlowsheetsEntity entity, FlowsheetsIdentifier identifier) {
    FlowsheetsEntity offlineFlowsheet = (FlowsheetsEntity) entity.copy();

    // Offline, new columns have to be created on the client.
    offlineFlowsheet.createColumnOnClient = true;

    // Remove all columns that have no item created on the client.
    List<ColumnEntity> offlineColumns = new ArrayList<>();
    // Columns are gathered first and removed afterwards, because removing while iterating the list
    // would throw ConcurrentModificationException.
    for (ColumnEntity column : offlineFlowsheet.columns) {
      boolean createdOnClient = false;
      if (column.itemEntities != null) {
        for (ItemEntity item : column.itemEntities) {
          if (item.isCreatedOnClient) {
            createdOnClient = true;
            break;
          }
        }
      }
      // A column survives only if at least one of its items was created on the client. A column
      // with no items is always removed.
      if (!createdOnClient) {
        offlineColumns.add(column);
      }
    }
    for (ColumnEntity offlineColumn : offlineColumns) {
      offlineFlowsheet.columns.remove(offlineColumn);
    }

    // Null out sparklines.
    for (FlowsheetsEntity.RowDataEntity row : offlineFlowsheet.rowData) {
      row.sparklineEntity = null;
    }

    // Disable cascading.
    if (offlineFlowsheet.template != null) {
      // Both row lists are changed with no null check once template is present.
      for (RowEntity baseRow : offlineFlowsheet.template.baseRowDefs) {
        baseRow.canCascade = false;
      }

      for (RowEntity overrideRow : offlineFlowsheet.template.overrideRowDefs) {
        overrideRow.canCascade = false;
      }
    }

    // Flip the isOffline flag.
    offlineFlowsheet.isOffline = true;

    // Clear the column times.
    offlineFlowsheet.columnTimes = null;
    offlineFlowsheet.colTimesRefDate = null;

    // Set load instant back to default
    offlineFlowsheet.loadInstant = FlowsheetsIdentifier.defaultLoadInstant();

    // Covers main, base, override and column-item rows, so an image row becomes read-only wherever
    // it appears. Other rows keep their status.
    forEachRow(offlineFlowsheet, row -> {
      if (row.rowType == RowType.Image || row.valueType == ValueType.Image) {
        // Image rows are read-only
        row.status = RowStatus.ReadOnly;
      }
    });

    return offlineFlowsheet;
  }
}
