/*
 * Downloads one synchronizable resource and turns the result into sync status updates and
 * follow-up operations. execute stores the completion callback, starts a DownloadOperation and
 * marks the resource Syncing. The download callback then either reports an error with an Abort
 * follow-up, or lets the resource's processor supply child dependencies and follow-ups.
 */
package com.brivitra.switchboard.resources.sync.operation;

import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.resources.ResourceContent;
import com.brivitra.switchboard.resources.server.SyncResourceServer;
import com.brivitra.switchboard.resources.sync.AuthoritativeSyncStatusUpdateCallback;
import com.brivitra.switchboard.resources.sync.SyncStatus;
import com.brivitra.switchboard.resources.sync.SynchronizableResource;
import com.brivitra.switchboard.resources.sync.processor.ResourceProcessor;

import java.util.Collections;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;

public class DownloadResourceOperation implements SyncOperation {
    private final DownloadOperation _downloadOperation;
    private final AuthoritativeSyncStatusUpdateCallback _statusUpdateListener;
    private final SynchronizableResource _resource;
    /**
     * Assigned in execute before the download starts. The download callback reads it when a result
     * arrives.
     */
    private SyncOperationCompletedCallback _callback;

    public DownloadResourceOperation(SyncResourceServer server, SynchronizableResource resource, AuthoritativeSyncStatusUpdateCallback statusUpdateListener) {
        _resource = resource;
        _statusUpdateListener = statusUpdateListener;
        _downloadOperation = new DownloadOperation(resource.getIdentifier(), server);
    }

    private final DownloadOperation.Callback _downloadCallback = new DownloadOperation.Callback() {
        @Override
        public void onResourceError() {
            _statusUpdateListener.updateStatus(_resource.getIdentifier(), SyncStatus.SyncError);
            // Completes with a queue holding only the Abort operation, whose execute does nothing.
            _callback.onOperationCompleted(new LinkedList<>(Collections.singletonList(SyncOperation.Abort.singleton)));
        }

        @Override
        public void onResourceUpdated(ResourceContent<? extends Entity> resource) {
            final ResourceProcessor resourceProcessor = _resource.getResourceProcessor();

            // Without a processor, the download counts as complete with no follow-ups and no child
            // dependency report. With a processor, child identifiers are reported before the
            // follow-up queue is returned.
            if (resourceProcessor != null) {
                final Set<Identifier> childIdentifiers = resourceProcessor.getChildResourceDependencyIdentifiers(resource.getEntity());
                _statusUpdateListener.childDependenciesUpdated(_resource.getIdentifier(), childIdentifiers);
                final Queue<SyncOperation> followUp = resourceProcessor.getFollowUpOperations(resource.getEntity());
                _callback.onOperationCompleted(followUp);
            } else {
                _callback.onOperationCompleted(null);
            }
        }
    };

    @Override
    public void execute(SyncOperationCompletedCallback callback) {
        _callback = callback;
        _downloadOperation.execute(_downloadCallback);
        _statusUpdateListener.updateStatus(_resource.getIdentifier(), SyncStatus.Syncing);
    }
}
