/*
 * Models one flowsheet column as a list of items plus column metadata and load, dirty and
 * read-only flags. Its static helpers each take a possibly null column and scan its items. They
 * collect DCS IDs, test for intake or output rows, and find an item by row ID through ItemEntity.
 */
package com.brivitra.haiku.resources.flowsheets;

import com.brivitra.switchboard.Entity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class ColumnEntity extends Entity {

    public List<ItemEntity> itemEntities;
    public String name;
    public String ageContext;
    public String columnKey;
    public String patientDat;
    public String patientId;
    public boolean readOnly;
    public boolean isDirty;
    public boolean isLoaded;
    public boolean isCurrentlyLoading;
    public boolean didPendMiniFS;
    public boolean hasUnfiled;
    public Date date;

    public ColumnEntity() {
        itemEntities = new ArrayList<>();
    }

    /**
     * Returns an empty list unless the column is non-null, loaded and has items. IDs are appended
     * in item order and repeats are kept.
     */
    public static ArrayList<String> getDCSIDs(ColumnEntity columnEntity) {
        ArrayList<String> dcsIDsInFS = new ArrayList<>();
        if (columnEntity != null && columnEntity.isLoaded && columnEntity.itemEntities != null) {
            for (ItemEntity itemEntity : columnEntity.itemEntities) {
                if (itemEntity.dcsIDs != null) {
                    // Append this item's DCS IDs to the list
                    dcsIDsInFS.addAll(itemEntity.dcsIDs);
                }
            }
        }

        return dcsIDsInFS;
    }

    public static boolean hasRowWithIntakeOrOutputType(ColumnEntity columnEntity) {
        // Items with no rowDef are skipped, and the first row passing
        // RowEntity.hasIntakeOrOutputType ends the scan with true.
        if (columnEntity != null && columnEntity.itemEntities != null) {
            for (ItemEntity itemEntity : columnEntity.itemEntities) {
                RowEntity row = itemEntity.rowDef;
                if (row != null && RowEntity.hasIntakeOrOutputType(row)) {
                    return true;
                }
            }
        }

        return false;
    }

    public static ItemEntity itemWithRowID(ColumnEntity columnEntity, String floID) {
        if (columnEntity != null && columnEntity.itemEntities != null) {
            // Yields null when the column or its item list is null; otherwise the search is left
            // to ItemEntity.itemWithRowID.
            return ItemEntity.itemWithRowID(columnEntity.itemEntities, floID);
        }
        return null;
    }
}
