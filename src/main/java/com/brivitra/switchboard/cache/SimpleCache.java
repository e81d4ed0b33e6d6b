/*
 * Keeps a lazily filled map from keys to values. A lookup returns the stored value, and a miss
 * calls the cacheMiss function and stores its result only when the caller passes createIfMissing.
 * The consume and call helpers go through get and run the action only on a non-null entry, so
 * their short forms never create anything. find tests every stored value against a predicate, and
 * findAndRemove drops every entry whose value it found. The map is a plain HashMap with no locking
 * of its own.
 */
package com.brivitra.switchboard.cache;

import com.brivitra.switchboard.support.Consumer;
import com.brivitra.switchboard.support.Function;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class SimpleCache<KeyType, ValueType> {

    public SimpleCache(Function<KeyType, ValueType> cacheMiss) {
        this.cacheMiss = cacheMiss;
    }

    public void consume(KeyType remoteId, Consumer<ValueType> action) {
        consume(remoteId, false, action);
    }

    public <ResultType> ResultType call(KeyType remoteId, Function<ValueType, ResultType> action) {
        return call(remoteId, false, action);
    }

    public ValueType get(KeyType remoteId) {
        return get(remoteId, false);
    }

    public void remove(KeyType remoteId) {
        entries.remove(remoteId);
    }

    /** Find all values in the cache matching a predicate */
    public Set<ValueType> find(Function<ValueType, Boolean> predicate) {
        Set<ValueType> result = new HashSet<>();

        for (Map.Entry<KeyType, ValueType> entry : entries.entrySet()) {
            if (predicate.apply(entry.getValue())) {
                result.add(entry.getValue());
            }
        }

        return result;
    }

    /** Find all values in the cache matching a predicate, and remove from the cache */
    public Set<ValueType> findAndRemove(Function<ValueType, Boolean> predicate) {
        Set<ValueType> values = find(predicate);
        // Removal is by value, not by key, so if two keys share a found value, both entries are
        // dropped.
        entries.values().removeAll(values);
        return values;
    }

    private ValueType createEntry(KeyType remoteId) {
        return cacheMiss.apply(remoteId);
    }

    public <ResultType> ResultType call(KeyType remoteId, boolean createIfMissing, Function<ValueType, ResultType> action) {
        ValueType entry = get(remoteId, createIfMissing);

        // A missing entry yields null without calling action, so a null result can mean either no
        // entry or an action that returned null.
        return entry != null ? action.apply(entry) : null;
    }

    public void consume(KeyType remoteId, boolean createIfMissing, Consumer<ValueType> action) {
        ValueType entry = get(remoteId, createIfMissing);

        if (entry != null) {
            action.accept(entry);
        }
    }

    public ValueType get(KeyType remoteId, boolean createIfMissing) {
        ValueType entry = entries.get(remoteId);

        // A null from cacheMiss is stored too, but a stored null reads as a miss, so the next
        // lookup with createIfMissing calls cacheMiss again.
        if (entry == null && createIfMissing) {
            entry = createEntry(remoteId);
            entries.put(remoteId, entry);
        }

        return entry;
    }


    private final Function<KeyType, ValueType> cacheMiss;
    private final Map<KeyType, ValueType> entries = new HashMap<>();
}
