/*
 * Tracks a sync status per resource plus a parent-to-children index, so a resource counts as
 * synced only when it and, recursively, each child it lists are synced. Statuses live in the
 * inherited map and child sets live here; getSyncStatusFromCache combines both, and
 * clearTransientStates prunes them together. toReadOnly returns a view that delegates to this
 * instance, so it sees later writes.
 */
package com.brivitra.switchboard.resources.sync;

import com.brivitra.switchboard.Identifier;

import java.io.Serializable;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class AuthoritativeSyncStatusCache extends SyncStatusCache implements AuthoritativeSyncStatusCacheReader, Serializable {

    private static final EnumSet<SyncStatus> TRANSIENT_STATES = EnumSet.of(SyncStatus.NotSynced, SyncStatus.Syncing);

    /**
     * Maps a parent identifier to this cache's own copy of its child identifiers.
     */
    private final HashMap<Identifier, HashSet<Identifier>> _childIdentifierIndex;

    public AuthoritativeSyncStatusCache() {
        super();
        _childIdentifierIndex = new HashMap<>();
    }

    @Override
    public void clear() {
        super.clear();
        _childIdentifierIndex.clear();
    }

    @Override
    public boolean clearTransientStates() {
        boolean statesRemoved = removeAll(TRANSIENT_STATES);
        // Runs after the status removal so that child lists are also dropped for resources whose
        // NotSynced or Syncing status was just removed, or that never had a status; returns true
        // if either step changed anything.
        boolean childListsRemoved = _childIdentifierIndex.keySet().retainAll(getIdentifiers());
        return statesRemoved || childListsRemoved;

    }

    @Override
    public Set<Identifier> getChildIdentifiers(Identifier result) {
        if (!_childIdentifierIndex.containsKey(result)) {
            return new HashSet<>();
        }

        return _childIdentifierIndex.get(result);
    }

    @Override
    public SyncStatusCacheItem getSyncStatusFromCache(Identifier resourceIdentifier) {
        SyncStatus resourceStatus = getStatus(resourceIdentifier);
        if (resourceStatus != SyncStatus.Synced) {
            return new SyncStatusCacheItem(resourceIdentifier, resourceStatus);
        }

        // Reached only when the resource itself is Synced; e.g. A Synced with children B Synced
        // and C SyncError returns (C, SyncError). A child with no recorded status reports
        // NotSynced, and when several children fail, HashSet order decides which one is returned.
        for (Identifier childResource : getChildIdentifiers(resourceIdentifier)) {
            SyncStatusCacheItem item = getSyncStatusFromCache(childResource);
            if (item.getStatus() != SyncStatus.Synced) {
                return item;
            }
        }

        return new SyncStatusCacheItem(resourceIdentifier, SyncStatus.Synced);
    }

    public void setChildIdentifiers(Identifier resourceIdentifier, Set<Identifier> childIds) {
        // Copies the given set, so later changes by the caller do not alter the index.
        _childIdentifierIndex.put(resourceIdentifier, new HashSet<>(childIds));
    }

    public AuthoritativeSyncStatusCacheReader toReadOnly() {
        final AuthoritativeSyncStatusCache cache = this;
        return new AuthoritativeSyncStatusCacheReader() {
            @Override
            public boolean contains(Identifier identifier) {
                return cache.contains(identifier);
            }

            @Override
            public Set<Identifier> getChildIdentifiers(Identifier result) {
                return cache.getChildIdentifiers(result);
            }

            @Override
            public Set<Identifier> getIdentifiers() {
                return cache.getIdentifiers();
            }

            @Override
            public SyncStatus getStatus(Identifier resourceIdentifier) {
                return cache.getStatus(resourceIdentifier);
            }

            @Override
            public SyncStatusCacheItem getSyncStatusFromCache(Identifier identifier) {
                return cache.getSyncStatusFromCache(identifier);
            }
        };
    }
}
