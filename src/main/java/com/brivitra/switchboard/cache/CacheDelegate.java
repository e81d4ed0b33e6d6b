package com.brivitra.switchboard.cache;

/**
 * Listens for changes emitted by a {@link Cache}.
 *
 * @param <TagType> The type capable of indexing objects in the cache
 * @param <ValueType> The type of objects to cache
 */
public interface CacheDelegate<TagType, ValueType> {
    /** Notifies the delegate of a removal */
    void evicted(TagType tagType);
    /** Notifies the delegate of a cache item's state changing */
    void updated(CacheItem<TagType, ValueType> cacheItem);

}
