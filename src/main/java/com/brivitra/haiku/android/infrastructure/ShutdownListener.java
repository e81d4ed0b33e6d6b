package com.brivitra.haiku.android.infrastructure;

import com.brivitra.switchboard.resources.server.ResourceServer;

import app.resources.registry.ServerSetup;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Objects;

/**
 * Removes each server from the wait queue as it shuts down and fires the global
 * callback once no live server is left waiting.
 */
final class ShutdownListener implements ResourceServer.ServerShutdownCallback {
    private final Collection<WeakReference<ResourceServer>> waitQueue;
    private final ServerSetup.Callback globalCallback;

    public ShutdownListener(Collection<WeakReference<ResourceServer>> _waitQueue, ServerSetup.Callback _globalCallback) {
        this.waitQueue = _waitQueue;
        this.globalCallback = _globalCallback;
    }

    public void onShutdownComplete(final ResourceServer resourceServer) {
        // Removal and the check below happen under the queue's lock; anything else that changes
        // the queue must sync on the same object.
        synchronized (this.waitQueue) {
            kotlin.collections.CollectionsKt.removeAll(this.waitQueue, new kotlin.jvm.functions.Function1<WeakReference<ResourceServer>, Boolean>() {
                @Override
                public Boolean invoke(WeakReference<ResourceServer> it) {
                    // Matches entries whose referent is the finished server; a cleared reference
                    // matches only a null server.
                    return Objects.equals(it.get(), resourceServer);
                }
            });
            Collection<WeakReference<ResourceServer>> collection = this.waitQueue;
            // A cleared reference counts as finished, so the global callback runs once every
            // referent is shut down or collected.
            for (WeakReference<ResourceServer> it : collection) {
                if (it.get() != null) {
                    return;
                }
            }
        }
        this.globalCallback.onComplete();
    }
}
