package com.brivitra.switchboard.cache;

import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.concurrent.TaskListener;
import com.brivitra.switchboard.support.Copying;

/**
 * Observes an entity managed by a {@link Cache} instance. This also handles updating the corresponding
 * entry in the cache.
 *
 * @param <TagType> The type capable of indexing objects in the cache
 * @param <ValueType> The type of objects to cache
 */
public class CacheItemController<TagType, ValueType> {

    // represents an cache entry whose identity and state are tracked independently of its content
    public CacheItemController(final Cache<TagType, ValueType> cache, TagType tag, long maxInactivity) {
        this.cache = cache;
        this.tag = tag;
        this.maxInactivity = maxInactivity;

        // A new entry is queued at once, which also marks the cache Busy. lastActive stays 0 until
        // touched, so an untouched entry already counts as expired.
        setNeedsEvaluation();
    }

    /**
     * Starts a read or a write. After an error, the follow-up pass waits the error's retry
     * interval.
     */
    private void activate(final boolean writing, final CacheDataSource<TagType, ValueType> dataSource) {
        state.busy = true;
        state.writing = writing;
        state.progress = 0.0f;

        CacheError error = state.error;
        double delay = (error == null ? 0.0 : error.getRetryInterval());

        setLastActive();
        setNeedsEvaluation(delay);
        Task<Void> task;
        if (writing) {
            task = dataSource.write(tag, value);
            // Cleared once the write starts. A put during the write sets it again, so completed()
            // keeps the newer value.
            dirtyValue = false;
        }
        else {
            // If the data source finishes a read without calling putAuthoritative, needsRead stays
            // true and the next pass reads again.
            task = dataSource.read(tag);
        }

        task.setListener(new TaskListener<Void>() {
            /**
             * Indicates that the running task has made forward progress
             *
             * @param progress The progress this task has accomplished
             */
            @Override
            public void updated(float progress) {
                CacheItemController.this.updated(progress);
            }

            /**
             * Indicates that this task has completed with the specified error or result.
             *
             * @param result The output yielded by the task, which may be null if the execution failed
             * @param error The error yielded by the task, which may be null if the execution succeeded. This will be an instance of {@link CacheError}
             */
            @Override
            public void completed(Void result, Throwable error) {
                CacheItemController.this.completed(result, error);
            }


        });
    }

    /**
     * A null authoritative value always forces a read. An evaluatable value may purge the item,
     * which also forces a read, or invalidate it.
     */
    private void checkAuthoritative() {
        // Make sure we interpret any EvaluatableCachedValues
        if (lastAuthoritative == null) {
            needsRead = true;
            return;
        }
        if (!(lastAuthoritative instanceof EvaluatableCachedValue)) {
            return;
        }

        // Handle purging, then refreshing
        EvaluatableCachedValue evaluatable = (EvaluatableCachedValue) lastAuthoritative;
        if (evaluatable.shouldPurge()) {
            purge();
        }
        else if (evaluatable.shouldRefresh()) {
            invalidate();
        }
    }

    private void completed(Void result, Throwable error) {
        // Applies only when no put arrived during the write. Success makes the written value
        // authoritative; failure rolls value back to the last authoritative one.
        if (state.writing && !dirtyValue) {
            if (error == null) {
                lastAuthoritative = Copying.Static.copyIfPossible(value);
                needsRead = false;
            }
            else {
                value = Copying.Static.copyIfPossible(lastAuthoritative);
            }
        }

        if (error == null) {
            state.error = null;
        }
        else {
            // Errors must implement CacheError. Anything else is rethrown from the task listener.
            if (!(error instanceof CacheError)) {
                throw new RuntimeException(error);
            }
            state.error = (CacheError) error;
            // A failed write is not retried by activateIfNeeded until put or revert clears the
            // error.
            if (state.writing) {
                state.error.setAsUnretryable();
            }
        }

        state.busy = false;
        state.writing = false;
        state.progress = 1.0f;

        // After shutdown, a completion no longer queues a pass.
        if (!cache.isShutdown()) {
            setNeedsEvaluation();
        }
    }

    private boolean isBusy() {
        return state.busy;
    }

    /**
     * May purge or invalidate the item as a side effect of checkAuthoritative.
     */
    private boolean needsRead() {
        checkAuthoritative();
        return needsRead;
    }

    private boolean needsWrite() {
        if (lastAuthoritative == null) return value != null;
        return value == null || !value.equals(lastAuthoritative);
    }

    private void updated(float progress) {
        setLastActive();
        this.state.progress = progress;
        setNeedsEvaluation();
    }

    // Assumes that the instance is synchronized

    final void activateIfNeeded(CacheDataSource<TagType, ValueType> dataSource) {
        if (isBusy()) {
            return;
        }

        // A negative retry interval or a non-retryable error blocks both reads and writes until
        // the error is cleared.
        if (state.error != null && (state.error.getRetryInterval() < 0.0 || !state.error.isRetryable())) {
            return;
        }

        // Writes take priority and run even for inactive items; only reads require the item to be
        // active. An inactive item with nothing to write moves to the cache's inactive set, where
        // it can expire.
        if (needsWrite()) {
            activate(true, dataSource);
        } else if (!active) {
            cache.setActive(tag, false);
        } else if (needsRead()) {
            activate(false, dataSource);
        }
    }

    /** Returns the current in-memory value, which may not be consistent with the underlying data source. */
    public ValueType get() {
        return value;
    }

    /** Returns the current in-memory authoritative value for this cache item, which is consistent with the underlying data source. */
    public ValueType getAuthoritative() {
        return lastAuthoritative;
    }

    public CacheState getCacheState() {
        return state;
    }

    final long getLastAccess() {
        return lastActive;
    }

    public TagType getTag() {
        return tag;
    }

    /**
     * Transitions the current in-memory entry into the pending-read state. This does not necessarily trigger a
     * read, but rather marks it for one if this item needs a read and is made to be active.
     */
    public void invalidate() {
        needsRead = true;
        setNeedsEvaluation();
    }

    /**
     * Example: with lastActive 1000 and maxInactivity 120, the item is expired once now exceeds
     * 1120 ms.
     */
    final boolean isExpired() {
        long now = System.currentTimeMillis();
        return (lastActive + maxInactivity) < now;
    }

    public CacheItem<TagType, ValueType> makeCacheItem(boolean authoritative) {
        return new CacheItem<>(tag, authoritative ? lastAuthoritative : value, state.copy());
    }

    final void notifyIfUpdated(CacheDelegate<TagType, ValueType> delegate) {
        CacheItem<TagType, ValueType> newValue = makeCacheItem(false);


        // Ensure that this notifies the delegate when state or value changes
        if ((lastNotifiedValue == null || newValue == null) ? (lastNotifiedValue != newValue) : !lastNotifiedValue.equals(newValue)) {
            delegate.updated(newValue);

            notify(newValue);
            lastNotifiedValue = newValue;
        }
    }

    protected void notify(CacheItem<TagType, ValueType> value) {

    }

    public void purge() {
        needsRead = true;
        value = null;
        lastAuthoritative = null;
        // Forgets the last notification so the emptied item is reported even if its snapshot
        // matches the old one.
        lastNotifiedValue = null;
        state.error = null;
        dirtyValue = false;

        setNeedsEvaluation();
    }

    public void put(ValueType content) {
        value = Copying.Static.copyIfPossible(content);
        state.error = null;
        // Marks the value as unwritten while a task runs or while it differs from lastAuthoritative.
        // needsWrite compares it with lastAuthoritative on the next pass.
        dirtyValue = isBusy() || needsWrite();

        setLastActive();
        setNeedsEvaluation();
    }

    public void putAuthoritative(ValueType content) {
        needsRead = false;
        ValueType copy = lastAuthoritative = Copying.Static.copyIfPossible(content);

        // An unwritten local change wins over incoming data and stays until it is written or
        // purged.
        if (!dirtyValue) {
            value = copy;
        }

        setLastActive();
        setNeedsEvaluation();
    }

    public void revert() {
        state.error = null;
    }

    /**
     * Only this flag gates reads in activateIfNeeded. false lets the next pass move the item to
     * the inactive set.
     */
    protected final void setActive(boolean active) {
        this.active = active;
        if (active) {
            cache.setActive(tag, true);
        }
        else {
            setNeedsEvaluation();
        }
    }

    final void setLastActive() {
        lastActive = System.currentTimeMillis();
    }

    final void setNeedsEvaluation() {
        setNeedsEvaluation(0.0);
    }

    final void setNeedsEvaluation(double interval) {
        cache.setNeedsEvaluation(this, interval);
    }

    private final Cache<TagType, ValueType> cache;
    private final MutableCacheState state = new MutableCacheState();

    // value last received from a data source
    private ValueType lastAuthoritative = null;

    // value last received from or put on
    private ValueType value = null;

    // last value emitted to delegate
    private CacheItem<TagType, ValueType> lastNotifiedValue;

    // Epoch time at last access
    private long lastActive;

    private boolean active = false;
    private final long maxInactivity;

    private boolean needsRead = true;
    private final TagType tag;

    // true if value was modified since last complete write
    private boolean dirtyValue = false;
}
