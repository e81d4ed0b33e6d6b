/*
 * Factories for the offline, online and sync resource servers, each wired through a
 * DependencyResolver. The two connected variants first register every class in
 * ResourceControllers.controllers into per-identifier-type ControllerSets. They then build an
 * activator that picks, for each type, the controller the connection's server supports. Session
 * caches are kept per session token across servers until they are cleared explicitly.
 */
package app.resources.registry;

import com.brivitra.communication.Connection;
import com.brivitra.communication.ServerInfo;
import com.brivitra.haiku.resources.infrastructure.patientcontext.encounter.EncounterValidationCache;
import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.concurrent.DispatchQueue;
import com.brivitra.switchboard.messaging.controllers.ControllerActivator;
import com.brivitra.switchboard.resources.annotation.IdentifierType;
import com.brivitra.switchboard.resources.messaging.ResourceController;
import com.brivitra.switchboard.resources.server.OfflineResourceServer;
import com.brivitra.switchboard.resources.server.ResourceServer;
import com.brivitra.switchboard.resources.server.SyncResourceServer;
import com.brivitra.switchboard.resources.server.internal.RegisteringControllerActivator;
import com.brivitra.switchboard.support.DependencyResolver;
import app.offline.ConnectionRequestSender;
import app.offline.LocalIdentifierCache;
import app.offline.RequestSender;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ResourceServers {

    /**
     * Static and shared by all servers in the process, and never cleared. Repeated registration
     * adds no new elements only where the TreeSet sees equal capabilities.
     */
    static Map<Class, ControllerSet> controllerSets = new HashMap<>();
    /**
     * Keyed by session token, so every server built for connections of the same session shares one
     * LocalIdentifierCache until clearSessionStates is called.
     */
    static Map<String, LocalIdentifierCache> sessionStates = new HashMap<>();

    /**
     * The offline server gets only an activator and a dispatch factory: no request sender, session
     * cache or encounter cache is registered.
     */
    public static OfflineResourceServer createOfflineServer(DispatchQueue.Factory dispatchingMechanismFactory) {
        DependencyResolver dependencyResolver = DependencyResolver.Cache.with(
                ControllerActivator.class, new IdentifierControllerActivator(),
                DispatchQueue.Factory.class, dispatchingMechanismFactory);
        return new OfflineResourceServer(dependencyResolver);
    }

    public static ResourceServer createResourceServer(final Connection connection,
                                                      final ServerSetup setup,
                                                      final long minUploadSizeBytes,
                                                      DispatchQueue.Factory dispatchingMechanismFactory) {

        // Registration must finish before createActivator below runs, because the activator is
        // built from whatever controllerSets holds at that moment.
        for (Class controller : ResourceControllers.controllers) {
            registerResourceController(controller);
        }

        DependencyResolver dependencyResolver = DependencyResolver.Cache.with(
                RequestSender.class, new ConnectionRequestSender(connection),
                ControllerActivator.class, createActivator(connection.getServerInfo()),
                DispatchQueue.Factory.class, dispatchingMechanismFactory,
                LocalIdentifierCache.class, sessionStateFor(connection),
                EncounterValidationCache.class, new EncounterValidationCache());

        final ResourceServer resourceServer = new ResourceServer(dependencyResolver, minUploadSizeBytes);
        // The setup hook sees the server before it is returned; the boolean result of accept is
        // ignored.
        setup.accept(resourceServer);

        return resourceServer;
    }

    /**
     * Same wiring as createResourceServer, except that the encounter cache is supplied by the
     * caller and the result is a SyncResourceServer.
     */
    public static SyncResourceServer createSyncServer(final Connection connection,
                                                      final ServerSetup setup,
                                                      final long minUploadSizeBytes,
                                                      DispatchQueue.Factory dispatchingMechanismFactory,
                                                      EncounterValidationCache encounterValidationCache) {
        for (Class controller : ResourceControllers.controllers) {
            registerResourceController(controller);
        }

        DependencyResolver dependencyResolver = DependencyResolver.Cache.with(
                RequestSender.class, new ConnectionRequestSender(connection),
                ControllerActivator.class, createActivator(connection.getServerInfo()),
                DispatchQueue.Factory.class, dispatchingMechanismFactory,
                LocalIdentifierCache.class, sessionStateFor(connection),
                EncounterValidationCache.class, encounterValidationCache);

        final SyncResourceServer resourceServer = new SyncResourceServer(dependencyResolver, minUploadSizeBytes);
        setup.accept(resourceServer);

        return resourceServer;
    }

    private static ControllerActivator<Identifier> createActivator(final ServerInfo serverInfo) {
        return buildActivator(serverInfo.getVersion(), serverInfo.getAllCapabilities());
    }

    /**
     * Registers at most one controller per identifier type. For example, if a server advertises
     * none of a type's capabilities and no versioned check passes, findController returns null and
     * that type gets no controller.
     */
    private static ControllerActivator<Identifier> buildActivator(final String serverVersion,
                                                                  final Set<String> advertisedCapabilities) {
        RegisteringControllerActivator activator = new RegisteringControllerActivator();
        for (ControllerSet set : controllerSets.values()) {
            Class controllerClass = set.findController(serverVersion, advertisedCapabilities);
            if (controllerClass != null) {
                activator.registerController(controllerClass);
            }
        }
        return activator;
    }

    private static LocalIdentifierCache sessionStateFor(Connection connection) {
        // The token comes from the root connection, so derived connections of one session map to
        // the same cache.
        String sessionToken = connection.getRootConnection().getEpicSettings().getSessionToken();
        // The first request for a token creates the cache; later requests return that same
        // instance.
        if (!sessionStates.containsKey(sessionToken)) {
            sessionStates.put(sessionToken, new LocalIdentifierCache());
        }
        return sessionStates.get(sessionToken);
    }

    /**
     * Creates the set lazily on first use, so types only appear once some controller declares
     * them.
     */
    private static ControllerSet controllerSetFor(Class identifierType) {
        ControllerSet set = controllerSets.get(identifierType);
        if (set == null) {
            set = new ControllerSet(identifierType);
            controllerSets.put(identifierType, set);
        }

        return set;
    }

    private static <C extends ResourceController<?, ?>> void registerResourceController(Class<C> resourceControllerClass) {
        // The identifier type declared on the controller class selects which set the controller
        // competes in.
        ControllerSet set = controllerSetFor(IdentifierType.Static.get(resourceControllerClass));
        set.addController(resourceControllerClass);
    }

    /**
     * Drops every session cache. Servers created afterwards get fresh caches, while existing
     * servers keep the instances they already resolved.
     */
    public static void clearSessionStates() {
        sessionStates.clear();
    }
}
