/*
 * Derives a resource's current sync status from content fetched through a ResourceContentProvider,
 * and pairs that status with the entity it judged.
 */
package com.brivitra.switchboard.resources.sync.operation;

import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.resources.ResourceContent;
import com.brivitra.switchboard.resources.ResourceContentProvider;
import com.brivitra.switchboard.resources.sync.SyncStatus;
import com.brivitra.switchboard.resources.sync.SynchronizableResource;
import com.brivitra.switchboard.resources.sync.processor.ResourceProcessor;

import java.util.AbstractMap;
import java.util.Map;

public class SyncResourceValidator {
    private final SynchronizableResource _resource;
    private final ResourceContentProvider _resourceContentProvider;

    public SyncResourceValidator(SynchronizableResource resource, ResourceContentProvider resourceContentProvider) {
        _resource = resource;
        _resourceContentProvider = resourceContentProvider;
    }

    public SynchronizableResource getResource() {
        return _resource;
    }

    /**
     * Looks the content up again on each call. No content yields a null entity with NotSynced.
     * Otherwise the resource's processor decides the status, and without a processor any present
     * content counts as Synced.
     */
    public Map.Entry<Entity, SyncStatus> getSyncStatus() {
        final ResourceContent content = _resourceContentProvider.getResourceContent(getResource().getIdentifier());

        if (content == null) {
            // The cast gives the null entity a type, so the entry is typed Entity and SyncStatus.
            return new AbstractMap.SimpleImmutableEntry<>((Entity)null, SyncStatus.NotSynced);
        }

        final Entity entity = content.getEntity();
        final ResourceProcessor processor = _resource.getResourceProcessor();

        if (processor != null) {
            return new AbstractMap.SimpleImmutableEntry<>(entity, processor.getSyncStatus(entity));
        } else {
            return new AbstractMap.SimpleImmutableEntry<>(entity, SyncStatus.Synced);
        }
    }

}
