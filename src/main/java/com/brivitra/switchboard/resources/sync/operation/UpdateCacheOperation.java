/*
 * Applies a fixed status to one identifier and completes at once with no follow-ups. The upload
 * operation queues these to mark resources after an error.
 */
package com.brivitra.switchboard.resources.sync.operation;

import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.resources.sync.SyncStatus;
import com.brivitra.switchboard.resources.sync.SyncStatusUpdateCallback;

public class UpdateCacheOperation implements SyncOperation {

    private final SyncStatus _completedStatus;
    private final Identifier _identifier;
    private final SyncStatusUpdateCallback _updateListener;

    public UpdateCacheOperation(Identifier identifier, SyncStatus completedStatus, SyncStatusUpdateCallback updateListener) {
        _identifier = identifier;
        _completedStatus = completedStatus;
        _updateListener = updateListener;
    }

    @Override
    public void execute(SyncOperationCompletedCallback callback) {
        // The status is applied before the callback fires, so listeners see it before completion
        // is reported.
        _updateListener.updateStatus(_identifier, _completedStatus);

        callback.onOperationCompleted(null);
    }
}
