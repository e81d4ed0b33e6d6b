package com.brivitra.inbasket;

import com.brivitra.inbasket.folders.MessageTypeDefinition;
import com.brivitra.inbasket.model.IBSummaryMetaData;
import com.brivitra.inbasket.model.LoadFolderSummaries;

import java.util.List;

/**
 * A loaded in basket: its folders, metadata, settings and notification. Instances are cached in
 * InBasketHolder and listed by InBasketFragment2.
 */
public interface InBasketModel
{
    MessageFolder getFolderById( String folderId );

    MessageFolder getFolderByType( MessageTypeDefinition messageTypeDefinition );

    IBSummaryMetaData getMetaData();

    /**
     * @return The count of folders in the current {@code InBasket}.
     */
    int getFolderCount();

    /**
     *
     * @return The list of {@code MessageFolder} instances in the current {@code InBasket}.
     */
    List<MessageFolder> getFolders();

    /**
     * Get folder settings for this in basket.
     *
     * @return Folder settings for this in basket.
     */
    LoadFolderSummaries.FolderSummarySettings getFolderSettings();

    /**
     * Gets the current list of active {@code MessageFolders} in the inbasket.
     *
     * @return A list of active message folders
     */
    List<MessageFolder> getActiveFolders();

    boolean isRefreshRequired();

    LoadFolderSummaries.Notification getNotification();
}
