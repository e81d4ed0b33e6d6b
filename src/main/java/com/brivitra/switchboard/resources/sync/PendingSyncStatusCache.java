/*
 * Status cache whose clearTransientStates drops NotSynced, Syncing, SyncError and
 * RecoverableSyncError entries, leaving NonRecoverableSyncError, the success statuses and the rest
 * in place.
 */
package com.brivitra.switchboard.resources.sync;

import java.io.Serializable;
import java.util.EnumSet;

public class PendingSyncStatusCache
    extends SyncStatusCache
    implements Serializable {

    private static final EnumSet<SyncStatus> TRANSIENT_STATES = EnumSet.of(
        SyncStatus.NotSynced,
        SyncStatus.Syncing,
        SyncStatus.SyncError,
        SyncStatus.RecoverableSyncError);

    @Override
    public boolean clearTransientStates() {
        return removeAll(TRANSIENT_STATES);
    }
}
