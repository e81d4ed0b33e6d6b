package com.brivitra.haiku.communication.support;

import app.command.ExecutionInfo;
import app.command.FacadeCommand;
import app.platform.Platform2;
import com.brivitra.communication.ClientType;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.Connection;
import com.brivitra.communication.KeepAliveRequest;
import com.brivitra.communication.KeepAliveResponse;
import com.brivitra.communication.LogoutRequest;
import com.brivitra.communication.LogoutResponse;
import com.brivitra.communication.LoginCredential;
import com.brivitra.communication.LoginResponse;
import com.brivitra.communication.LoginResponseImpl;
import com.brivitra.communication.ServerInfo;
import com.brivitra.communication.SessionCredentials;
import com.brivitra.communication.webservices.WebClientInfo;
import com.brivitra.communication.webservices.execution.CommandWebAPIServiceOperation;
import com.brivitra.haiku.communication.internal.fallback.CommandFallbackOperation;
import com.brivitra.haiku.communication.internal.fallback.CommandUnsupportedOperation;
import com.brivitra.haiku.communication.session.LegacyLoginRequest;
import com.brivitra.haiku.communication.session.LegacyLoginResponse;
import com.brivitra.haiku.communication.session.LoginMethod;
import com.brivitra.util.AsyncOperation;
import com.brivitra.util.Capability;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Set;
import java.util.TimeZone;

/**
 * The `BaseClientInfo` superclass is used as the base configuration for
 * communicating with the server.
 */
public abstract class BaseClientInfo extends WebClientInfo implements Serializable {
    
    /**
     * A private URL that is used to communicate with the listener.
     */
    private URL listenerUrl;
    
    /**
     * Initializes an instance of the `BaseClientInfo` superclass with a given
     * service URL.
     *
     * @param serviceUrl A URL that is used to communicate with the server.
     */
    public BaseClientInfo(URL serviceUrl) {
        // Application name, client type, version and the secure flag are read from Platform2
        // once, here. Later changes to the app info are not seen by this instance.
        super(serviceUrl, "Mobile", "Internal", 
            TimeZone.getDefault(), 30.0,
            Platform2.getAppInfo().getName(), ClientType.fromInt(Platform2.getAppInfo().getCode()),
            Platform2.getAppInfo().getVersion(), Platform2.getAppInfo().isHttpsRequired(), Platform2.getAppInfo().isSecure()
        );
        
        // Computed eagerly, so a service URL that cannot be resolved fails in the constructor.
        this.listenerUrl = buildListenerUrl(serviceUrl);
    }
    
    /**
     * Constructs a URL to communicate with a listener.
     * 
     * @param serviceUrl A URL that is used to communicate with the server.
     * 
     * @return A URL that is used to communicate with the listener, resolved
     *      against the given URL.
     */
    public static URL buildListenerUrl(URL serviceUrl) {
        try {
            // Resolved as a relative reference, so the last path segment of the base is replaced.
            // A base path /app/Service.svc gives /app/httplistener.ashx, while /app with no
            // trailing slash gives /httplistener.ashx.
            return new URL(serviceUrl, "httplistener.ashx");
        } catch (MalformedURLException e) {
            // Rethrown unchecked so constructors need not declare MalformedURLException.
            throw new IllegalArgumentException("Invalid Base URL", e);
        }
    }
    
    /**
     * Calculates the string after the last period in the given string.
     * 
     * @param string A string whose last period-separated segment is requested.
     * 
     * @return The string after the last period in the given string, or `null`
     *      if the given string is `null`.
     */
    private static String lastNameSegment(String string) {
        if (string == null) {
            return null;
        }
        
        // split drops trailing empty strings. "Epic.Mobile.Core.Login" gives "Login", "a.b." gives
        // "b", and a string with no period comes back whole. A string of only periods splits to an
        // empty array, and the index below then throws.
        String[] segments = string.split("\\.");
        
        return segments[segments.length - 1];
    }

    /**
     * Sets a custom request kind for the `ExecutionInfo` object owned by the
     * given `Command`.
     * 
     * @param command A command whose `ExecutionInfo` requires a custom request
     *      kind.
     * @param requestKind The custom request kind that will be used for the
     *      given command.
     */
    public static void setRequestKindFor(Command<?, ?> command, RequestKind requestKind) {
        // The kind is stored as the execution info's support info, which
        // HeaderRequestProcessor.kindOf reads back to pick a header.
        setRequestKind(ExecutionInfo.getExecutionInfo(command), requestKind);
    }
    
    /**
     * Sets a custom request kind for the given `ExecutionInfo` object.
     * 
     * @param executionInfo An object whose request kind data is to be changed. 
     * @param requestKind The custom request kind that will be used for the
     *      given `ExecutionInfo` object.
     */
    public static void setRequestKind(ExecutionInfo executionInfo, RequestKind requestKind) {
        executionInfo.setSupportInfo(requestKind);
    }
    
    /**
     * Creates a new `Command` with the configuration required by this client
     * info for a particular `Connection` and `LoginCredential` object.
     * 
     * @param connection A connection that the `Command` will be associated with. 
     * @param credential A credential whose login the `Command` will carry out.
     * 
     * @return A command that is suitable for logging in to a session on the
     *      server.
     */
    @Override
    protected Command<?, ? extends LoginResponse> createCommand(Connection connection,
            LoginCredential credential) {
        
        // create the standard request
        SessionCredentials serviceRequest = new SessionCredentials();
        serviceRequest.setUsername(credential.getIdentifier());
        serviceRequest.setOrganization(credential.getPassword());
        
        FacadeCommand<SessionCredentials, LoginResponseImpl> command =
                new FacadeCommand<SessionCredentials, LoginResponseImpl>();
        command.setRequestClass(SessionCredentials.class);
        command.setResponseClass(LoginResponseImpl.class);
        
        command.setRequest(serviceRequest);
        command.setConnection(connection);
        command.setRequestClass2(LegacyLoginRequest.class);
        command.setResponseClass2(LegacyLoginResponse.class);
        
        // The cast relies on getTransportRequest building the class given to setRequestClass2, so
        // those calls must stay above this line.
        LegacyLoginRequest transportRequest = (LegacyLoginRequest)command.getTransportRequest();
        transportRequest.setLoginMethod(LoginMethod.Password);
        
        // Servers at 7.9 or later get the 2012 Login namespace; older servers get the 2008-03 one.
        // Both call the Authenticate operation.
        if (connection.getServerInfo().versionIsAtLeast("7.9")) {
            command.setName(String.format("%s.%s", "urn:epicsystems-com:EpicOnHand.2012.Services.Login", "Authenticate"));
        }
        else {
            command.setName(String.format("%s.%s", "urn:epicsystems-com:EpicOnHand.2008-03.Services.Login", "Authenticate"));
        }
        
        return command;
    }
    
    /**
     * Creates a new `Command` with the configuration required by this client
     * info for a particular `Connection`.
     * 
     * @param connection A connection that the `Command` will be associated with.
     * 
     * @return A command that is suitable for sending session keep alives to
     *      the server.
     */
    @Override
    protected Command<KeepAliveRequest, KeepAliveResponse> createKeepAliveCommand(
            Connection connection) {
        
        Command<KeepAliveRequest, KeepAliveResponse> command =
                new FacadeCommand<KeepAliveRequest, KeepAliveResponse>(connection, "urn:epicsystems-com:EpicOnHand.2010.Services.Login.KeepAlive", new KeepAliveRequest(), KeepAliveResponse.class);
        // Keep-alive failures are not raised as connection errors.
        command.addOption(CommandOption.SuppressConnectionErrors);
        
        return command;
    }
    
    /**
     * Gets the command that tells the server that the session with this client
     * has ended.
     * 
     * @param connection A connection that the logout command will be associated
     *      with.
     * 
     * @return A command that is suitable for sending logout messages to the
     *      server.
     */
    @Override
    protected Command<LogoutRequest, LogoutResponse> createLogoutCommand(
            Connection connection) {
        
        Command<LogoutRequest, LogoutResponse> command =
                new FacadeCommand<LogoutRequest, LogoutResponse>(connection, "urn:epicsystems-com:EpicOnHand.2009-08.Services.Login.Logout", new LogoutRequest(), LogoutResponse.class);
        command.addOption(CommandOption.SuppressConnectionErrors);
        // Replaces the Standard kind that createExecutionInfo presets, so the processor uses the
        // logout header.
        setRequestKindFor(command, RequestKind.Logout);
        
        return command;
    }
    
    /**
     * Provides additional meta-data about what information is required from a
     * `Command` in order for that `Command`'s execution to occur properly.
     *
     * @param command A command that is to be executed.
     *
     * @return The execution info for the given command.
     */
    @Override
    public Object createExecutionInfo(Command command) {
        ExecutionInfo result = new ExecutionInfo(command);
        // Filled from the base class first, so every value set below overrides it.
        super.fillExecutionInfo(result);
        result.setSupportInfo(RequestKind.Standard);
        // The service URL and the token both hold the version "8.1". startOperation compares the
        // service URL with the server version and uses the token as the capability version.
        result.setServiceUrl("8.1");
        result.setToken("8.1");
        
        if (command instanceof FacadeCommand) {
            String name = command.getName();
            
            if (name != null) {
                // The name must contain a period. Otherwise appName is the whole name and the
                // substring end becomes -1, which throws. Example:
                // "urn:epicsystems-com:EpicOnHand.2012.Services.Login.Authenticate" gives app name
                // "Authenticate" and locale "urn:epicsystems-com:EpicOnHand.2012.Services.Login".
                String appName = lastNameSegment(name);
                result.setAppName(appName);
                result.setLocale(name.substring(0, name.length() - appName.length() - 1));
            }
            
            result.setDeviceId(null);
        }
        else {
            result.setDeviceId("Request");
        }
        
        // startOperation passes this value as the capability value, so unauthenticated commands
        // are matched against a different capability.
        if (!command.getRequiresAuthentication()) {
            result.setClientVersion("Unauthenticated");
        }
        
        return result;
    }
    
    /**
     * Provides access to an operation that will execute a given `Command`.
     *
     * @param command A command that is to be executed.
     *
     * @return An operation that executes the given `Command`.
     */
    @Override
    public AsyncOperation startOperation(final Command command) {
        // These two session commands skip the version and capability checks. getName() must be
        // non-null here.
        if (command.getName().equals("Epic.Mobile.Core.Login")
                || command.getName().equals("Epic.Mobile.Core.CreateSession")) {
            return new CommandWebAPIServiceOperation(command);
        }
        
        Connection connection = command.getConnection();
        ServerInfo serverInfo = connection.getServerInfo();
        
        final ExecutionInfo webInfo = ExecutionInfo.getExecutionInfo(command);
        
        // A command with an explicit endpoint also goes straight to the web API.
        if (webInfo.getTenant() != null)
        {
            return new CommandWebAPIServiceOperation(command);
        }
        
        String serverVersionWithUrl = webInfo.getServiceUrl();
        // A null minimum version counts as unsupported, so the command falls through to the
        // capability check.
        boolean serverSupportsUrl = (serverVersionWithUrl != null && serverInfo.versionIsAtLeast(serverVersionWithUrl));
        
        if (serverSupportsUrl)
        {
            // the server's version is new enough, so no fallback is needed
            return super.startOperation(command);
        }
        else if (serverInfo.hasCapability(new Capability() {
            
            @Override
            public String getVersion() {
                return webInfo.getToken();
            }
            
            @Override
            public String getValue() {
                return webInfo.getClientVersion();
            }
            
            @Override
            public Set<? extends Capability> getOverrideCapabilities() {
                return Collections.emptySet();
            }
        })) {
            // Non-facade commands get no app name from createExecutionInfo, so it is taken from
            // the last segment of the command name here.
            if (webInfo.getAppName() == null) {
                webInfo.setAppName(lastNameSegment(command.getName()));
            }
            
            return new CommandFallbackOperation(command);
        }
        else {
            // Neither a new enough version nor a matching capability was found, so the command is
            // reported unsupported instead of sent.
            return new CommandUnsupportedOperation(command);
        }
    }
    
    /**
     * Gets the listenerUrl property.
     *
     * @return The listenerUrl property.
     */
    public URL getListenerUrl() {
        return this.listenerUrl;
    }
}
