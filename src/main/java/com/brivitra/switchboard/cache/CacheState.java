package com.brivitra.switchboard.cache;

import com.brivitra.switchboard.support.Copying;

/**
 * Used to hold the status of a {@link CacheItem}
 */
public interface CacheState extends Copying<CacheState> {
    /**
     * Null after a successful operation, or after revert, put or purge cleared the error.
     */
    public CacheError getError();
    public float getProgress();
    public boolean isBusy();
    public boolean isWriting();
}
