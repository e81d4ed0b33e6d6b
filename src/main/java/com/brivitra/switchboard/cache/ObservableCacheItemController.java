package com.brivitra.switchboard.cache;

import com.brivitra.switchboard.concurrent.DispatchQueue;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps its entry active while at least one observer is registered.
 */
class ObservableCacheItemController<TagType, ValueType> extends CacheItemController<TagType, ValueType> {
    public ObservableCacheItemController(Cache<TagType, ValueType> cache, TagType tag, long maxInactivity) {
        super(cache, tag, maxInactivity);
    }

    /**
     * Adds the observer, causing this entry to stay active while it has observers. The observer receives the
     * current snapshot asynchronously on the main queue.
     *
     * @param observer The observer to notify (Cannot be null)
     */
    public void addObserver(final CacheItemObserver<TagType, ValueType> observer) {
        // The identity map matches observers by reference. Re-adding the same instance counts
        // once, and equal but distinct observers are both kept.
        observers.put(observer, true);

        // If the first one, mark the item as active until the last observer is removed
        if (observers.size() == 1) {
            // The first observer makes the item active, which also re-stamps lastActive through
            // the cache.
            setActive(true);
        }

        // Emit the current snapshot to the new observer
        DispatchQueue.getMainQueue().async(new Runnable() {
            @Override
            public void run() {
                // The snapshot is taken when this runs, not when the observer was added.
                observer.updated(makeCacheItem(false));
            }
        });

        setNeedsEvaluation();
    }

    /**
     * Forwards the updated cache item to every registered observer.
     */
    @Override
    protected void notify(CacheItem<TagType, ValueType> value) {
        // Iterate a copy so that observers can add or remove themselves during the callback.
        List<CacheItemObserver<TagType, ValueType>> snapshot = new ArrayList<>(observers.keySet());
        for (CacheItemObserver<TagType, ValueType> observer: snapshot) {
            observer.updated(value);
        }
    }

    /**
     * Removes any reference to the specified observer.
     */
    public void removeObserver(CacheItemObserver<TagType, ValueType> observer) {
        observers.remove(observer);
        // If last one, mark the item as inactive until another observer is added
        if (observers.size() == 0) {
            // The next pass moves the idle item to the inactive set, where it expires after
            // maxInactivity.
            setActive(false);
        }
    }

    private final Map<CacheItemObserver<TagType, ValueType>, Boolean> observers = new IdentityHashMap<>();
}
