/*
 * Base type for processors that turn a downloaded entity into child resources and the follow-up
 * operations that sync them. Subclasses supply the children and may override getSyncStatus.
 * isSynced reads getSyncStatus, and getFollowUpOperations builds operations only when isSynced is
 * true, so an overridden status blocks all follow-up work. The shared settings and the builder
 * come from the constructor and are handed on to child processors.
 */
package com.brivitra.switchboard.resources.sync.processor;

import com.brivitra.communication.EpicSettings;
import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.resources.sync.BasicSynchronizableResource;
import com.brivitra.switchboard.resources.sync.SyncStatus;

import java.util.HashSet;
import java.util.Queue;
import java.util.Set;

/**
 *
 * Processes a downloaded resource-specific entity to produce the child resources to be synchronized
 * and the follow-up operations built from them.
 *
 */
public abstract class ResourceProcessor<T extends Entity, O> {

    private final EpicSettings sharedSettings;
    private FollowUpOperationsBuilder<O> followUpOperationsBuilder;
    public ResourceProcessor(EpicSettings sharedSettings, FollowUpOperationsBuilder<O> followUpOperationsBuilder) {
        this.sharedSettings = sharedSettings;
        this.followUpOperationsBuilder = followUpOperationsBuilder;
    }

    public abstract Queue<BasicSynchronizableResource> getChildResourceDependencies(T parentEntity);

    /**
     * Collects the identifiers of the children. Two children whose identifiers are equal give one
     * entry.
     */
    public Set<Identifier> getChildResourceDependencyIdentifiers(T parentEntity) {
        Set<Identifier> identifierEntities = new HashSet<Identifier>();
        for(BasicSynchronizableResource resource : getChildResourceDependencies(parentEntity)) {
            identifierEntities.add(resource.getIdentifier());
        }

        return identifierEntities;
    }

    /**
     * Returns null, not an empty queue, when the entity is not synced, so callers must check for
     * null. A non-null entity with no children gives whatever the builder returns for an empty
     * queue.
     */
    public final Queue<O> getFollowUpOperations(T parentEntity) {
        return isSynced(parentEntity) ?
                getFollowUpOperationsBuilder().getFollowUpOperations(
                        getChildResourceDependencies(parentEntity), shouldInterleave()) :
                null;
    }

    public FollowUpOperationsBuilder<O> getFollowUpOperationsBuilder() {
        return this.followUpOperationsBuilder;
    }

    /**
     *
     * If true, the higher-level application queue and the newly created operation queue are interleaved.
     * False by default.
     */
    protected boolean shouldInterleave() { return false; }

    protected final EpicSettings getSharedSettings() {
        return sharedSettings;
    }

    /**
     *
     * Returns Synced for a non-null entity, otherwise SyncError.
     */
    public SyncStatus getSyncStatus(T resource) {
        // A subclass can override this to return a specific error. Any value other than Synced
        // makes isSynced false.
        return resource != null ? SyncStatus.Synced : SyncStatus.SyncError;
    }

    /**
     * Final, so every subclass gates follow-up operations on its own getSyncStatus result.
     */
    public final boolean isSynced(T resource) {
        return getSyncStatus(resource) == SyncStatus.Synced;
    }
}
