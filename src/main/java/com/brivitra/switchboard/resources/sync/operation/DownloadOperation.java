/*
 * Watches the server cache for one remote identifier and reports the first outcome, an error or a
 * loaded value, to a Callback once. execute registers a ResourceObserver, which unregisters itself
 * when that outcome arrives.
 */
package com.brivitra.switchboard.resources.sync.operation;

import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.cache.CacheItem;
import com.brivitra.switchboard.cache.CacheItemObserver;
import com.brivitra.switchboard.resources.ResourceContent;
import com.brivitra.switchboard.resources.server.SyncResourceServer;

public class DownloadOperation {

    private final SyncResourceServer _server;
    private final Identifier _identifier;

    public DownloadOperation(Identifier identifier, SyncResourceServer resourceServer) {
        _server = resourceServer;
        _identifier = identifier;
    }

    public void execute(Callback callback) {
        _server.observe(_identifier, new ResourceObserver(callback));
    }

    private final class ResourceObserver implements CacheItemObserver {

        private final Callback _callback;

        // Set once the callback has fired; later updates are ignored.
        @Deprecated
        private boolean alreadyCalledOnOpComp;

        public ResourceObserver(Callback callback) {
            _callback = callback;
        }

        @Override
        public void updated(CacheItem item) {
            if (alreadyCalledOnOpComp)
                return;

            // Updates for other cache items are ignored. An error takes priority over any value,
            // and an update with neither an error nor a value keeps the observer registered.
            if (_identifier.equals(_server.getRemoteIdentifierForCacheItem(item))) {
                if (item.getState().getError() != null) {
                    _server.stopObserving(_identifier, this);
                    _callback.onResourceError();
                    alreadyCalledOnOpComp = true;
                } else if (item.getValue() != null) {
                    // Observation stops before the callback, and the flag then blocks any repeat
                    // delivery. The value is cast unchecked to ResourceContent.
                    _server.stopObserving(_identifier, this);
                    _callback.onResourceUpdated((ResourceContent) item.getValue());
                    alreadyCalledOnOpComp = true;
                }
            }
        }
    }

    public static interface Callback {
        public void onResourceUpdated(ResourceContent<? extends Entity> resourceContent);
        public void onResourceError();
    }
}
