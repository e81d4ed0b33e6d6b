/*
 * Maps list positions to an optional warning cell at position 0 followed by the folder items. The
 * warning cell exists only when the notification is non-null and its message is non-empty, and
 * then every folder position shifts by one.
 */
package com.brivitra.inbasket;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.brivitra.inbasket.model.LoadFolderSummaries;

import java.util.List;

public class InBasketItemList {
    private final List<MessageFolder> items;
    private final LoadFolderSummaries.Notification notification;

    public InBasketItemList(@NonNull List<MessageFolder> filteredList, LoadFolderSummaries.Notification notification) {
        this.items = filteredList;
        this.notification = notification;
    }

    /**
     * With a warning, position 1 maps to folder index 0 and position 0 throws; without a warning,
     * positions map directly.
     */
    private int toCellIndex(int position) {
        int index = position + (hasWarningCell() ? -1 : 0);
        if (index < 0)
            throw new RuntimeException("Attempted to get folder summary cell index at invalid position: " + position);
        else
            return index;
    }

    private boolean hasWarningCell() {
        return (notification != null) && !TextUtils.isEmpty(notification.getMessage());
    }

    public String getWarningMessage() {
        // Returns an empty string when there is no notification.
        return (notification != null) ? notification.getMessage() : "";
    }

    @NonNull
    public MessageFolder getItem(int position) {
        return items.get(toCellIndex(position));
    }

    public int getCellCount() {
        return items.size() + (hasWarningCell() ? 1 : 0);
    }

    public CellType getCellType(int position) {
        if (hasWarningCell() && (position == 0))
            return CellType.BaseDeploymentWarning;
        else
            return CellType.FolderSummaryCell;
    }

    /**
     * Example: with a warning and 3 folders, position 3 maps to index 2 and is last.
     */
    public boolean isLastItem(int position) {
        return toCellIndex(position) == items.size() - 1;
    }
}
