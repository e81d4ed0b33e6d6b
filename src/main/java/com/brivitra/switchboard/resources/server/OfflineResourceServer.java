/*
 * A resource server that uses one constant as both its default purge timeout and its cache
 * inactivity limit.
 */
package com.brivitra.switchboard.resources.server;

import com.brivitra.switchboard.support.DependencyResolver;

public class OfflineResourceServer extends ResourceServer {
    /**
     * 1000 * 60 * 20 = 1,200,000.
     */
    private static final long DEFAULT_CACHE_DURATION = 1000 * 60 * 20;

    public OfflineResourceServer(DependencyResolver dependencies) {
        super(dependencies, DEFAULT_CACHE_DURATION);
    }

    @Override
    protected long maxInactivity() {
        return DEFAULT_CACHE_DURATION;
    }
}
