/*
 * Prepares a sync session before syncing starts. start checks authentication and sends an audit
 * create-session command. When it completes, a sync connection is built from the returned token,
 * and two sync resource servers plus merged settings are handed to the listener's onReady. Being
 * unauthenticated or getting a command error leads to onFailure instead. The listener lives in a
 * field, so a later start replaces the one that receives an earlier session's result.
 */
package com.brivitra.haiku.android.infrastructure.sync;

import app.resources.registry.ResourceServers;
import app.resources.registry.ServerSetup;
import com.brivitra.android.HandlerDispatchQueue;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandListener;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.CommandOwner;
import com.brivitra.communication.Connection;
import com.brivitra.communication.ContextType;
import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.android.infrastructure.sync.audit.AuditSessionSource;
import com.brivitra.haiku.android.infrastructure.sync.audit.CreateSession;
import com.brivitra.haiku.resources.infrastructure.patientcontext.encounter.EncounterValidationCache;
import com.brivitra.switchboard.resources.server.SyncResourceServer;
import kotlin.jvm.internal.Intrinsics;

public final class SyncCoordinator {

    /**
     * Single shared factory, created in the static block; its private constructor prevents other
     * instances.
     */
    public static final ServerFactory FACTORY;

    /**
     * Set by start and read when the session command completes; while it is null, results are
     * dropped.
     */
    private SyncListener listener;

    private final Connection               connection;
    private final ServerSetup              registry;
    private final EpicSettings epicSettings;

    public SyncCoordinator(Connection _connection, ServerSetup _registry, EpicSettings _epicSettings) {
        Intrinsics.checkNotNullParameter((Object) _connection, "_connection");
        Intrinsics.checkNotNullParameter((Object) _registry, "_registry");
        Intrinsics.checkNotNullParameter((Object) _epicSettings, "_epicSettings");

        connection = _connection;
        registry = _registry;
        epicSettings = _epicSettings;
    }

    static {
        FACTORY = new ServerFactory();
    }

    private final void requestSession() {
        Command<CreateSession.Request, CreateSession.Response> command;
        CreateSession.Request request;
        request = new CreateSession.Request();
        // Marks the session as one created for sync.
        request.setContext(AuditSessionSource.Sync);
        command = new Command<CreateSession.Request, CreateSession.Response>(
            connection,
            "Epic.Mobile.Auditing.CreateSession",
            request,
            CreateSession.Response.class);
        command.addOption(CommandOption.SuppressConnectionErrors);
        // Runs without an owner; the listener forwards the finished command to
        // handleSessionResponse.
        command.beginExecuteWithDelegate(null,
            new CommandListener<CreateSession.Request, CreateSession.Response>() {
                @Override
                public final void commandDidFinish(
                    CommandOwner owner,
                    Command<? extends CreateSession.Request,
                        ? extends CreateSession.Response> command) {
                    Intrinsics.checkNotNullParameter((Object) command, "command");
                    handleSessionResponse(command);
                }
            });
    }

    private final void handleSessionResponse(Command<? extends CreateSession.Request, ? extends CreateSession.Response> command) {
        EpicSettings      sessionSettings;
        SyncResourceServer      uploadServer;
        SyncDependencyPayload        dependencies;
        SyncListener            listener;
        // Authentication is checked again because it may have changed while the command was
        // running. A failed check or a command error only calls onFailure.
        if (Connection.isAuthenticated(this.connection) && !command.hasError()) {
            EncounterValidationCache encounterIdentifierResolver;
            EpicSettings syncRoot;
            SyncResourceServer downloadServer;
            Connection rootConnection = this.connection;
            EpicSettings epicSettings = this.epicSettings;
            ContextType type = ContextType.ROOT;
            // The sync connection is built from the root-level settings plus the session token
            // returned by the command.
            Connection syncConnection = rootConnection.createSyncConnection(epicSettings.getSettingsOfType(type), command.getResponse().getToken());
            Intrinsics.checkNotNullExpressionValue(syncConnection, "syncConnection");
            ContextType contextType = ContextType.DEPARTMENT;
            syncRoot = syncConnection.getEpicSettings().getSettingsOfType(type);
            // Session settings pair the department-level settings from the original settings with
            // the root settings of the sync connection.
            sessionSettings = new EpicSettings(epicSettings.getSettingsOfType(contextType), syncRoot);
            Intrinsics.checkNotNullExpressionValue((Object) syncRoot, "syncRoot");
            // The timeout comes from the sync connection's root settings and is widened to long
            // for the servers.
            long sessionTimeout = (long) syncRoot.getSessionTimeout();
            // One validation cache is shared by both servers.
            encounterIdentifierResolver = new EncounterValidationCache();
            // The download and upload servers are built the same way from the same inputs, but
            // they are two separate instances.
            downloadServer = FACTORY.createServer(syncConnection, this.registry, sessionTimeout, encounterIdentifierResolver);
            uploadServer = FACTORY.createServer(syncConnection, this.registry, sessionTimeout, encounterIdentifierResolver);
            dependencies = new SyncDependencyPayload(downloadServer, uploadServer, sessionSettings);
            // With no listener, the payload is built and then discarded.
            if (this.listener != null) {
                this.listener.onReady(dependencies);
            }
        } else if (this.listener != null) {
            listener = this.listener;
            listener.onFailure();
        }
    }

    /**
     * Stores the listener first so both paths can reach it. An unauthenticated connection reports
     * failure at once, without sending any command.
     */
    public final void start(SyncListener listener) {
        this.listener = listener;
        if (Connection.isAuthenticated(connection)) {
            requestSession();
        } else {
            SyncListener current = this.listener;
            if (current != null) {
                current.onFailure();
            }

        }

    }
    public static final class ServerFactory {

        private ServerFactory() {
        }

        public final SyncResourceServer createServer(Connection connection, ServerSetup registry,
                                                     long sessionTimeout, EncounterValidationCache encounterIdentifierResolver) {
            Intrinsics.checkNotNullParameter((Object) connection, "connection");
            Intrinsics.checkNotNullParameter((Object) registry, "registry");
            Intrinsics.checkNotNullParameter((Object) encounterIdentifierResolver, "encounterIdentifierResolver");

            // Servers dispatch their work through the Android handler dispatch queue factory.
            SyncResourceServer server = ResourceServers.createSyncServer(connection, registry, sessionTimeout, HandlerDispatchQueue.getFactory(), encounterIdentifierResolver);
            Intrinsics.checkNotNullExpressionValue(server, "HaikuSwitchboard.createS…ounterIdentifierResolver)");
            return server;
        }
    }

    /**
     * An unauthenticated start calls onFailure right away; otherwise onReady or onFailure follows
     * the command's completion.
     */
    public interface SyncListener {

        void onFailure();

        void onReady(SyncDependencyPayload deps);
    }
}
