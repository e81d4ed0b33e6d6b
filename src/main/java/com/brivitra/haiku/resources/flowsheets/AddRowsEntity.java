/*
 * Holds the outcome of adding flowsheet rows, sorting row IDs into added, extra, duplicate, failed
 * and completed lists plus name lists. Every list starts empty, so callers can append without null
 * checks.
 */
package com.brivitra.haiku.resources.flowsheets;

import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.resources.annotation.PurgeAfter;
import com.brivitra.switchboard.resources.annotation.RefreshAfter;

import java.util.ArrayList;
import java.util.List;

@PurgeAfter(-1.0)
@RefreshAfter(-1.0)
public final class AddRowsEntity extends Entity {

    public List<String> addedRowIds = new ArrayList<>();
    public List<String> extraRowsAdded = new ArrayList<>();
    public List<String> duplicateRowsAndGroups = new ArrayList<>();
    public List<String> failedToAddRowsAndGroups = new ArrayList<>();

    public List<String> completedAddedRowsAndGroups = new ArrayList<>();
    public List<String> addedRowNames = new ArrayList<>();
    public List<String> completedAddedRowsAndGroupsNames = new ArrayList<>();

    /**
     * Concatenates four lists in order: added, extra, duplicate, then completed. Failed rows and
     * the name lists are left out and repeats are kept, so added [A], extra [B], duplicate [A]
     * gives [A, B, A].
     */
    public static List<String> compiledAddedRows(AddRowsEntity entity) {
        // Compile the added/extra/duplicate/completed rows into one list
        List<String> addedRowIds = new ArrayList<>();
        addedRowIds.addAll(entity.addedRowIds);
        addedRowIds.addAll(entity.extraRowsAdded);
        addedRowIds.addAll(entity.duplicateRowsAndGroups);
        addedRowIds.addAll(entity.completedAddedRowsAndGroups);

        return addedRowIds;
    }
}
