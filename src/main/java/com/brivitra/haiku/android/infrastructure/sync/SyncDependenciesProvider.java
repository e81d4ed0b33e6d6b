package com.brivitra.haiku.android.infrastructure.sync;

/**
 * A component that can provide {@link SyncDependencyPayload} to other syncers.
 */
public interface SyncDependenciesProvider {

    /**
     * @return True if the current component is in the process of synchronization, false if not
     */
    boolean isSyncRunning();
    /**
     * @return Resources required to carry out the sync process.
     */
    SyncDependencyPayload getSyncDependencies();
}
