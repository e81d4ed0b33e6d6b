/*
 * Declares the persistence operations the sync layer relies on: reading and writing resources in
 * an authoritative or pending location, deleting per-identifier folders, updating the index
 * through a callback, and loading and saving the authoritative and pending sync status caches. It
 * also exposes the path resolver and a way to drop all pending state at once.
 */
package com.brivitra.haiku.switchboard.io;

import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.io.FilePathResolver;
import com.brivitra.switchboard.resources.ResourceContent;
import com.brivitra.switchboard.resources.sync.AuthoritativeSyncStatusCache;
import com.brivitra.switchboard.resources.sync.Index;
import com.brivitra.switchboard.resources.sync.PendingSyncStatusCache;

import java.io.IOException;
import java.util.concurrent.Future;

/**
 * Interface for persisting file data
 */
public interface ResourceStore {

    /**
     * Callback for updateIndex; it changes the given Index in place, and the store then saves or
     * deletes the result.
     */
    interface IndexUpdater {
        void update(Index index);
    }

    void savePendingSyncCache(PendingSyncStatusCache pendingSyncCache);

    void updateIndex(IndexUpdater indexUpdater, boolean deleteIfEmpty);

    AuthoritativeSyncStatusCache getAuthoritativeSyncCache();

    void deleteAuthoritativeFolder(Identifier identifier);

    ResourceContent<? extends Entity> readResource(Identifier identifier, boolean isAuthoritative) throws IOException;

    Future<?> writeResource(Identifier identifier, boolean isAuthoritative, ResourceContent<? extends Entity> resourceContent);

    void deletePendingFolder(Identifier identifier);

    Index getIndex();

    FilePathResolver getPathResolver();

    PendingSyncStatusCache getPendingSyncCache();

    void saveAuthoritativeSyncCache(AuthoritativeSyncStatusCache authoritativeSyncCache);

    void clearPendingState();

}
