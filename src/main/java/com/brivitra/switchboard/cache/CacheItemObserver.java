package com.brivitra.switchboard.cache;

/**
 * Used to observe updates to a {@link CacheItem}.
 *
 * @param <IdentifierType> The type capable of indexing objects in the cache
 * @param <ValueType> The type of objects to cache
 */
public interface CacheItemObserver<IdentifierType, ValueType> {
    /**
     * Runs on the main queue, first with the current snapshot and then after each change.
     */
    void updated(CacheItem<IdentifierType, ValueType> cacheItem);
}
