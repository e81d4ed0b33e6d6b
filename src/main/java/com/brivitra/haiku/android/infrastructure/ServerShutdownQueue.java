package com.brivitra.haiku.android.infrastructure;

import app.resources.registry.ServerSetup;

import com.brivitra.switchboard.resources.server.ResourceServer;

import kotlin.collections.CollectionsKt;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Queue that can be filled with resource servers, for which callbacks
 * can be registered that are invoked when all of those queued for
 * shutdown have shut down.
 *
 * <p> This class does <em>not</em> hold strong references to added
 * servers, allowing them to be garbage collected after shutdown. </p>
 *
 */
public final class ServerShutdownQueue implements ServerSetup {

    private final List<WeakReference<ResourceServer>> servers = new ArrayList<>();


    @Override
    public boolean accept(ResourceServer server) {
        // The identity check against live referents stops a server from being queued twice. A
        // duplicate returns false.
        if (!(servers.stream().anyMatch(c -> c.get() == server))) {
            return servers.add(new WeakReference<>(server));
        }

        return false;
    }

    @Override
    public void addCallback(ServerSetup.Callback callback) {
        // Reap refs to cleared servers to prevent leaks
        CollectionsKt.removeAll(servers, ClearedRefFilter.INSTANCE);

        // With nothing queued, the callback runs at once on the calling thread.
        if (servers.isEmpty()) {
            callback.onComplete();
        }
        else {
            // Create a synchronized copy of the queued servers to
            // decrement on individual shutdowns, and invoke the
            // callback when empty.
            Collection<WeakReference<ResourceServer>> waitQueue =
                    Collections.synchronizedCollection(new ArrayList<>(servers));

            ShutdownListener listener = new ShutdownListener(waitQueue, callback);
            // Every method of the synchronized wait queue takes this same lock, so removals
            // through it wait until all servers are queued.
            synchronized (waitQueue) {
                for (WeakReference<ResourceServer> sw : servers) {
                    ResourceServer server = sw.get();
                    // A server collected after the reap above is skipped here.
                    if (server != null) {
                        server.queueShutdown(listener);
                    }
                }
            }
        }
    }

    @Override
    public void clear() {
        // Callbacks that are already registered keep their own copy of the queue.
        servers.clear();
    }
}
