/*
 * Writes the server's cached content for a set of resources through a ResourceStore, then reports
 * each resource's sync status and signals completion. execute wraps the completion callback in a
 * WriteResourceTask and passes it to executeWriteRunnable, which subclasses implement to choose
 * the thread the task runs on. The task reads the resource set, server and store of its outer
 * instance. Saving is all or nothing: if any resource has no cached content, nothing is written
 * and every resource is marked SyncError.
 */
package com.brivitra.switchboard.resources.sync.operation;

import com.brivitra.haiku.switchboard.io.ResourceStore;
import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.resources.ResourceContent;
import com.brivitra.switchboard.resources.ResourceContentProvider;
import com.brivitra.switchboard.resources.server.SyncResourceServer;
import com.brivitra.switchboard.resources.sync.BasicSynchronizableResource;
import com.brivitra.switchboard.resources.sync.SyncStatus;
import com.brivitra.switchboard.resources.sync.SyncStatusUpdateCallback;
import com.brivitra.switchboard.resources.sync.SynchronizableResource;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public abstract class AbstractSaveToDiskOperation implements SyncOperation {

    /**
     * Copied into a HashSet, so duplicate resources collapse to one entry by equals and hashCode,
     * and writes do not follow the queue's order.
     */
    private final Set<? extends BasicSynchronizableResource> _resourcesToSave;
    private final SyncStatusUpdateCallback _updateListener;
    private final ResourceStore _serializer;
    private final SyncResourceServer _server;

    public AbstractSaveToDiskOperation(ResourceStore serializer, SyncResourceServer server, BasicSynchronizableResource resourceToSave, SyncStatusUpdateCallback updateListener) {
        this(serializer, server, new LinkedList<>(Collections.singleton(resourceToSave)), updateListener);
    }

    public AbstractSaveToDiskOperation(ResourceStore serializer, SyncResourceServer server, Queue<? extends BasicSynchronizableResource> resourcesToSave, SyncStatusUpdateCallback updateListener) {
        _resourcesToSave = new HashSet<>(resourcesToSave);
        _serializer = serializer;
        _server = server;
        _updateListener = updateListener;
    }

    @Override
    public final void execute(SyncOperationCompletedCallback callback) {
        executeWriteRunnable(new WriteResourceTask(callback));
    }

    /**
     * Implementations must eventually call task.start(), because the status updates and the
     * completion callback are only fired from there.
     */
    protected abstract void executeWriteRunnable(WriteResourceTask task);

    class WriteResourceTask extends Task<Void> {

        final SyncOperationCompletedCallback _callback;

        WriteResourceTask(SyncOperationCompletedCallback callback) {
            _callback = callback;
        }

        /**
         * Blocks until the store finishes the write. An interruption or a failed write is rethrown
         * as a RuntimeException carrying the resource URI, which leaves start() before any later
         * status update or the completion callback.
         */
        private void writeResource(Identifier identifier, ResourceContent<Entity> resourceContent) {
            Future<?> writeFuture = _serializer.writeResource(identifier, true, resourceContent);

            try {
                writeFuture.get();
            } catch (InterruptedException e) {
                throw new RuntimeException(String.format("IOException for resource URI: %s", identifier.getURI()), e);
            } catch (ExecutionException e) {
                throw new RuntimeException(String.format("IOException for resource URI: %s", identifier.getURI()), e);
            }
        }

        @Override
        public void start() {
            final Map<BasicSynchronizableResource, ResourceContent<Entity>> resourcesToContent = new HashMap<>(_resourcesToSave.size());

            for (BasicSynchronizableResource resource : _resourcesToSave) {
                final ResourceContent<Entity> resourceContent = _server.getCachedEntity(resource.getIdentifier());

                if (resourceContent != null)
                    resourcesToContent.put(resource, resourceContent);
            }

            // Example: with three resources of which two are cached, the map has two keys and does
            // not equal the set, so all three get SyncError. An empty set equals the empty map, so
            // nothing is written and only the callback runs.
            if (resourcesToContent.keySet().equals(_resourcesToSave)) {
                for (Map.Entry<BasicSynchronizableResource, ResourceContent<Entity>> entry : resourcesToContent.entrySet()) {
                    final Identifier identifier = entry.getKey().getIdentifier();
                    writeResource(identifier, entry.getValue());

                    // Status is computed after the write from the server's content, via
                    // SyncResourceValidator. Each key must also be a SynchronizableResource, or
                    // the cast throws.
                    ResourceContentProvider resourceProvider = ResourceContentProvider.Static.fromSyncServer(_server);
                    final SyncResourceValidator resourceValidator = new SyncResourceValidator((SynchronizableResource)entry.getKey(), resourceProvider);

                    final SyncStatus status = resourceValidator.getSyncStatus().getValue();

                    _updateListener.updateStatus(identifier, status);
                }
            } else {
                for (BasicSynchronizableResource resourceToSave : _resourcesToSave) {
                    _updateListener.updateStatus(resourceToSave.getIdentifier(), SyncStatus.SyncError);
                }
            }

            // A null callback is allowed. Completion passes no follow-up operations.
            if (_callback != null)
                _callback.onOperationCompleted(null);
        }
    }
}
