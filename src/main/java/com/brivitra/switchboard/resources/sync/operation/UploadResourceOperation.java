/*
 * Puts local content for one identifier on the server and waits, through a cache observer, until
 * the server reports either an error or a settled value matching the uploaded entity. execute
 * registers the observer, starts the put and marks the identifier Syncing. On an error, the
 * follow-up queue marks both the identifier and its index identifier SyncError and then aborts. On
 * success, the operation completes with no follow-ups.
 */
package com.brivitra.switchboard.resources.sync.operation;

import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.cache.CacheItem;
import com.brivitra.switchboard.cache.CacheItemObserver;
import com.brivitra.switchboard.resources.ResourceContent;
import com.brivitra.switchboard.resources.server.SyncResourceServer;
import com.brivitra.switchboard.resources.sync.SyncStatus;
import com.brivitra.switchboard.resources.sync.SyncStatusUpdateCallback;

import java.util.LinkedList;
import java.util.Queue;

public class UploadResourceOperation implements SyncOperation {

    private final SyncResourceServer _server;
    private final Identifier _identifier;
    private final Identifier _indexIdentifier;
    private final ResourceContent<? extends Entity> _content;
    private final SyncStatusUpdateCallback _updateListener;
    /**
     * Assigned in execute before observation starts, and read by the observer when it completes.
     */
    private SyncOperationCompletedCallback _callback;

    public UploadResourceOperation(SyncResourceServer server, Identifier identifier, Identifier indexIdentifier, ResourceContent<? extends Entity> content, SyncStatusUpdateCallback updateListener) {
        _server = server;
        _identifier = identifier;
        _indexIdentifier = indexIdentifier;
        _content = content;
        _updateListener = updateListener;
    }

    @Override
    public void execute(SyncOperationCompletedCallback callback) {
        _callback = callback;

        // Observing before the put lets the observer see the cache updates that the put triggers.
        _server.observe(_identifier, new ResourceObserver(_identifier));
        _server.put(_identifier, _content);
        _updateListener.updateStatus(_identifier, SyncStatus.Syncing);
    }

    private final class ResourceObserver implements CacheItemObserver {

        // Set once the completion callback has fired; later updates are ignored.
        @Deprecated
        private boolean alreadyCalledOnOpComp;
        private final Identifier _identifier;

        private ResourceObserver(Identifier identifier) {
            _identifier = identifier;
        }

        @Override
        public void updated(CacheItem item) {
            if (alreadyCalledOnOpComp == true)
                return;

            // Items are matched on the remote identifier that the server maps the cache item to.
            // Updates for other items are ignored.
            final Identifier updatedIdentifier = _server.getRemoteIdentifierForCacheItem(item);

            if (_identifier.equals(updatedIdentifier)) {
                // On error, follow-ups mark both the resource and its index SyncError, then Abort.
                // Observation is stopped, and the flag blocks further callbacks.
                if (item.getState().getError() != null) {
                    _server.stopObserving(_identifier, this);
                    final Queue<SyncOperation> followUp = new LinkedList<>();

                    final SyncStatus completedStatus = SyncStatus.SyncError;
                    followUp.offer(new UpdateCacheOperation(_identifier, completedStatus, _updateListener));
                    followUp.offer(new UpdateCacheOperation(_indexIdentifier, completedStatus, _updateListener));
                    followUp.offer(SyncOperation.Abort.singleton);

                    _callback.onOperationCompleted(followUp);

                    alreadyCalledOnOpComp = true;
                } else if (item.getState().isBusy() == false && item.getValue() != null && _content.getEntity().equals(((ResourceContent<?>)item.getValue()).getEntity())) {
                    _server.stopObserving(_identifier, this);
                    _callback.onOperationCompleted(null);
                    alreadyCalledOnOpComp = true;
                }
            }
        }
    }
}
