/*
 * Builds the resource cache and the message pipeline that fills it, and hands out cache-backed
 * clients keyed by local identifiers. Cache reads and writes go through ResourceCacheDataSource
 * into the MessageServer. A request then passes a handler that stamps the default purge timeout, a
 * handler that swaps local addresses for remote ones, and finally the controller dispatcher.
 * Responses flow back through the same chain, and their cache messages update the cache. The
 * identity manager is shared by the translating handler and by connect/create, so a given remote
 * identifier always resolves to the same local identifier and cache entry.
 */
package com.brivitra.switchboard.resources.server;

import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.cache.Cache;
import com.brivitra.switchboard.cache.CacheDelegate;
import com.brivitra.switchboard.cache.CacheItem;
import com.brivitra.switchboard.cache.ObservableCache;
import com.brivitra.switchboard.concurrent.DispatchQueue;
import com.brivitra.switchboard.messaging.Message;
import com.brivitra.switchboard.messaging.MessageHandler;
import com.brivitra.switchboard.messaging.MessageServer;
import com.brivitra.switchboard.messaging.ProcessingMessageHandler;
import com.brivitra.switchboard.messaging.controllers.ControllerActivator;
import com.brivitra.switchboard.messaging.controllers.ControllerDispatcher;
import com.brivitra.switchboard.resources.ResourceClient;
import com.brivitra.switchboard.resources.ResourceClientProvider;
import com.brivitra.switchboard.resources.ResourceResponderStrategy;
import com.brivitra.switchboard.resources.server.internal.IdentityTranslatingHandler;
import com.brivitra.switchboard.resources.server.internal.LocalIdentifier;
import com.brivitra.switchboard.resources.server.internal.LocalIdentityManager;
import com.brivitra.switchboard.resources.server.internal.ResourceCacheDataSource;
import com.brivitra.switchboard.support.DependencyResolver;
import com.brivitra.switchboard.support.Function;

import java.util.HashMap;

public class ResourceServer implements ResourceClientProvider {

    /// Constants
    public static final String DEFAULT_PURGE = "DEFAULT_PURGE";

    /// Interface declarations
    public interface ServerShutdownCallback {
        public void onShutdownComplete(ResourceServer server);
    }

    /// Variables
    LocalIdentityManager identityManager = new LocalIdentityManager();
    private ServerShutdownCallback _shutdownCallback;

    /**
     * Calls the shutdown callback only after queueShutdown has stored one, and then only when the
     * cache reports Idle or Shutdown.
     */
    private Cache.StateChangedListener _stateDelegate = new Cache.StateChangedListener() {
        @Override
        public void onStateChanged(Cache.State newState) {
            if ((newState == Cache.State.Idle || newState == Cache.State.Shutdown) && _shutdownCallback != null) {
                _shutdownCallback.onShutdownComplete(ResourceServer.this);
            }
        }
    };
    final ObservableCache cache;
    private final MessageServer server;

    private final long defaultPurgeTimeout;

    /// Constructor
    public ResourceServer(DependencyResolver dependencies, long defaultPurgeInterval) {
        // Field initializers run before this body, so _stateDelegate is already set here.
        // maxInactivity() is called during construction, so an override must not rely on subclass
        // fields, which are not yet assigned.
        cache = new ObservableCache<>(_stateDelegate, this.maxInactivity());

        this.defaultPurgeTimeout = defaultPurgeInterval;

        ControllerDispatcher dispatcher = new ControllerDispatcher(dependencies.getObject(ControllerActivator.class));
        MessageHandler transHandler = new IdentityTranslatingHandler(dispatcher, identityManager);
        MessageHandler procHandler = new ProcessingMessageHandler<Identifier>(transHandler, false) {
            @Override
            protected Message processRequest(Message request) {
                // Each outgoing request carries the server's default purge timeout under
                // DEFAULT_PURGE.
                request.setProperty(DEFAULT_PURGE, defaultPurgeTimeout);
                return super.processRequest(request);
            }
        };
        this.server = new MessageServer(procHandler, dependencies, new HashMap<>());
        // The data source gets both the cache and the server, so a cache read or write becomes a
        // message and its response is applied back to the cache.
        cache.setDataSource(new ResourceCacheDataSource(cache, server));
        cache.setDelegate(new CacheDelegate() {
            @Override public void updated(CacheItem item) {}
            @Override public void evicted(Object item) {}
        });
    }

    /// Methods
    @Override public <EntityType extends Entity> ResourceClient<EntityType> connect(Identifier identifier, ResourceResponderStrategy strategy) {
        // Local identifiers are used as given; any other identifier is looked up or registered, so
        // repeated connects to one remote identifier share a cache entry.
        LocalIdentifier localIdentifier;
        if (identifier instanceof LocalIdentifier)
            localIdentifier = (LocalIdentifier)identifier;
        else
            localIdentifier = this.identityManager.findOrCreateLocal(identifier);
        // A new client is returned on every call and the server keeps no reference to it.
        CacheClient<EntityType> client = new CacheClient<>(localIdentifier, this.cache, strategy, this.defaultPurgeTimeout);

        return client;
    }

    @Override public <I extends Identifier, EntityType extends Entity> ResourceClient<EntityType> create(Class<I> remoteType, ResourceResponderStrategy strategy) {
        // The new local identifier has no remote counterpart yet; one can be bound later through
        // the identity manager.
        LocalIdentifier identifier = this.identityManager.createLocal(remoteType);
        CacheClient<EntityType> client = new CacheClient<>(identifier, this.cache, strategy, this.defaultPurgeTimeout);

        return client;
    }

    public LocalIdentityManager getIdentityManager() {
        return this.identityManager;
    }

    @Override
    public void purgeCacheItems(Function<Object, Boolean> purgeFilter) {
        this.cache.purgeCacheItems(purgeFilter);
    }

    public void queueShutdown(final ServerShutdownCallback callback) {
        // Runs on the main queue. If the cache is busy, the callback is stored and fires from
        // _stateDelegate once the cache settles; otherwise it is called at once.
        DispatchQueue.getMainQueue().async(new Runnable() {
            @Override
            public void run() {
                if (cache.isBusy()) {
                    _shutdownCallback = callback;
                    cache.shutdown();
                } else {
                    callback.onShutdownComplete(ResourceServer.this);
                }
            }
        });
    }

    /// Internal Methods

    /**
     *  Override to change the max inactivity duration for the resource cache (default is 1 minute).
     */
    protected long maxInactivity() { return 1000 * 60; }

}
