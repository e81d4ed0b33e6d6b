/*
 * Runs each save on a new thread started for each execute call. execute returns at once, and the
 * status updates and the completion callback arrive on that thread.
 */
package com.brivitra.switchboard.resources.sync.operation;

import com.brivitra.haiku.switchboard.io.ResourceStore;
import com.brivitra.switchboard.resources.server.SyncResourceServer;
import com.brivitra.switchboard.resources.sync.BasicSynchronizableResource;
import com.brivitra.switchboard.resources.sync.SyncStatusUpdateCallback;

import java.util.Queue;

public class SaveToDiskOperation extends AbstractSaveToDiskOperation {

    public SaveToDiskOperation(ResourceStore serializer, SyncResourceServer server, BasicSynchronizableResource resourceToSave, SyncStatusUpdateCallback updateListener) {
        super(serializer, server, resourceToSave, updateListener);
    }

    public SaveToDiskOperation(ResourceStore serializer, SyncResourceServer server, Queue<? extends BasicSynchronizableResource> resourcesToSave, SyncStatusUpdateCallback updateListener) {
        super(serializer, server, resourcesToSave, updateListener);
    }

    @Override
    protected void executeWriteRunnable(final WriteResourceTask task) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A RuntimeException from a failed write ends this thread through its uncaught
                // exception handler without calling the completion callback.
                task.start();
            }
        }).start();
    }
}
