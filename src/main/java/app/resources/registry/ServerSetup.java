/*
 * Hook that receives each resource or sync server ResourceServers builds, via accept, before the
 * factory returns it.
 */
package app.resources.registry;

import com.brivitra.switchboard.resources.server.ResourceServer;

public interface ServerSetup {
    boolean accept(ResourceServer server);

    void addCallback(Callback callback);

    void clear();

    public interface Callback {
        void onComplete();
    }
}
