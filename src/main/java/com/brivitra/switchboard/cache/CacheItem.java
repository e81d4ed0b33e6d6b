package com.brivitra.switchboard.cache;

import com.brivitra.switchboard.support.Copying;

/**
 * Snapshot of an entity managed by a {@link Cache}: its tag, value and state.
 *
 * @param <TagType> The type capable of indexing objects in the cache
 * @param <ValueType> The type of objects to cache
 */
public final class CacheItem<TagType, ValueType> {

    /**
     * Tag and value pass through copyIfPossible. State is stored as given, so callers pass a copy,
     * as makeCacheItem does.
     */
    public CacheItem(TagType tag, ValueType value, CacheState state) {
        this.tag = Copying.Static.copyIfPossible(tag);
        this.value = Copying.Static.copyIfPossible(value);
        this.state = state;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CacheItem<?, ?> cacheItem = (CacheItem<?, ?>) o;

        // Equality includes state, so a change in progress or error alone counts as an update in
        // notifyIfUpdated.
        return (tag != null ? tag.equals(cacheItem.tag) : cacheItem.tag == null) && (value != null ? value.equals(cacheItem.value) : cacheItem.value == null)
                && (state != null ? state.equals(cacheItem.state) : cacheItem.state == null);
    }

    public CacheState getState() {
        return state;
    }

    public TagType getTag() {
        return tag;
    }

    public ValueType getValue() {
        return value;
    }

    @Override
    public int hashCode() {
        int result = (tag != null ? tag.hashCode() : 0);
        result = 31 * result + (value != null ? value.hashCode() : 0);
        result = 31 * result + (state != null ? state.hashCode() : 0);
        return result;
    }

    private final TagType tag;

    // may be null
    private final ValueType value;

    private final CacheState state;
}
