/*
 * Supplies resource content by identifier; the Static factory adapts a sync server so that each
 * lookup is answered by the server's getCachedEntity.
 */
package com.brivitra.switchboard.resources;

import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.resources.server.SyncResourceServer;

/**
 * A provider for a resource content
 */
public interface ResourceContentProvider {
    ResourceContent<? extends Entity> getResourceContent(Identifier identifier);


    class Static {
        public static ResourceContentProvider fromSyncServer(SyncResourceServer server) {
            return new ResourceContentProvider() {
                @Override
                public ResourceContent<? extends Entity> getResourceContent(Identifier identifier) {
                    // The server is captured when fromSyncServer runs, so each returned provider
                    // stays bound to that one instance.
                    return server.getCachedEntity(identifier);
                }
            };
        }
    }
}
