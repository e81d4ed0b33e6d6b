package com.brivitra.switchboard.cache;

/**
 * An {@link ObservableCache} is a {@link Cache} implementation that can be specifically observed for changes.
 * At the cost of slightly higher overhead than a basic cache implementation. Entries contained in this class
 * are active as long as they have observers. Entries no longer being observed fall back to timing out per the
 * base behavior.
 *
 * @param <TagType> The type capable of indexing objects in the cache
 * @param <ValueType> The type of objects to cache
 */
public class ObservableCache<TagType, ValueType> extends Cache<TagType, ValueType> {

    /**
     * Creates an observable cache with the specified state listener and max inactivity
     * @param stateListener Listener for this cache's state.
     * @param maxInactivity The maximum number of milliseconds until an inactive item expires.
     */
    public ObservableCache(StateChangedListener stateListener, long maxInactivity) {
        super(stateListener);
        _maxInactivity = maxInactivity;
    }

    /**
     * Adds an observer for events emitted by the corresponding cache entry. The entry stays active while it has
     * observers.
     *
     * @param tag The tag that identifies the requested item
     * @param observer The observer to dispatch updates to
     */
    public void addObserver(TagType tag, CacheItemObserver<TagType, ValueType> observer) {
        ((ObservableCacheItemController<TagType, ValueType>) getEntry(tag, true))
                .addObserver(observer);
    }

    /**
     * Every entry in this cache is an ObservableCacheItemController, which is why the casts in
     * addObserver and removeObserver hold.
     */
    @Override
    protected CacheItemController<TagType, ValueType> createEntry(TagType tagType) {
        // Each entry gets this cache's inactivity limit instead of the base default.
        return new ObservableCacheItemController<>(this, tagType, _maxInactivity);
    }

    /** Removes a strong reference for events emitted by the corresponding cache entry. */
    public void removeObserver(TagType tag, CacheItemObserver<TagType, ValueType> observer) {
        ((ObservableCacheItemController<TagType, ValueType>) getEntry(tag, true))
                .removeObserver(observer);
    }

    /**
     * In milliseconds, because isExpired compares it with System.currentTimeMillis.
     */
    private final long _maxInactivity;
}
