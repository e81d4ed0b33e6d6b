package com.brivitra.switchboard.cache;

import com.brivitra.switchboard.concurrent.DispatchQueue;
import com.brivitra.switchboard.support.Consumer;
import com.brivitra.switchboard.support.Function;

import java.util.HashSet;
import java.util.Set;

/**
 * The Cache class provides a thread-safe mechanism for managing objects identified by tags. Values are read from
 * and written to a {@link CacheDataSource data source}, and changes are reported to a {@link CacheDelegate delegate}.
 *
 * @param <TagType> The type capable of indexing objects in the cache
 * @param <ValueType> The type of objects to cache
 */
public class Cache<TagType, ValueType> {
    /**
     * Describes the current state of this Cache
     */
    public enum State {
        /** Cache is servicing updates */
        Busy,
        /** Cache is not servicing updates */
        Idle,
        /** Cache is shutting down and still has busy entries */
        ShuttingDown,
        /** Cache has stopped servicing updates */
        Shutdown
    }

    /** Listens for updates to this Cache's {@link Cache.State} */
    public interface StateChangedListener {
        /**
         * The state of the cache has changed.
         * @param state The new state of the cache
         */
        void onStateChanged(State state);
    }
    
    private CacheDataSource<TagType, ValueType> dataSource;
    private CacheDelegate<TagType, ValueType> delegate;

    /**
     * While true, further requests still queue entries but post no new pass.
     */
    private boolean needsEvaluation;

    /**
     * Entries queued since the last pass. evaluate() acts only on those also in activeEntries.
     */
    private final Set<CacheItemController<TagType, ValueType>> entriesToEvaluate = new HashSet<>();
    /**
     * setActive keeps an entry in at most one of activeEntries and inactiveEntries. Only entries
     * in inactiveEntries can expire.
     */
    private final Set<CacheItemController<TagType, ValueType>> activeEntries = new HashSet<>();
    private final Set<CacheItemController<TagType, ValueType>> inactiveEntries = new HashSet<>();

    private final SimpleCache<TagType, CacheItemController<TagType, ValueType>> entries;

    public Cache(final StateChangedListener stateListener) {
        this.stateListener = stateListener;
        // Defers to createEntry so that a subclass override decides the controller type of each
        // new entry.
        entries = new SimpleCache<>(new Function<TagType, CacheItemController<TagType, ValueType>>() {
            @Override
            public CacheItemController<TagType, ValueType> apply(TagType tagType) {
                return createEntry(tagType);
            }
        });
    }

    /**
     * Runs on the main queue under the cache lock. The flag is cleared first so that entries
     * queued during this pass schedule a fresh one.
     */
    private synchronized void evaluate() {
        needsEvaluation = false;

        // Iterate a copy because activateIfNeeded re-queues entries through setNeedsEvaluation,
        // which would otherwise change the set mid-loop.
        Set<CacheItemController<TagType, ValueType>> toEvaluate = new HashSet<>(entriesToEvaluate);
        entriesToEvaluate.clear();

        for (CacheItemController<TagType, ValueType> item: toEvaluate) {
            if (!activeEntries.contains(item)) {
                continue;
            }

            // Activation comes before notification so the delegate sees the busy state that
            // activation just set.
            item.activateIfNeeded(dataSource);
            item.notifyIfUpdated(delegate);
        }

        // Iterate a copy because expired entries are removed inside the loop.
        for (CacheItemController<TagType, ValueType> inactiveEntry : new HashSet<>(inactiveEntries)) {
            if (inactiveEntry.isExpired()) {
                entries.remove(inactiveEntry.getTag());
                inactiveEntries.remove(inactiveEntry);
            }
        }

        // Only a busy active entry keeps the cache Busy, and a busy inactive entry does not. Once
        // shutting down, this pass keeps the state in the shutdown pair.
        State newState = isShutdown() ? State.Shutdown : State.Idle;

        for (CacheItemController<TagType, ValueType> activeEntry : activeEntries) {
            if (activeEntry.getCacheState().isBusy()) {
                newState = isShutdown() ? State.ShuttingDown : State.Busy;
                break;
            }
        }

        setState(newState);
    }

    /**
     * The limit is in milliseconds, because isExpired compares it with System.currentTimeMillis: 2
     * * 60 * 1000 = two minutes.
     */
    protected CacheItemController<TagType, ValueType> createEntry(TagType tagType) {
        return new CacheItemController<>(this, tagType, 2 * 60 * 1000);
    }

    /**
     * Returns the corresponding value in memory.
     * @param tag The tag that identifies the requested item
     * @return The most recent value for the corresponding entity
     */
    public final synchronized ValueType get(TagType tag) {
        // This is the tentative value. It differs from getAuthoritative while a put has not yet
        // been written.
        return entries.call(tag, new Function<CacheItemController<TagType, ValueType>, ValueType>() {
            @Override
            public ValueType apply(CacheItemController<TagType, ValueType> cacheItemController) {
                return cacheItemController.get();
            }
        });
    }

    /**
     * Immediately returns the authoritative in-memory value. This value is otherwise known as the
     * value last received from a {@link CacheDataSource data source}. This is basically a non-blocking synchronous
     * call.
     *
     * @param tag The tag that identifies the requested item
     * @return The most recent received authoritative value for the corresponding entity
     */
    public final synchronized ValueType getAuthoritative(TagType tag) {
        return entries.call(tag, new Function<CacheItemController<TagType, ValueType>, ValueType>() {
            @Override
            public ValueType apply(CacheItemController<TagType, ValueType> cacheItemController) {
                return cacheItemController.getAuthoritative();
            }
        });
    }

    /** Obtains the current {@link CacheDataSource data source} */
    public synchronized CacheDataSource<TagType, ValueType> getDataSource() {
        return dataSource;
    }

    /**
     * Obtains the current {@link CacheDelegate delegate} or null if one is not set.
     */
    public synchronized CacheDelegate<TagType, ValueType> getDelegate() {
        return delegate;
    }

    protected final synchronized CacheItemController<TagType, ValueType> getEntry(TagType tagType, boolean createIfMissing) {
        return entries.get(tagType, createIfMissing);
    }

    /**
     * Transitions the specified item to the pending-read state. This does not necessarily trigger a read, but marks
     * it for one if the item is active or later becomes active.
     *
     * @param tag The tag that identifies the requested item
     */
    public final synchronized void invalidate(TagType tag) {
        entries.consume(tag, false, new Consumer<CacheItemController<TagType, ValueType>>() {
            @Override
            public void accept(CacheItemController<TagType, ValueType> cacheItemController) {
                cacheItemController.invalidate();
            }
        });
    }

    /**
     * Indicates whether this {@link Cache} is busy evaluating entries.
     */
    public synchronized boolean isBusy() {
        return _state == State.Busy || _state == State.ShuttingDown;
    }

    /**
     * Indicates whether this {@link Cache} is shutting down.
     */
    public synchronized boolean isShutdown() {
        return _state == State.ShuttingDown || _state == State.Shutdown;
    }


    /**
     * Drops the in-memory and authoritative values of the specified item and marks it for a read.
     *
     * @param tag The tag that identifies the requested item
     */
    public final synchronized void purge(TagType tag) {
        entries.consume(tag, false, new Consumer<CacheItemController<TagType, ValueType>>() {
            @Override
            public void accept(CacheItemController<TagType, ValueType> cacheItemController) {
                cacheItemController.purge();
            }
        });
    }

    /**
     * <b>AVOID USING THIS METHOD. THERE IS NO GUARANTEE TO PURGED ITEMS</b>
     * <p>
     * Purge all cache items passing the specified {@link Function filter}.
     *
     * @param filter to call to determine whether a cache item should be purged
     */
    public synchronized void purgeCacheItems(Function<CacheItemController<TagType, ValueType>, Boolean> filter) {
        // Removed entries are also dropped from every tracking set, so a pass queued earlier
        // cannot act on them.
        Set<CacheItemController<TagType, ValueType>> purged = entries.findAndRemove(filter);

        activeEntries.removeAll(purged);
        inactiveEntries.removeAll(purged);
        entriesToEvaluate.removeAll(purged);
    }

    /**
     * Immediately updates the tentative in-memory value. Intended to be called by
     * client to obtain changes.
     *
     * @param tag The tag that identifies the requested item
     */
    public final synchronized void put(TagType tag, final ValueType content) {
        entries.consume(tag, true, new Consumer<CacheItemController<TagType, ValueType>>() {
            @Override
            public void accept(CacheItemController<TagType, ValueType> cacheItemController) {
                cacheItemController.put(content);
            }
        });
    }

    /**
     * Immediately updates the authoritative in-memory value, and the tentative one unless it has unwritten changes.
     * Intended to be called when calling service sends changes.
     *
     * @param tag The tag that identifies the requested item
     */
    public final synchronized void putAuthoritative(TagType tag, final ValueType content) {
        entries.consume(tag, true, new Consumer<CacheItemController<TagType, ValueType>>() {
            @Override
            public void accept(CacheItemController<TagType, ValueType> cacheItemController) {
                cacheItemController.putAuthoritative(content);
            }
        });
    }

    /**
     * Clears the error of the specified item.
     *
     * @param tag The tag that identifies the requested item
     */
    public final synchronized void revert(TagType tag) {
        entries.consume(tag, false, new Consumer<CacheItemController<TagType, ValueType>>() {
            @Override
            public void accept(CacheItemController<TagType, ValueType> cacheItemController) {
                cacheItemController.revert();
            }
        });
    }

    /**
     * <p>
     * Sets the tag as actively referenced or passively referenced. Passively referenced entries will be evicted
     * once they have been inactive longer than the entry's maximum inactivity in milliseconds.
     *
     * @param tag The tag that identifies the requested item
     * @param isActive Indicates whether this identity has an active reference
     */
    public final synchronized void setActive(final TagType tag, final boolean isActive) {
        // Local finals let the anonymous consumer below reach the sets.
        final Set<CacheItemController<TagType, ValueType>> inactive = inactiveEntries;
        final Set<CacheItemController<TagType, ValueType>> active = activeEntries;

        if (isActive) {
            // Activation creates the entry if it is absent. It also stamps lastActive so the entry
            // does not count as expired at once.
            final CacheItemController<TagType, ValueType> entry = entries.get(tag, true);
            entry.setLastActive();
            entry.setNeedsEvaluation();
            active.add(entry);
            inactive.remove(entry);
        } else {
            entries.consume(tag, false, new Consumer<CacheItemController<TagType, ValueType>>() {
                @Override
                public void accept(CacheItemController<TagType, ValueType> cacheItemController) {
                    inactive.add(cacheItemController);
                    active.remove(cacheItemController);
                }
            });
        }

        // A pass is always scheduled, so moves to the inactive set are picked up for expiry.
        setNeedsEvaluation();
    }

    /** Implements or uses the protocol that produces entries to this data source */
    public synchronized void setDataSource(CacheDataSource<TagType, ValueType> dataSource) {
        this.dataSource = dataSource;
    }

    /** Implements or uses the protocol that observes changes emitted by this {@link Cache}. */
    public synchronized void setDelegate(CacheDelegate<TagType, ValueType> delegate) {
        this.delegate = delegate;
    }

    
    /** Specifies the {@link DispatchQueue} the delegate will be fired on; currently has no effect */
    public void setDelegateQueue(DispatchQueue queue) {
    }

    /**
     * Sets Busy, or ShuttingDown once shut down, without calling the listener. The next evaluate()
     * works out the settled state and reports it through setState.
     */
    final synchronized void setNeedsEvaluation(CacheItemController<TagType, ValueType> entry, double delay) {
        _state = isShutdown() ? State.ShuttingDown : State.Busy;
        entriesToEvaluate.add(entry);
        setNeedsEvaluation(delay);
    }

    /**
     * Shuts down this {@link Cache}. If it is busy it transitions to {@link State#ShuttingDown}, otherwise to
     * {@link State#Shutdown}.
     */
    public synchronized void shutdown() {
        // A busy cache stays ShuttingDown until a pass finds no busy active entry, then evaluate()
        // moves it to Shutdown.
        if (isBusy()) setState(State.ShuttingDown);
        else setState(State.Shutdown);
    }

    final void setNeedsEvaluation() {
        setNeedsEvaluation(0.0);
    }

    /**
     * Only the first request posts a pass, and its delay applies. Example: a call with delay 5
     * followed by one with delay 0 still waits the 5, because the second returns early.
     */
    final synchronized void setNeedsEvaluation(double delay) {
        if (needsEvaluation) return;

        needsEvaluation = true;
        DispatchQueue.getMainQueue().asyncAfter(delay, new Runnable() {
            @Override
            public void run() {
                evaluate();
            }
        });
    }

    // UPDATE STATE

    private State _state = State.Idle;
    private final StateChangedListener stateListener;

    /**
     * The listener fires only on real transitions, and it runs while the cache lock is held.
     */
    private synchronized void setState(State newState) {
        if (_state != newState) {
            _state = newState;
            stateListener.onStateChanged(newState);
        }
    }

}
