/*
 * Runs on the main thread to put a newly loaded cache into the controller and pass it to the
 * optional callback.
 */
package com.brivitra.haiku.android.infrastructure.sync;

import com.brivitra.switchboard.resources.sync.AuthoritativeSyncStatusCache;

class CacheUpdateTask implements Runnable {

    final CacheLoader loader;

    final AuthoritativeSyncStatusCache cache;

    CacheUpdateTask(CacheLoader loader, AuthoritativeSyncStatusCache cache) {
        this.loader = loader;
        this.cache = cache;
    }

    @Override
    public void run() {
        loader.controller.authoritativeCache = cache;

        if (loader.callback != null) {
            loader.callback.onStatusCacheUpdated(loader.controller.authoritativeCache);
        }

        // The executor is shut down only after the cache is installed, which ends the single-use
        // loader thread that initCache created.
        loader.service.shutdown();
    }
}
