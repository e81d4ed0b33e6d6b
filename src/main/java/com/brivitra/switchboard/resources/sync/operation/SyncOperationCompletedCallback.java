/*
 * Receives follow-up operations when an operation finishes. Callers here pass null when there are
 * none.
 */
package com.brivitra.switchboard.resources.sync.operation;

import java.util.Queue;

public interface SyncOperationCompletedCallback {
    void onOperationCompleted(Queue<SyncOperation> followUpOperations);
}
