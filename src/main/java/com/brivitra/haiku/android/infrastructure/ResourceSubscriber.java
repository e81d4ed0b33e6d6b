/*
 * Subscribes a context to the user's resource updates through ServiceClient and forwards them to
 * it. The key uses topic HKU with the authenticated user's ID, or an empty source when the
 * connection is missing or not authenticated. When the service is ready, subscription runs on a
 * background AsyncTask executor and records the key. After that, events pass on only for that key,
 * and the event's ID and DAT values go to the callback. The callback is held weakly, so updates
 * and disconnect notices are dropped once the context is gone.
 */
package com.brivitra.haiku.android.infrastructure;

import android.content.Context;
import android.os.AsyncTask;

import com.brivitra.android.EpicContextual;
import com.brivitra.haiku.android.signalR.ServiceClient;
import com.brivitra.signalr.Event;
import com.brivitra.signalr.Subscription;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

public class ResourceSubscriber extends ServiceClient {
    private final Subscription connectionKey;
    /**
     * Every use checks get() for null, since the context can be collected while this subscriber
     * lives.
     */
    private WeakReference<? extends ResourceCallback> callback;
    private HashSet<Subscription> subscribedKeys;

    public<T extends Context & EpicContextual & ResourceCallback> ResourceSubscriber(T context) {
        super(context);
        if (context == null || context.getEpicConnection() == null || !context.getEpicConnection().isConnectionAuthenticated())
            this.connectionKey = new Subscription("HKU", "");
        else
            this.connectionKey = new Subscription("HKU", context.getEpicConnection().getEpicSettings().getUserID());

        this.callback = new WeakReference((ResourceCallback)context);
        this.subscribedKeys = new HashSet<>();
    }

    private void dispatchEvent(Event e) {
        if (this.callback.get() == null)
            return;

        this.callback.get().onResourceUpdated(e.Data.get("ID"), e.Data.get("DAT"));
    }

    private void subscribeAsync() {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // Subscribe to the user's resource key once the service is bound
                if (ResourceSubscriber.this.isBound()) {
                    ResourceSubscriber.this.getService().subscribe(ResourceSubscriber.this.connectionKey.getTopic(),
                            ResourceSubscriber.this.connectionKey.getSource(), ResourceSubscriber.this);
                    ResourceSubscriber.this.subscribedKeys.add(ResourceSubscriber.this.connectionKey);
                }
            }
        });
    }

    @Override
    public Set<Subscription> getSubscribedEvents() {
        return subscribedKeys;
    }

    @Override
    public void onServiceReady() {
        subscribeAsync();
    }

    @Override
    public void onDisconnected() {
        super.onDisconnected();
        if (callback.get() != null) {
            callback.get().onDisconnected();
        }
    }

    @Override
    public void onEvent(final Event event, final Subscription key) {
        if (!this.subscribedKeys.contains(key) || !key.equals(this.connectionKey))
            return;

        dispatchEvent(event);
    }
}
