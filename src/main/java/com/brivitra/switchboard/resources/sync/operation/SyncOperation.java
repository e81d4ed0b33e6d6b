/*
 * A step in a sync run that reports completion through a callback. Abort is a shared no-op that
 * never calls it.
 */
package com.brivitra.switchboard.resources.sync.operation;

public interface SyncOperation {
    void execute(SyncOperationCompletedCallback onCompletedCallback);

    static class Abort implements SyncOperation {
        public static final SyncOperation.Abort singleton = new SyncOperation.Abort();

        private Abort() {
        }

        @Override
        public void execute(SyncOperationCompletedCallback onCompletedCallback) {
            // Nothing to do
        }
    }
}
