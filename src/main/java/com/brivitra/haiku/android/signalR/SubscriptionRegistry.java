/*
 * Tracks which clients listen to which subscription, and which server id belongs to each
 * subscription, for ICEventNotificationService. addListener and removeListener keep the listener
 * lists and the per-client lists in step. putSubscription records an id once the server confirms,
 * and getListeners resolves an incoming id back to live clients. Getters return new lists, so
 * callers may iterate while the registry changes.
 */
package com.brivitra.haiku.android.signalR;

import com.brivitra.signalr.Subscription;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Three views of one state: weak listeners per subscription, subscription per server id, and
 * subscriptions per weakly held client. Clients subscribe from background threads while the
 * service resubscribes on the main thread, so every map is accessed under the lock.
 */
public class SubscriptionRegistry {

    /**
     * Lists hold weak references, so an unreachable client stops receiving events without removing
     * itself; removeListener prunes such entries.
     */
    private HashMap<Subscription, List<WeakReference<ServiceClient>>> listeners;
    /**
     * Filled only through putSubscription after the server confirms; clear empties it.
     */
    private Map<String, Subscription> subscriptionsById;
    /**
     * Keys are weak, so getClients stops returning a client once it is collected; an entry is also
     * removed when its last subscription goes.
     */
    private WeakHashMap<ServiceClient, List<Subscription>> clientSubscriptions;

    public SubscriptionRegistry() {
        listeners = new HashMap<>();
        subscriptionsById = new HashMap();
        clientSubscriptions = new WeakHashMap<>();
    }

    private synchronized void addClientSubscription(Subscription subscription, ServiceClient client) {
        if (!clientSubscriptions.containsKey(client)) {
            List<Subscription> newList = new ArrayList<>();
            newList.add(subscription);
            clientSubscriptions.put(client, newList);
        } else {
            clientSubscriptions.get(client).add(subscription);
        }
    }

    private synchronized void clearClientSubscriptions() {
        clientSubscriptions.clear();
    }

    private synchronized void removeClientSubscription(Subscription subscription, ServiceClient client) {
        List<Subscription> subscriptions;
        if (clientSubscriptions.containsKey(client)) {
            subscriptions = clientSubscriptions.get(client);
            subscriptions.remove(subscription);
            if (subscriptions.isEmpty()) {
                clientSubscriptions.remove(client);
            }
        }
    }

    /**
     * Adding the same client twice for a pair stores two references and lists the pair twice for
     * that client.
     */
    public synchronized void addListener(Subscription subscription, ServiceClient client) {
        List<WeakReference<ServiceClient>> clientList = listeners.get(subscription);
        if (clientList == null) {
            clientList = new ArrayList<>();
            listeners.put(subscription, clientList);
        }
        clientList.add(new WeakReference<>(client));

        addClientSubscription(subscription, client);
    }

    public synchronized void clear() {
        listeners.clear();
        subscriptionsById.clear();
        clearClientSubscriptions();
    }

    /**
     * Returns clients with at least one subscription, in no fixed order.
     */
    public synchronized List<ServiceClient> getClients() {
        return new ArrayList<>(clientSubscriptions.keySet());
    }

    /**
     * An id never passed to putSubscription yields an empty list; otherwise cleared references are
     * skipped, so only live clients come back.
     */
    public synchronized List<ServiceClient> getListeners(String subscriptionId) {

        Subscription subscription = subscriptionsById.get(subscriptionId);

        if (subscription == null)
            return new ArrayList<>();

        if (listeners.containsKey(subscription)) {
            List<ServiceClient> clients = new ArrayList<>();
            for (WeakReference<ServiceClient> clientRef : new ArrayList<>(listeners.get(subscription))) {
                if (clientRef.get() != null) {
                    clients.add(clientRef.get());
                }
            }
            return clients;
        }

        return new ArrayList<>();
    }

    public synchronized Subscription getSubscription(String subscriptionId) {
        return subscriptionsById.get(subscriptionId);
    }

    public synchronized List<Subscription> getSubscriptions() {
        return new ArrayList<>(listeners.keySet());
    }

    /**
     * Cleared weak references still count, so a pair whose clients were all collected reports
     * listeners until removeListener prunes it.
     */
    public synchronized boolean hasListeners(Subscription subscription) {
        List<WeakReference<ServiceClient>> clientList = listeners.get(subscription);
        return (clientList != null && !clientList.isEmpty());
    }

    /**
     * Drops every reference to this client and any already cleared; the pair leaves the map once
     * its list is empty, and the client's own list loses the pair either way. The nested
     * synchronized calls reenter the same lock.
     */
    public synchronized void removeListener(Subscription subscription, ServiceClient registered) {
        if (hasListeners(subscription)) {
            List<WeakReference<ServiceClient>> clientList = listeners.get(subscription);
            Iterator<WeakReference<ServiceClient>> itr = clientList.iterator();
            while (itr.hasNext() ) {
                WeakReference<ServiceClient> next = itr.next();
                if (next.get() == null || next.get().equals(registered)) {
                    itr.remove();
                }
            }
            if (clientList.isEmpty()) {
                listeners.remove(subscription);
            }
        }

        removeClientSubscription(subscription, registered);
    }

    /**
     * A confirmation under a new id, as after resubscribeAll, adds another entry; earlier ids for
     * the same subscription stay mapped.
     */
    public synchronized void putSubscription(Subscription subscription, String subscriptionId) {
        subscriptionsById.put(subscriptionId, subscription);
    }


}
