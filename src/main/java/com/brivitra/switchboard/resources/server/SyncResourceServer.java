/*
 * Extends the resource server with direct access to the cache by remote identifier: reading cached
 * content, writing plain or authoritative content, toggling activity and attaching observers. Each
 * method first maps the given identifier through the shared identity manager, so a caller never
 * deals with local identifiers. The cache inactivity limit is raised to 20 minutes.
 */
package com.brivitra.switchboard.resources.server;

import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.cache.CacheItem;
import com.brivitra.switchboard.cache.CacheItemObserver;
import com.brivitra.switchboard.resources.ResourceContent;
import com.brivitra.switchboard.resources.server.internal.LocalIdentifier;
import com.brivitra.switchboard.support.DependencyResolver;

public class SyncResourceServer extends ResourceServer {

    public SyncResourceServer(DependencyResolver dependencies, long defaultPurgeInterval) {
        super(dependencies, defaultPurgeInterval);
    }

    public ResourceContent<Entity> getCachedEntity(Identifier identifier) {
        // A lookup still registers a local identifier for an unseen remote identifier.
        LocalIdentifier localIdentifier = this.identityManager.findOrCreateLocal(identifier);
        // The cast is unchecked; content is whatever the cache holds for this key.
        ResourceContent<Entity> content = (ResourceContent<Entity>)this.cache.get(localIdentifier);
        return content;
    }

    public Identifier getRemoteIdentifierForCacheItem(CacheItem item) {
        // Expects the item's tag to be a LocalIdentifier. The result is null for a local
        // identifier that was created without a remote one.
        LocalIdentifier localIdentifier = (LocalIdentifier)item.getTag();
        Identifier remoteId = this.identityManager.getRemote(localIdentifier);
        return remoteId;
    }

    public void observe(Identifier identifier, CacheItemObserver observer) {
        LocalIdentifier localIdentifier = this.identityManager.findOrCreateLocal(identifier);
        this.cache.addObserver(localIdentifier, observer);
    }

    public final void put(Identifier identifier, ResourceContent<? extends Entity> content) {
        LocalIdentifier localIdentifier = this.identityManager.findOrCreateLocal(identifier);
        this.cache.put(localIdentifier, content);
    }

    public void putAuthoritative(Identifier identifier, ResourceContent<? extends Entity> content) {
        LocalIdentifier localIdentifier = this.identityManager.findOrCreateLocal(identifier);
        // Unlike put above, this goes through the cache's authoritative path, the same one
        // responses use in ResourceCacheDataSource.update.
        this.cache.putAuthoritative(localIdentifier, content);
    }

    public void setActive(Identifier identifier, boolean active) {
        LocalIdentifier localIdentifier = this.identityManager.findOrCreateLocal(identifier);
        this.cache.setActive(localIdentifier, active);
    }

    public void stopObserving(Identifier identifier, CacheItemObserver observer) {
        LocalIdentifier localIdentifier = this.identityManager.findOrCreateLocal(identifier);
        this.cache.removeObserver(localIdentifier, observer);
    }

    @Override
    protected long maxInactivity() {
        // 1000 * 60 * 20 = 1,200,000, twenty times the base default.
        return 1000 * 60 * 20;
    }

    public void setDelegate() {}
}
