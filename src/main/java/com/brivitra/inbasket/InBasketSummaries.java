/*
 * An immutable snapshot of one folder-summary load, built from an InBasketSummaryBuilder plus a
 * notification and a folder count. It keeps two copied lists. The active summaries drop any folder
 * without type info, and the workstation summaries are kept as built. Lookups scan the active list
 * by message type, and the list getters return read-only views.
 */
package com.brivitra.inbasket;

import android.text.TextUtils;

import com.brivitra.inbasket.folders.MessageTypeDefinition;
import com.brivitra.inbasket.model.IBSummaryMetaData;
import com.brivitra.inbasket.model.LoadFolderSummaries;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InBasketSummaries implements InBasketModel, Serializable {

    private final LoadFolderSummaries.Notification notification;
    private final ArrayList<MessageFolder> summaries;
    private final ArrayList<MessageFolder> workstationSummaries;
    private final boolean supportsBaton;
    /**
     * Supplied by the caller rather than derived from either list, so it can differ from their
     * sizes.
     */
    private final int count;
    private final IBSummaryMetaData metaData;
    private final LoadFolderSummaries.FolderSummarySettings settings;

    public InBasketSummaries(final InBasketSummaryBuilder building, final LoadFolderSummaries.Notification notification, final int count) {
        this.notification = notification;
        this.summaries = new ArrayList<MessageFolder>(building.getSummaries());

        // Removals are collected first and applied after the loop, because removing from the list
        // while a for-each iterates it would throw ConcurrentModificationException.
        final ArrayList<MessageFolder> toRemove = new ArrayList<>();
        // Folders without type info are not included inline.
        for (final MessageFolder folder : summaries) {
            if (folder.getTypeInfo() == null) {
                toRemove.add(folder);
            }
        }

        this.workstationSummaries = new ArrayList<>(building.getWorkstationSummaries());
        // removeAll drops every occurrence equal to a collected folder, so duplicates of a
        // type-less folder are removed as well.
        summaries.removeAll(toRemove);

        this.supportsBaton = building.supportsBaton();
        this.count = count;
        this.metaData = building.getMetaData();
        this.settings = building.getSettings();
    }

    @Override
    public MessageFolder getFolderById(final String messageType) {
        for (final MessageFolder summary : summaries) {
            if (TextUtils.equals(summary.getFolderSummary().getMessageType(), messageType)) {
                return summary;
            }
        }
        return null;
    }

    @Override
    public MessageFolder getFolderByType(final MessageTypeDefinition messageTypeDef) {
        // Delegates using the definition's ID, so a null definition throws a NullPointerException.
        return getFolderById(messageTypeDef.getID());
    }

    @Override
    @Deprecated
    public IBSummaryMetaData getMetaData() {
        return metaData;
    }

    @Override
    public int getFolderCount() {
        return count;
    }

    /**
     * Returns the workstation list, not the filtered active list that getActiveFolders serves.
     */
    @Override
    public List<MessageFolder> getFolders() {
        return Collections.unmodifiableList(workstationSummaries);
    }

    @Override
    public LoadFolderSummaries.FolderSummarySettings getFolderSettings() {
        return settings;
    }

    @Override
    public List<MessageFolder> getActiveFolders() {
        return Collections.unmodifiableList(summaries);
    }

    @Override
    public boolean isRefreshRequired() {
        // Reports the builder's baton support flag as the refresh requirement.
        return supportsBaton;
    }

    @Override
    public LoadFolderSummaries.Notification getNotification() {
        return notification;
    }

}
