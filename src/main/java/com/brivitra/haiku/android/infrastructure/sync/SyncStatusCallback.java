package com.brivitra.haiku.android.infrastructure.sync;

import com.brivitra.switchboard.resources.sync.AuthoritativeSyncStatusCache;

/**
 * A callback that is notified as information about the sync status of content changes
 */
public interface SyncStatusCallback
{
    /**
     * Receives the authoritative cache itself whenever sync status information changes.
     */
    void onStatusCacheUpdated(AuthoritativeSyncStatusCache _statusCache);
}
