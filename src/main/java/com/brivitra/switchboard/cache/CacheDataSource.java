package com.brivitra.switchboard.cache;

import com.brivitra.switchboard.concurrent.Task;

/**
 * Implemented by the producer/consumer of cache items
 *
 * @param <TagType> The type capable of indexing objects in the cache
 * @param <ValueType> The type of objects to cache
 */
public interface CacheDataSource<TagType, ValueType> {
    /**
     * Tasks carry no result. Read data reaches the cache only through putAuthoritative.
     */
    Task<Void> read(TagType tag);
    Task<Void> write(TagType tag, ValueType content);
}
