/*
 * Runs the save task directly on the calling thread. execute therefore returns only after the
 * writes, the status updates and the completion callback are done, and a failed write's
 * RuntimeException propagates to the caller of execute.
 */
package com.brivitra.switchboard.resources.sync.operation;

import com.brivitra.haiku.switchboard.io.ResourceStore;
import com.brivitra.switchboard.resources.server.SyncResourceServer;
import com.brivitra.switchboard.resources.sync.BasicSynchronizableResource;
import com.brivitra.switchboard.resources.sync.SyncStatusUpdateCallback;

import java.util.Queue;

public class InlineSaveToDiskOperation extends AbstractSaveToDiskOperation {

    public InlineSaveToDiskOperation(ResourceStore serializer, SyncResourceServer server, BasicSynchronizableResource resourceToSave, SyncStatusUpdateCallback updateListener) {
        super(serializer, server, resourceToSave, updateListener);
    }

    public InlineSaveToDiskOperation(ResourceStore serializer, SyncResourceServer server, Queue<? extends BasicSynchronizableResource> resourcesToSave, SyncStatusUpdateCallback updateListener) {
        super(serializer, server, resourcesToSave, updateListener);
    }

    @Override
    protected void executeWriteRunnable(WriteResourceTask task) {
        // No thread hop takes place here, so the caller blocks on each store write.
        task.start();
    }
}
