package com.brivitra.switchboard.cache;

/**
 * Protocol that provides information for {@link CacheItemController} instances to determine when to purge or refresh items.
 */
public interface EvaluatableCachedValue {
    /**
     * Indicates whether the corresponding cache item should be discarded entirely.
     */
    boolean shouldPurge();

    /**
     * Indicates whether the corresponding cache item should be invalidated.
     */
    boolean shouldRefresh();
}
