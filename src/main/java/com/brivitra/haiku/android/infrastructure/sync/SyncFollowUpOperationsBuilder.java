/*
 * Turns a queue of resources into the queue of sync operations that follows them, choosing between
 * two layouts by the flag passed to getFollowUpOperations. Individual subsets get a download and a
 * save per resource, interleaved; other subsets get all downloads first and then a single save
 * covering the whole subset. The server, resource store and status callback given to the
 * constructor are shared by every operation built.
 */
package com.brivitra.haiku.android.infrastructure.sync;

import com.brivitra.haiku.switchboard.io.ResourceStore;
import com.brivitra.switchboard.resources.server.SyncResourceServer;
import com.brivitra.switchboard.resources.sync.AuthoritativeSyncStatusUpdateCallback;
import com.brivitra.switchboard.resources.sync.BasicSynchronizableResource;
import com.brivitra.switchboard.resources.sync.operation.DownloadResourceOperation;
import com.brivitra.switchboard.resources.sync.operation.SaveToDiskOperation;
import com.brivitra.switchboard.resources.sync.operation.SyncOperation;
import com.brivitra.switchboard.resources.sync.processor.FollowUpOperationsBuilder;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Builds follow up operations that consist of:
 * - A DownloadResourceOperation for each resource in the original subset
 * - SaveToDiskOperations that save the downloaded resources
 */
public class SyncFollowUpOperationsBuilder implements FollowUpOperationsBuilder<SyncOperation> {

    SyncFollowUpOperationsBuilder(SyncResourceServer _resourceServer,
                                  ResourceStore _resourceSerializer,
                                  AuthoritativeSyncStatusUpdateCallback _statusUpdater)
    {
        this.resourceServer = _resourceServer;
        this.resourceSerializer = _resourceSerializer;
        this.statusUpdateCallback = _statusUpdater;
    }

    private Queue<SyncOperation> buildDownloadAndSaveOperations(Queue<BasicSynchronizableResource> _originalResourceSubset)
    {
        Queue<SyncOperation> _followUpDownloads = new LinkedList<SyncOperation>();

        // For resources A and B the result is Download A, Save A, Download B, Save B, so each
        // resource is saved right after its own download; an empty input yields an empty queue.
        for (BasicSynchronizableResource _downloadedResource : _originalResourceSubset) {
            //Each resource is downloaded and then saved on its own
            _followUpDownloads.offer(new DownloadResourceOperation(resourceServer, _downloadedResource, statusUpdateCallback));
            _followUpDownloads.offer(new SaveToDiskOperation(resourceSerializer, resourceServer, _downloadedResource, statusUpdateCallback));
        }


        return _followUpDownloads;
    }

    private Queue<SyncOperation> buildBatchDownloadOperations(Queue<BasicSynchronizableResource> _originalResourceSubset)
    {
        Queue<SyncOperation> _followUpDownloads = new LinkedList<SyncOperation>();

        // The guard keeps an empty subset from producing a save with nothing in it; for A and B
        // the result is Download A, Download B, then one save over both, three operations in all.
        if (!_originalResourceSubset.isEmpty()) {
            for (BasicSynchronizableResource _indexedIdentifier : _originalResourceSubset) {
                _followUpDownloads.offer(new DownloadResourceOperation(resourceServer, _indexedIdentifier, statusUpdateCallback));
            }

            // The save takes the whole queue rather than one resource, so it is placed after every
            // download it covers.
            _followUpDownloads.offer(new SaveToDiskOperation(resourceSerializer, resourceServer, _originalResourceSubset, statusUpdateCallback));
        }

        return _followUpDownloads;
    }


    @Override
    public Queue<SyncOperation> getFollowUpOperations(Queue<BasicSynchronizableResource> _originalResourceSubset,
                                                   boolean _isIndividualResourceSubset)
    {
        // true selects the per-resource layout, false the batched one.
        if (_isIndividualResourceSubset) {
            return buildDownloadAndSaveOperations(_originalResourceSubset);
        }
        else {
            return buildBatchDownloadOperations(_originalResourceSubset);
        }

    }

    private final AuthoritativeSyncStatusUpdateCallback statusUpdateCallback;
    private final SyncResourceServer resourceServer;
    private final ResourceStore resourceSerializer;
}
