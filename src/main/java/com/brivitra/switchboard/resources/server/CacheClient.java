/*
 * Wraps one local identifier's entry in the shared observable cache as a resource client. Writes
 * from the client go into the cache, and cache changes come back through updated(), which turns
 * them into error, status and entity notifications. The client receives updates only between
 * didActivate and didDeactivate, while it is registered as the cache observer for its identifier.
 * Entities are copied on the way in, and on the way out unless marked immutable, so callers never
 * hold the cached instance.
 */
package com.brivitra.switchboard.resources.server;

import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.annotations.Immutable;
import com.brivitra.switchboard.cache.CacheError;
import com.brivitra.switchboard.cache.CacheItem;
import com.brivitra.switchboard.cache.CacheItemObserver;
import com.brivitra.switchboard.cache.ObservableCache;
import com.brivitra.switchboard.resources.AbstractResourceClient;
import com.brivitra.switchboard.resources.ResourceContent;
import com.brivitra.switchboard.resources.ResourceError;
import com.brivitra.switchboard.resources.ResourceMetadata;
import com.brivitra.switchboard.resources.ResourceResponderStrategy;
import com.brivitra.switchboard.resources.ResourceStatus;
import com.brivitra.switchboard.resources.annotation.PurgeAfter;
import com.brivitra.switchboard.resources.annotation.RefreshAfter;
import com.brivitra.switchboard.resources.server.internal.LocalIdentifier;

class CacheClient<EntityType extends Entity> extends AbstractResourceClient<LocalIdentifier, EntityType> implements CacheItemObserver<LocalIdentifier, ResourceContent<EntityType>> {
    /**
     * Used as the purge time in seconds for entities whose class gives no PurgeAfter value; it is
     * multiplied by 1000 in put().
     */
    private final long defaultPurgeTimeout;
    private final ObservableCache<LocalIdentifier, ResourceContent<EntityType>> cache;

    /// Constructor

    CacheClient(LocalIdentifier identifier, ObservableCache<LocalIdentifier, ResourceContent<EntityType>> cache, ResourceResponderStrategy responderStrategy, long defaultPurgeTimeout) {
        super(identifier, responderStrategy);
        this.defaultPurgeTimeout = defaultPurgeTimeout;
        this.cache = cache;
    }

    /// Overrides
    @Override protected void didActivate() {
        // Registering under this client's identifier is what routes that cache entry's changes
        // into updated().
        this.cache.addObserver(this.getIdentifier(), this);
    }

    @Override protected void didDeactivate() {
        // Reverts the entry and clears the reported error while still observing, then stops
        // observing.
        this.revert();
        this.cache.removeObserver(this.getIdentifier(), this);
    }

    @Override public void invalidate() {
        this.cache.invalidate(this.getIdentifier());
    }

    @Override public void purge() {
        this.cache.purge(this.getIdentifier());
    }

    @Override public void put(EntityType entity) {
        Class<? extends Entity> entityClass = entity.getClass();
        // 60.0 is the fallback when the entity class supplies no RefreshAfter value.
        double refreshAfter = RefreshAfter.Static.get(entityClass, 60.0);
        double purgeAfter = PurgeAfter.Static.get(entityClass, this.defaultPurgeTimeout);

        long now = System.currentTimeMillis();
        // Seconds become milliseconds: a refreshAfter of 60.0 gives 60000, and a purgeAfter of 1.5
        // gives 1500.
        ResourceMetadata metadata = new ResourceMetadata(now, (long)(refreshAfter * 1000.0), (long)(purgeAfter * 1000.0));
        // Caching a copy keeps later changes to the caller's entity out of the cache.
        Entity entityToSave = entity.copy();
        this.cache.put(this.getIdentifier(), new ResourceContent<EntityType>(metadata, (EntityType) entityToSave));
    }

    @Override public void revert() {
        this.cache.revert(this.getIdentifier());
        this.errorUpdated(null);
    }

    /// Methods
    /// CacheItemObserver

    @Override
    public void updated(CacheItem<LocalIdentifier, ResourceContent<EntityType>> item) {
        ResourceContent<EntityType> content = item.getValue();

        EntityType entity = null;
        long lastUpdated = 0;
        // With no cached value, the entity stays null and lastUpdated stays 0.
        if (content != null) {
            entity = content.getEntity();
            lastUpdated = content.getMetadata().getTimestamp();
        }

        CacheError cacheError = item.getState().getError();
        ResourceError error = null;
        // Cache errors of any other type are not reported and count as no error.
        if (cacheError instanceof ResourceError) {
            error = (ResourceError)cacheError;
        }
        ResourceStatus status = new ResourceStatus(this.getIdentifier(), item.getState().isBusy(), item.getState().getProgress(), lastUpdated);
        this.errorUpdated(error);
        this.statusUpdated(status);

        // On an error, only the error and status are sent and the entity update is skipped.
        if (error == null) {
            if (entity != null) {
                // Mutable entities are copied so each observer gets its own instance instead of
                // the cached one.
                if (!entity.getClass().isAnnotationPresent(Immutable.class)) {
                    entity = (EntityType)entity.copy();
                }
            }

            this.entityUpdated(entity, status);
        }
    }
}
