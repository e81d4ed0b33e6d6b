package com.brivitra.haiku.android.signalR;

import android.os.AsyncTask;

import com.brivitra.signalr.Subscription;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/**
 * Holds the client weakly so a discarded client is neither kept alive nor called back.
 */
public class SubscribeTask<T extends ServiceClient> extends AsyncTask<Void, Void, Void> {

    private final WeakReference<T> clientRef;
    private final Set<Subscription> pendingSubscriptions;
    private final Callback callback;
    private final Set<Subscription> remainingSubscriptions;

    public SubscribeTask(final T client, final Set<Subscription> pendingSubscriptions, Callback callback) {

        this.clientRef = new WeakReference<>(client);
        this.pendingSubscriptions = pendingSubscriptions;
        this.callback = callback;
        // Iterates this copy because the loop removes from pendingSubscriptions; removing from the
        // set being iterated would throw ConcurrentModificationException. A second refresh of the
        // same client copies the set here while an earlier task removes from it, so both hold its lock.
        synchronized (pendingSubscriptions) {
            this.remainingSubscriptions =  new HashSet<>(pendingSubscriptions);
        }
    }

    private void __subscribeOne(T client, Subscription subscription) {

        // Skipped when the client is unbound or has no service yet; the subscription is still
        // removed from the pending set.
        if (client.isBound()) {
            client.getService().unsubscribe(subscription.getTopic(), subscription.getSource(), client);
        }
    }

    @Override
    protected Void doInBackground(Void... params) {

        T client = clientRef.get();

        if (client == null) {
            return null;
        }

        for (Subscription subscription : remainingSubscriptions) {
            __subscribeOne(client, subscription);
            // remove existing subscription
            synchronized (pendingSubscriptions) {
                pendingSubscriptions.remove(subscription);
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        T client = clientRef.get();

        // The callback is skipped when the client has been collected.
        if (client == null) {
            return;
        }
        callback.onComplete();
    }

    public interface Callback {
        void onComplete();
    }
}
