/*
 * Base cache mapping identifiers to sync statuses; each subclass decides which statuses count as
 * transient by implementing clearTransientStates, typically through removeAll.
 */
package com.brivitra.switchboard.resources.sync;

import com.brivitra.switchboard.Identifier;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

public abstract class SyncStatusCache implements SyncStatusCacheReader, Serializable {

    private final HashMap<Identifier, SyncStatus> _cache;

    public SyncStatusCache() {
        super();
        _cache = new HashMap<>();
    }

    public void clear() {
        _cache.clear();
    }

    @Override
    public boolean contains(Identifier identifier) {
        return _cache.containsKey(identifier);
    }

    @Override
    public final Set<Identifier> getIdentifiers() {
        // Read-only view backed by the map, so it reflects later puts and removals.
        return Collections.unmodifiableSet(_cache.keySet());
    }

    @Override
    public SyncStatus getStatus(Identifier resourceIdentifier) {
        // Unknown identifiers report NotSynced rather than null.
        if (!contains(resourceIdentifier)) {
            return SyncStatus.NotSynced;
        }

        return _cache.get(resourceIdentifier);
    }

    public boolean removeAll(Set<SyncStatus> states) {
        // Removing through the values view deletes every entry whose status is in the set; returns
        // true if any were removed.
        return _cache.values().removeAll(states);
    }

    public void setStatusForResource(Identifier identifier, SyncStatus status) {
        // Overwrites any earlier status for the identifier.
        _cache.put(identifier, status);
    }

    public void setStatusForResources(Set<Identifier> identifiers, SyncStatus status) {
        for (Identifier id : identifiers) {
            setStatusForResource(id, status);
        }
    }

    public abstract boolean clearTransientStates();

    public interface Reader<I extends Identifier> {
        SyncStatusCacheItem getStatus(I identifier);
    }
}
