/*
 * Groups ServiceClient subscribers by class, keeping insertion order both for classes and for
 * clients within a class. getSubscribers returns a snapshot set. disposeAll disposes every client
 * before dropping all entries.
 */
package com.brivitra.haiku.android.infrastructure;

import com.brivitra.haiku.android.signalR.ServiceClient;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class SubscriberRegistry {
    private final Map<Class<?>, Set<ServiceClient>> subscribers;

    public SubscriberRegistry() {
        this.subscribers = new LinkedHashMap<>();
    }

    public final void register(Class<?> cls, ServiceClient serviceClient) {
        Set<ServiceClient> set = this.subscribers.get(cls);
        // A class gets its set on first registration. Registering the same client twice keeps one
        // copy.
        if (set == null) {
            set = new LinkedHashSet<>();
            this.subscribers.put(cls, set);
        }
        set.add(serviceClient);
    }

    public final void clearSubscribers(Class<?> cls) {
        Set<ServiceClient> set = this.subscribers.get(cls);
        if (set != null) {
            // The emptied set stays in the map, and a later register reuses it.
            set.clear();
        }
    }

    public final Set<ServiceClient> getSubscribers(Class<?> cls) {
        Collection collection;
        Set<ServiceClient> set = this.subscribers.get(cls);
        // An unknown class yields an empty set rather than null.
        if (set == null || (collection = kotlin.collections.CollectionsKt.toSet(set)) == null) {
            collection = kotlin.collections.SetsKt.emptySet();
        }
        return (Set) collection;
    }

    public final void disposeAll() {
        for (Set<ServiceClient> set : this.subscribers.values()) {
            for (ServiceClient serviceClient : set) {
                serviceClient.dispose();
            }
        }
        this.subscribers.clear();
    }
}
