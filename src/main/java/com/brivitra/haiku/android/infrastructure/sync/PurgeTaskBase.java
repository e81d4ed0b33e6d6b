/*
 * Template for purge tasks. Subclasses choose which identifiers to purge from the authoritative
 * sync status cache and build one purge operation per identifier. createOperations joins the two
 * steps, using the cache given at construction.
 */
package com.brivitra.haiku.android.infrastructure.sync;

import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.resources.sync.AuthoritativeSyncStatusCacheReader;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;

public abstract class PurgeTaskBase<T extends Identifier> {

    private final AuthoritativeSyncStatusCacheReader cacheReader;

    public final Queue<AbstractSyncOperation<T>> createOperations() {
        Set<T> identifiers = this.selectIdentifiers(this.cacheReader);
        // For a Set, collectionSizeOrDefault presizes the list to the set's size. The list is then
        // copied into a LinkedList so callers get a Queue in the set's iteration order; an empty
        // set yields an empty queue.
        ArrayList<AbstractSyncOperation<T>> operations = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(identifiers, 10));

        for (T identifier : identifiers) {
            operations.add(this.createPurgeOperation(identifier, cacheReader));
        }

        return new LinkedList<>(operations);
    }

    protected abstract Set<T> selectIdentifiers(AuthoritativeSyncStatusCacheReader cacheReader);

    protected abstract AbstractSyncOperation<T> createPurgeOperation(T identifier, AuthoritativeSyncStatusCacheReader cacheReader);

    public PurgeTaskBase(AuthoritativeSyncStatusCacheReader _authoritativeCache) {

        Intrinsics.checkNotNullParameter((Object)_authoritativeCache, "_authoritativeCache");
        this.cacheReader = _authoritativeCache;
    }
}
