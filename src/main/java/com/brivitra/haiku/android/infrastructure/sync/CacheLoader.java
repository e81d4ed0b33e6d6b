/*
 * Receives a newly built authoritative sync status cache and posts it, along with the status
 * callback and executor, to run on the controller's main-thread handler.
 */
package com.brivitra.haiku.android.infrastructure.sync;

import com.brivitra.switchboard.resources.sync.AuthoritativeSyncStatusCache;

import java.util.concurrent.ExecutorService;

class CacheLoader implements SyncController.CacheCallback {
    final SyncController controller;

    final SyncStatusCallback callback;

    final ExecutorService service;

    CacheLoader(SyncController controller, SyncStatusCallback callback, ExecutorService service) {
        this.controller = controller;
        this.callback = callback;
        this.service = service;
    }

    @Override
    public void onCacheLoaded(AuthoritativeSyncStatusCache cache) {
        // The loader runs on the executor thread, so the cache swap is posted to the main looper.
        controller.mainHandler.post(new CacheUpdateTask(this, cache));
    }
}
