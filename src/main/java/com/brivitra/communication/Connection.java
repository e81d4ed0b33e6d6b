package com.brivitra.communication;

import com.brivitra.util.ActivityRequirementsProvider;
import com.brivitra.util.Accessibility;
import com.brivitra.util.AsyncOperation;
import com.brivitra.util.Capability;
import com.brivitra.util.KeyedServerItem;
import com.brivitra.util.MenuAction;
import com.brivitra.util.Preconditions;
import com.brivitra.util.SecurityPoint;
import com.brivitra.util.nested.NestedItem;
import com.brivitra.util.nested.NestedMap;
import app.platform.Platform2;
import kotlin.Unit;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The Connection class manages aspects of a connection with a server.
 *
 * Connections form a hierarchy: a root connection may own child connections, which share its
 * executor and fall back to its client info, delegate, observer and settings.
 *
 * Any asynchronous communication with the server occurs with {@link CommandTask} objects.
 */
public class Connection implements ActivityRequirementsProvider, NestedItem<Connection> {

    /** Counter to provide unique connection key
     *
     * Use #getNewConnectionKey to fetch and increment
     */
    @Deprecated
    private static final AtomicInteger MAX_CONNECTION_KEY = new AtomicInteger( 0 );

    /** Counter for active commands */
    private int                           _commandsInProgress;

    /**
     * the listener for this connection
     */
    private ConnectionListener _delegate;

    /**
     * keep alive command, if it exists
     */
    private Command<KeepAliveRequest, KeepAliveResponse> _keepAliveCommand;

    /**
     * Observer will receive callbacks for several Connection events
     * @see CommandLifecycleListener
     */
    private CommandLifecycleListener       _observer;

    /**
     * Session timer; shuts the connection down when it fires
     */
    private KeepAliveManager _timer;

    /* Objects encapsulating state */

    /**
     * Operations that will be executed as part of the logout microflow
     *
     * Operations added through #addLogoutOperation are executed in the order they were added.
     */
    @Deprecated
    private final List<Runnable> _activeLogoutOperations = new ArrayList<Runnable>();
    /**
     * Operations that are queued to be executed as part of the logout microflow
     *
     * Active operations are moved here by #cacheLogoutCommands.
     *
     *  @see #_activeLogoutOperations
     */
    @Deprecated
    private final List<Runnable> _cachedlogoutOperations = new ArrayList<Runnable>();

    /**
     * Commands that will be executed as part of the logout microflow
     *
     * Commands added through #addLogoutCommand are kept in the order they were added.
     */
    private final List<CommandProvider<? extends Serializable, ? extends Serializable>> _activeLogoutCommands = new ArrayList<>();
    /**
     * commands that are queued to be executed as part of the logout microflow
     *
     * Descriptors of the active logout commands are stored here by #cacheLogoutCommands.
     *
     * @see #_activeLogoutCommands
     */
    private final List<NamedValue<? extends Serializable, ? extends Serializable>> _cachedLogoutCommands = new ArrayList<>();

    /** Object used to synchronize access to current active Connections */
    private final Object _activeConnectionsMonitor = new Object();

    /**
     * Hierarchical storage for child connections
     */
    private final NestedMap<Integer, Connection> _childConnections = new NestedMap<>();

    /** The parent Connection that this instance was derived from */
    private Connection _parentConnection = null;

    /** The current authentication state of this instance */
    private AuthenticationState _state = AuthenticationState.Unauthenticated;

    /**
     * Connection key used to uniquely identify a connection object
     */
    @Deprecated
    private final int    _connectionKey;

    /** Type of this instance */
    private ContextType _type;

    /**
     * The settings for this Connection instance
     */
    private EpicSettings _epicSettings;

    /**
     * The service that will manage thread creation and invocation
     */
    private final ExecutorService _executorService;

    /**
     * Timestamp-like indicator of when the connection was last in use
     *
     * Should always store as System.currentTimeMillis()
     * Session timeout is read from {@link EpicSettings#getSessionTimeout}
     */
    private long                           _lastCommunication;

    /**
     * The ClientInfo object that owns this instance
     */
    private ClientInfo                     _clientInfo;

    /**
     * Initializes a new instance of this class
     * @param clientInfo {@link ClientInfo} owning object.
     * @param type The type of connection framework manager to use for this object.
     */
    public Connection( ClientInfo clientInfo, ContextType type )
    {
        super();
        _type = type;
        _clientInfo = clientInfo;
        _executorService = Executors.newCachedThreadPool();
        updateTimestamp();
        _connectionKey = getNewConnectionKey();
    }

    /**
     * Creates a connection whose settings only describe the named server
     *
     * @param clientInfo  Client information
     * @param type  Type of connection framework manager
     * @param serverName  Name of the server
     */
    public Connection( ClientInfo clientInfo, ContextType type, String serverName )
    {
        this( clientInfo, type );
        // Only the server name is meaningful; the other server fields are empty or false.
        _epicSettings = new EpicSettings( new ServerInfo( "", serverName, true, new HashSet<>(), false, "", false) );
    }

    /**
     * Initializes a new child connection
     *
     * The child shares the executor of its parent and starts out authenticated.
     *
     * @param parent The parent connection that this instance is based on, must be authenticated.
     * @param context Settings of the child connection
     * @param type Type of the child connection
     */
    private Connection(final Connection parent, final EpicSettings context, final ContextType type )
    {
        super();

        // A child can only start from an authenticated parent, and it starts authenticated itself.
        Preconditions.checkState(parent.getState() == AuthenticationState.Authenticated, "child session cannot be created from unauthenticated parent");

        _parentConnection = parent;
        _state = AuthenticationState.Authenticated;
        _connectionKey = getNewConnectionKey();
        _type = type;
        _epicSettings = context;

        // The executor is shared, so shutting down the root stops this child's commands as well.
        // Client info, delegate and observer are left null here, so their getters fall back to the
        // parent.
        this._executorService = parent._executorService;
        // Copied from the parent so the new child does not look freshly active.
        this._lastCommunication = parent._lastCommunication;
    }

    private void commandCompleted( Command<?, ?> command )
    {
        if ( getObserver() != null )
        {
            getObserver().onCommandSent( this, command );
        }
        
        if ( !command.getOptions().contains( CommandOption.DisableNetworkIndicator ) )
        {
            decrementCommandCount();
        }
    }
    
    /**
     * Convenience for any code that needs to do some work before a Connection can be useful
     *
     * @param clientInfo  Client information
     * @param type  Type of connection framework manager
     * @param serverName  Name of the server
     * @return Connection ready to be used for authentication
     */
    public static Connection createUnauthenticatedConnection( ClientInfo clientInfo, ContextType type, String serverName )
    {
        return new Connection( clientInfo, type, serverName );
    }

    private void decrementCommandCount()
    {
        // The parent is decremented first, outside this connection's monitor. Every level keeps
        // its own count, so the root's count covers all commands queued anywhere below it, and the
        // root is what the logout thread waits on.
        if ( this.hasParent() )
        {
            this.getParentConnection().decrementCommandCount();
        }

        synchronized ( _activeConnectionsMonitor )
        {
            // Reaching zero wakes the logout thread waiting in performLogoutOperations, and the
            // observer gets onDisconnect. notify wakes only one waiter, which is enough for the
            // single logout thread.
            if ( --_commandsInProgress == 0 )
            {
                _activeConnectionsMonitor.notify();
                
                if ( this.getObserver() !=  null )
                {
                    this.getObserver().onDisconnect( this );
                }
            }
        }
    }
    

    /**
     * @return The unique connection key for this instance
     */
    @Deprecated
    private int getConnectionKey()
    {
        return _connectionKey;
    }

    /**
     * @return Next value of the connection key counter
     */
    @Deprecated
    private static synchronized int getNewConnectionKey()
    {
        // Keys go up by one per connection, so the first key is 1.
        return MAX_CONNECTION_KEY.incrementAndGet();
    }

    /**
     * Instantiates the command's operation class through its constructor that takes the command.
     */
    private static CommandTask getReifiedCommandOperation( Command<?, ?> command )
    {
        // Uses the first declared constructor that takes one parameter and accepts this command's
        // runtime class. If several match, which one is found first is not defined. Any failure to
        // construct is wrapped in a RuntimeException.
        Class operationClass = command.getOperationClass();
        for ( Constructor constructor : operationClass.getDeclaredConstructors() )
        {
            if ( constructor.getParameterTypes().length == 1 &&
                     constructor.getParameterTypes()[0].isAssignableFrom( command.getClass() ) )
            {
                try
                {
                    return (CommandTask)constructor.newInstance( command );
                }
                catch ( Exception exception )
                {
                    throw new RuntimeException( operationClass.getName() + " cannot be instantiated.", exception );
                }
            }
        }
        // Reached when no constructor accepts the command.
        throw new IllegalArgumentException( operationClass.getName() + " is missing a command constructor." );
    }


    private void incrementCommandCount()
    {
        // The parent is incremented before this level so the root count never lags behind a
        // child's count. The observer's onIdle fires on the change from zero to one, before the
        // count is raised.
        if ( this.hasParent() )
        {
            this.getParentConnection().incrementCommandCount();
        }

        synchronized ( _activeConnectionsMonitor )
        {
            if ( _commandsInProgress == 0 )
            {
                if ( getObserver() != null )
                {
                    this.getObserver().onIdle( this );
                }
            }
            ++_commandsInProgress;
        }
    }

    /**
     * Null-safe check to see if a Connection was logged into successfully
     * @param connection Connection to be checked (can be null)
     * @return Boolean indicating connection state, false if connection is null
     */
    public static boolean isAuthenticated( Connection connection )
    {
        return connection != null && connection.isConnectionAuthenticated();
    }

    /**
     * Log messages to system logs when the client info is secure.
     * 
     * @param tag  - The log tag.
     * @param message - the message to log.
     */    
    private void log( String tag, String message )
    {
        // Debug output is written only when the client info reports itself secure.
        if ( getClientInfo().isSecure() )
        {
            Platform2.logDebug( tag, message );
        }
    }

    /**
     * Creates the operation that executes a command.
     *
     * @see CommandTask
     * @param command Command to use create a new CommandTask
     * @return A new operation configured for the provided Command
     */
    private AsyncOperation operationForCommand( Command<?, ?> command )
    {
        // A command's own operation class takes precedence over the client info's operation
        // factory.
        if ( command.getOperationClass() != null )
        {
            return getReifiedCommandOperation( command );
        }
        else
        {
            return getClientInfo().startOperation( command );
        }
    }

    private void performLogoutOperations( final Runnable onComplete )
    {
        // Logout lists are only kept on the root, so a child forwards the whole logout to its
        // parent.
        if ( this.hasParent() )
        {
            this.getParentConnection().performLogoutOperations( onComplete );
            return;
        }

        // enqueue all logout commands
        for ( NamedValue logoutCommand : _cachedLogoutCommands )
        {
            Command command = createCommand( logoutCommand.getName(), logoutCommand.getValue(), logoutCommand.getValueClass() );
            command.addOption( CommandOption.SuppressConnectionErrors );
            command.addOption( CommandOption.AlwaysComplete );
            command.setCommandDelegate( new NoOpCommandDelegate<>() );
            queueCommand( command );
        }

        // reset all commands
        _cachedLogoutCommands.clear();
        _activeLogoutCommands.clear();

        // run all deprecated operations for logout.
        final List<Runnable> operations = new ArrayList<>();
        operations.addAll( _cachedlogoutOperations );
        _cachedlogoutOperations.clear();
        operations.addAll( _activeLogoutOperations );
        _activeLogoutOperations.clear();
        new Thread( new Runnable()
        {
            public void run()
            {
                for ( Runnable runnable : operations )
                {
                    runnable.run();
                }

                // Runs on its own thread and holds the monitor while waiting. Each wakeup from
                // decrementCommandCount re-checks the count, so onComplete only runs once every
                // counted command in the hierarchy has finished. An interrupt is printed and the
                // wait resumes; it never cuts the wait short. onComplete runs while the monitor is
                // still held.
                synchronized ( _activeConnectionsMonitor )
                {
                    while ( _commandsInProgress > 0 )
                    {
                        try
                        {
                            _activeConnectionsMonitor.wait();
                        }
                        catch ( InterruptedException exception )
                        {
                            exception.printStackTrace();
                        }
                    }
                    onComplete.run();
                }
            }
        }).start();
    }

    /**
     * Removes a child connection from this collection.
     * @param connection The instance to remove from this object.
     */
    private void removeConnection( Connection connection )
    {
        this._childConnections.remove( connection.getConnectionKey() );
    }

    private void setLoggingOut()
    {
        _state = AuthenticationState.LoggingOut;
        // LoggingOut is pushed to every descendant so that all of them reject logout list changes.
        _childConnections.forEach( ( k, v ) -> {
            v.setLoggingOut();
            return Unit.INSTANCE;
        } );
    }

    /**
     * Adds a command to the list that will be executed when the client is logging out
     *
     * @param command Command to run before logout completes
     */
    public void addLogoutCommand( CommandProvider command )
    {
        // Rejected while this connection is logging out. The command is stored only on the root.
        Preconditions.checkState( _state != AuthenticationState.LoggingOut, "Cannot add operations while logging out" );

        if ( this.hasParent() )
        {
            this.getParentConnection().addLogoutCommand( command );
            return;
        }
        _activeLogoutCommands.add( command );
    }

    /**
     * @Deprecated. Use {@link #addLogoutCommand(CommandProvider)}
     *
     * Adds an operation to the list that will be executed when the client is logging out
     *
     * Functions as defined.  See {@link #_activeLogoutOperations}
     *
     * @param operation Runnable to execute when logout completes
     */
    @Deprecated
    public void addLogoutOperation( Runnable operation )
    {
        // Same rules as addLogoutCommand. The operation is stored on the root.
        Preconditions.checkState( _state != AuthenticationState.LoggingOut, "Cannot add operations while logging out" );

        if ( this.hasParent() )
        {
            this.getParentConnection().addLogoutOperation( operation );
            return;
        }
        _activeLogoutOperations.add( operation );
    }

    /**
     * Convenience method that authenticates with the login ID of the given settings and the given pin.
     */
    public <T extends CommandOwner & ResponseHandler> void beginAuthenticate(final EpicSettings context, final String pin, final T owner, CommandOption... options )
    {
        // The login ID comes from the settings, and only the pin is given by the caller.
        LoginCredential cred = new LoginCredential(context.getLoginID(), pin );

        beginAuthenticate( cred, owner, options );
    }

    void beginKeepAlive()
    {
        // Allows at most one keep-alive in flight and only while authenticated. Clearing the field
        // when it finishes lets the next call send another.
        if ( _keepAliveCommand== null && _state == AuthenticationState.Authenticated )
        {
            _keepAliveCommand = this.getKeepAliveCommand();
            _keepAliveCommand.beginExecuteWithDelegate( null, new CommandListener<Object, Object>()
            {
                @Override
                public void commandDidFinish( CommandOwner sender, Command<?, ?> finishedCommand )
                {
                    _keepAliveCommand = null;
                }
            } );
        }
    }

    /**
     * Opens a connection to the server with the provided credentials
     *
     * The credentials are converted into a login Command by the ClientInfo object, which is executed with a
     * {@link LoginCommandHandler} wrapping the given callback.
     *
     * @param credentials {@link LoginCredential} object containing login information
     * @param owner Object launching the login request
     * @param handler callback that will handle any login response from the server
     * @param options CommandOption array that will automatically be added to the login command
     * @param <T>
     */
    public <T extends CommandOwner> void beginLogin(LoginCredential credentials, final T owner, LoginCommandHandler.LoginCallback<T> handler, CommandOption... options)
    {
        Command command = this.getClientInfo().createLoginCommand( this, credentials );

        // The client info must produce a login command; null fails here before anything is sent.
        Preconditions.checkNotNull( command, "Client info cannot return null from commandForLogin" );
        Preconditions.checkArgument( !this.hasParent(), "Client can only log in from the Root Connection" );
        command.addOptions( options );
        command.beginExecute( owner, new LoginCommandHandler<>( this, handler ) );
    }

    /**
     * Entry point for running all logout operations
     *
     * This method queues the cached logout commands and spawns a background thread that runs the logout operations
     * and waits until no commands are in progress.
     *
     * Afterwards a {@link LogoutRequest} command is sent to the server, and the connection is shut down once it finishes.
     */
    public void beginLogout()
    {
        // Only the root runs a logout; children forward it.
        if ( _parentConnection != null )
        {
            _parentConnection.beginLogout();
            return;
        }

        // This check can itself shut the connection down when the session has timed out. In that
        // case no logout commands are sent.
        if ( !isConnectionAuthenticated() )
        {
            return;
        }

        Runnable logoutAction = new Runnable()
        {
            @Override
            public void run()
            {
                // If the connection was shut down or re-authenticated while the logout thread
                // waited, the server logout request is skipped.
                if ( _state != AuthenticationState.LoggingOut )
                {
                    return;
                }

                // make logout request with a settings object
                Command<LogoutRequest, LogoutResponse> logoutRequest = getClientInfo().createLogoutCommand( Connection.this );
                LogoutRequest logout = logoutRequest.getRequest();
                String settings = getEpicSettings().sharedObject( LogoutSettings.class ).getSettings();
                logout.setSettings( settings );

                final Connection logoutConnection = Connection.this;
                // The connection is shut down immediately once the logout command finishes,
                // whether the server reported success or an error.
                logoutRequest.beginExecuteWithDelegate( null, new CommandListener<LogoutRequest, LogoutResponse>()
                {
                    @Override
                    public void commandDidFinish( CommandOwner sender, Command<? extends LogoutRequest, ? extends LogoutResponse> finishedCommand )
                    {
                        logoutConnection.shutdown( true );
                    }
                } );
            }
        };

        // The state is set before the logout work starts. Adding or removing logout commands or
        // operations is then rejected on this connection and every child, and logoutAction can
        // tell whether the logout is still current.
        setLoggingOut();
        performLogoutOperations( logoutAction );
    }

    /**
     * Caches the logout commands and operations of this connection and its children
     *
     * The active logout commands are stored as descriptors, and the active deprecated operations are moved to
     * the cached list, so that {@link #beginLogout()} can run them.
     */
    public void cacheLogoutCommands()
    {
        // When not authenticated, nothing is cached and the active lists are left untouched.
        if ( !isConnectionAuthenticated() )
        {
            return;
        }

        // Children cache theirs first. Descriptors are taken now, and providers returning a null
        // descriptor are dropped. The active lists are cleared, so a second call does not add the
        // same commands again.
        _childConnections.forEach( ( k, v ) -> {
            v.cacheLogoutCommands();
            return Unit.INSTANCE;
        } );
        for ( CommandProvider<? extends Serializable, ? extends Serializable> commandProvider : _activeLogoutCommands )
        {
            NamedValue<? extends Serializable, ? extends Serializable> result = commandProvider.getCommandDescriptor();
            if (result != null)
            {
                _cachedLogoutCommands.add( result );
            }
        }
        _activeLogoutCommands.clear();

        // cache all deprecated operations for logout.
        _cachedlogoutOperations.addAll( _activeLogoutOperations );
        _activeLogoutOperations.clear();
    }

    /**
     * Creates a child connection of this connection.
     *
     * @param settings {@link EpicSettings} object with settings unique to this instance
     * @return Newly created child Connection initialized with settings
     */
    public Connection createChildConnection( EpicSettings settings, ContextType type, final boolean replaceExisting )
    {
        Connection connection = new Connection( this, settings, type );
        // A fresh key from the counter identifies the child within this map.
        _childConnections.put( connection.getConnectionKey(), connection, replaceExisting );
        return connection;
    }

    /**
     * Create and configure a command
     *
     * @param commandName  the name of the command
     * @param  request  object to be encoded and sent to the server
     * @param responseClass  class type of the response from the server
     * @return The newly created command
     */
    @SuppressWarnings("unchecked")
    public <T, V> Command<T, V> createCommand(String commandName, T request, Class<V> responseClass)
    {
        Command<T, V> retVal = new Command<T, V>();
        retVal.setConnection( this );
        retVal.setName( commandName );
        retVal.setRequest( request );
        retVal.setResponseClass( responseClass );
        return retVal;
    }

    /**
     * Creates a connection to initiate sync
     *
     * @param settings {@link EpicSettings} object the sync settings are derived from
     * @param syncRequestToken session token of the sync connection
     * @return Newly created child Connection of the root connection
     */
    public Connection createSyncConnection( EpicSettings settings, String syncRequestToken )
    {
        // The sync connection always hangs off the root, not off this connection. It gets a fixed
        // 300 second session timeout, and an existing child is not replaced.
        EpicSettings syncContext = new EpicSettings( settings, ContextType.SYNC, null, null, null, null, null );
        syncContext.setSessionToken( syncRequestToken );
        syncContext.setSessionTimeout( 300. );
        Connection syncConnection = new Connection( this.getRootConnection(), syncContext, ContextType.SYNC );
        this.getRootConnection()._childConnections.put( syncConnection.getConnectionKey(), syncConnection, false );
        return syncConnection;
    }

    /**
     * Useful to notify the connection's {@link ConnectionListener} of an error
     *
     * The notification is posted through the platform's fallback handle, not run on the calling thread.
     *
     * @param error CommandError instance that caused the notification
     * @param options CommandOption set that will be provided to the connection listener.
     */
    public void delegateError( final CommandError error, final Set<CommandOption> options )
    {
        if ( getDelegate() != null )
        {
            final Connection connection = this;
            // The delegate is checked again inside the posted runnable because it may be cleared
            // before the runnable runs.
            Platform2.runInBackground(Platform2.getFallbackHandle(), new Runnable() {
                @Override
                public void run() {
                    if ( connection.getDelegate() != null )
                    {
                        connection.getDelegate().notifyError( connection, error, options );
                    }
                }
            });
        }
    }

    /**
     * Called when we authenticate successfully, and sets our state.
     *
     * Starts the session timer, which shuts the connection down when it fires.
     *
     * @param settings EpicSettings instance to apply to this connection, cannot be null.
     */
    public void didBecomeAuthenticated( EpicSettings settings )
    {
        // onConnect fires only for a positive session timeout, but the timer is created either
        // way.
        _state = AuthenticationState.Authenticated;
        double timeout = settings.getSessionTimeout();
        if ( timeout > 0 && getObserver() != null )
        {
            this.getObserver().onConnect( this );
        }
        if ( _timer != null )
        {
            _timer.stop();
        }
        // When the timer fires, the connection is shut down immediately.
        _timer = new KeepAliveManager( this, timeout, new Runnable()
        {
            @Override
            public void run()
            {
                Connection.this.shutdown( true );
            }
        } );
    }

    /** @see #didBecomeUnauthenticated(boolean) */
    public void didBecomeUnauthenticated()
    {
        didBecomeUnauthenticated( true );
    }

    @Override
    public Accessibility getAccessibility( SecurityPoint point )
    {
        return getEpicSettings().getAccessibility( point );
    }

    /**
     * Returns the current child connection (not a copy)
     *
     * @return  The current child connection, might be null
     */
    public Connection getChildConnection()
    {
        return this._childConnections.getCurrent();
    }

    @Override
    public NestedMap<Integer, Connection> getChildContainer() {
        return _childConnections;
    }

    /**
     * Obtain client-encapsulated information object
     *
     * @return Information in a client-specific user friendly model
     */
    public ClientInfo getClientInfo()
    {
        // The lookup walks up to the root and yields null when no connection in the chain has
        // client info.
        if ( _clientInfo == null && getParentConnection() != null )
        {
            // if it wasn't set, pull it from the parent.
            return getParentConnection().getClientInfo();
        }
        return _clientInfo;
    }

    /**
     * Gets the EpicSettings object for this instance.
     * 
     * @return EpicSettings object
     */
    public EpicSettings getConnectionContext()
    {
        return this.getEpicSettings();
    }

    /**
     * Handler for connection-wide notifications such as errors and alerts
     *
     * Falls back to the parent's delegate when none is set on this connection.
     * @return Polymorphic reference to a ConnectionListener
     */
    public ConnectionListener getDelegate()
    {
        if (_delegate == null && _parentConnection != null)
        {
            return _parentConnection.getDelegate();
        }
        return _delegate;
    }

    public EpicSettings getEpicSettings() {
        if (_epicSettings == null && _parentConnection != null) {
            return _parentConnection.getEpicSettings();
        }
        return _epicSettings;
    }

    /**
     * Creates a command to notify the server of an active connection
     *
     * @return {@link Command} that sends the keep alive
     */
    public Command<KeepAliveRequest, KeepAliveResponse> getKeepAliveCommand()
    {
        return this.getClientInfo().createKeepAliveCommand( this );
    }

    /**
     * Accessor for last communication time for this user
     *
     * NOTE THAT {@link #_lastCommunication} is measured in milliseconds, but {@link SessionContext#getSessionTimeout} is measured in seconds.
     *
     * @return timestamp of last communication in whole seconds
     */
    double getLastCommunication()
    {
        // Long division truncates before widening. For example, 12345 ms yields 12.0.
        return _lastCommunication / 1000L;
    }
    

    /**
     * Obtain the current observer.
     * @return Current CommandLifecycleListener observer, null indicates none
     */
    public CommandLifecycleListener getObserver()
    {
        if ( _observer == null && _parentConnection != null )
        {
            return _parentConnection.getObserver();
        }
        return _observer;
    }

    /** @return Parent of this connection (not a copy of the parent) or null if current connection is root */
    public Connection getParentConnection()
    {
        return _parentConnection;
    }

    /**
     * Obtains the starting Connection that this one was created from recursively
     *
     * @return Root connection for this instance
     */
    public Connection getRootConnection()
    {
        if ( _parentConnection != null )
        {
            return _parentConnection.getRootConnection();
        }
        return this;
    }

    /**
     * Get Server information associated with this Connection's settings.
     * 
     * @return ServerInfo object, or null if there are no settings
     */
    public ServerInfo getServerInfo()
    {
        SessionContext context = this.getEpicSettings();
        return context == null ? null : context.getServerInfo();
    }

    /**
     * @return authentication state of this instance
     */
    public AuthenticationState getState()
    {
        return _state;
    }

    @Override
    public boolean hasCapability( Capability capability )
    {
        return getEpicSettings().hasCapability( capability );
    }

    /**
     * Test for existence of parent connection.
     *
     * @return boolean value of (_parentConnection != null)
     */
    public boolean hasParent()
    {
        return _parentConnection != null;
    }

    /**
     * Public interface for indicating this Connection has not expired, or can be used to make calls.
     * @return the current authentication state.
     */
    public boolean isConnectionAuthenticated()
    {
        if ( this._state != AuthenticationState.Authenticated )
        {
            return false;
        }
        // if my parent is authenticated, i'm authenticated. same for logging out.
        if ( this.hasParent() )
        {
            return this.getParentConnection().isConnectionAuthenticated();
        }
        // shut down once the session has timed out
        if ( System.currentTimeMillis() > _lastCommunication + this.getEpicSettings().getSessionTimeout() * 1000.0 )
        {
            this.shutdown( true );
            return false;
        }
        // Commands cannot run once the executor stops, so a shut-down pool counts as
        // unauthenticated.
        return !_executorService.isShutdown() && !_executorService.isTerminated();
    }

    /**
     * Creates the task that will execute the command.
     * @param command the command to do the task for.
     * @return The task for the command
     */
    AsyncOperation queueCommand(final Command<?, ?> command)
    {
        Preconditions.checkArgument(!_executorService.isShutdown(), "Connection is not authenticated.");

        if ( command.getOptions().contains(CommandOption.VerboseLogging ) )
        {
            this.log( "ECFConnection", String.format( "Command %s queued", command.getName() ) );
        }

        final AsyncOperation operation = this.operationForCommand(command);
        
        // The completion handler is attached before the operation is put on the executor, so a
        // fast completion still reaches commandCompleted.
        operation.setCompletionHandler( new Runnable() {
            @Override
            public void run() {
                Connection.this.commandCompleted( command );
            }
        });

        // The client info may be null here. When it is set, it sees the operation before it is put
        // on the executor.
        final ClientInfo clientInfo = this.getClientInfo();
        if (clientInfo !=null)
        {
            clientInfo.finishOperation( operation );
        }

        operation.addToQueue( _executorService );

        if ( this.getObserver() != null )
        {
            this.getObserver().onCommandReceived( this, command );
        }

        // Increment and decrement both skip commands with DisableNetworkIndicator. The pair stays
        // balanced only if that option is not added or removed between queueing and completion.
        if ( !command.getOptions().contains( CommandOption.DisableNetworkIndicator ) )
        {
            this.incrementCommandCount();
        }

        return operation;
    }

    /**
     * Signals that this session is no longer going to be accessible.
     */
    public void removeFromConnectionHierarchy()
    {
        // The connection is detached from its parent's child map first, then unauthenticated,
        // which also clears its children and parent link.
        if ( this.getParentConnection() != null )
        {
            this.getParentConnection().removeConnection( this );
        }

        didBecomeUnauthenticated();
    }

    /**
     * Removes a queued command from the list that will be executed when the client is logging out.
     * See {@link #addLogoutCommand}
     *
     * Functions as defined.  See {@link #_activeLogoutCommands}
     *
     * @param  command  Command to remove
     *
     * @return whether the command existed in the active list
     */
    public boolean removeLogoutCommand( CommandProvider command )
    {
        // Removal is rejected while logging out and looks only at the root's active list. Commands
        // already moved to the cache are not found.
        Preconditions.checkState( _state != AuthenticationState.LoggingOut, "Cannot remove operations while logging out" );

        if ( this.hasParent() )
        {
            return this.getParentConnection().removeLogoutCommand( command );
        }
        return _activeLogoutCommands.remove( command );
    }

    /**
     * @Deprecated. Use {@link #removeLogoutCommand(CommandProvider)}
     *
     * Removes an operation from the list that will be executed when the client is logging out
     **
     * Functions as defined.  See {@link #_activeLogoutOperations}
     *
     * @param  operation  Runnable to remove
     *
     * @return whether the operation existed in the active list
     */
    @Deprecated
    public boolean removeLogoutOperation( Runnable operation )
    {
        Preconditions.checkState( _state != AuthenticationState.LoggingOut, "Cannot remove operations while logging out" );

        if ( this.hasParent() )
        {
            return this.getParentConnection().removeLogoutOperation( operation );
        }
        return _activeLogoutOperations.remove( operation );
    }

    /**
     * Removes the provided observer (if assigned) from this connection and all child connections
     *
     * Used in conjunction with {@link #setObserver} to change observers of a single connection hierarchy.
     *
     * @param observer Observer to remove
     */
    public void removeObserver( final CommandLifecycleListener observer )
    {
        // Observers are compared by reference. Children are visited even when this connection held
        // a different observer.
        if (this._observer ==observer)
        {
            this._observer = null;
        }
        _childConnections.forEach( ( k, v ) -> {
            v.removeObserver( observer );
            return Unit.INSTANCE;
        } );
    }

    /**
     * Set a delegate to handle messages and errors generated by this Connection.
     * 
     * @param delegate
     */
    public void setDelegate(ConnectionListener delegate)
    {
        this._delegate = delegate;
    }

    /**
     * Assigns the provided settings to this connection.
     *
     * The settings can be accessed through {@link #getConnectionContext()}.
     *
     * @param context settings to be assigned to this connection
     */
    public void setEpicSettings(final EpicSettings context)
    {
        this._epicSettings = context;
    }

    /**
     * Assigns an object to receive command lifecycle change information.
     *
     * @param observer CommandLifecycleListener object.
     */
    public void setObserver(final CommandLifecycleListener observer)
    {
        _observer = observer;
    }

    /**
     * Useful to notify the connection listener that has delegations set.  
     * This method should be sparingly used for informational messages that 
     * should be displayed to the user.
     * 
     * The notification is posted through the platform's fallback handle, 
     * not run on the calling thread.
     * 
     * @param title String of notification title
     * @param message Self-explanatory
     */
    public void showAlert( final String title, final String message )
    {                
        if ( getDelegate() != null )
        {
            final Connection connection = this;
            Platform2.runInBackground(Platform2.getFallbackHandle(), new Runnable() {
                @Override
                public void run() {
                    if ( connection.getDelegate() != null )
                    {
                        connection.getDelegate().notifyMessage( connection, title, message );
                    }
                }
            });
        }
    }

    /** Disconnect user from the currently connected server.
     *
     * Marks the connection unauthenticated and, for root connections, shuts down the thread pool.
     *
     * @param immediately whether running tasks are interrupted (shutdownNow) instead of an orderly shutdown
     */
    public void shutdown(boolean immediately)
    {
        // Already unauthenticated connections skip this step. That avoids another walk over the
        // children and another onReconnect callback.
        if ( _state != AuthenticationState.Unauthenticated )
        {
            didBecomeUnauthenticated();
        }

        // Only connections of type ROOT stop the thread pool. Children share their parent's
        // executor and are only marked unauthenticated.
        if ( _type != ContextType.ROOT )
        {
            return;
        }

        // Repeated shutdowns are no-ops once the pool has stopped.
        if ( this._executorService.isShutdown() )
        {
            return;
        }

        if ( immediately)
        {
            this._executorService.shutdownNow();
        }
        else
        {
            this._executorService.shutdown();
        }
    }

    /** Debug label for this object
     * @return  String rep with differentiating info
     */
    @Override
    public String toString()
    {
        ClientInfo clientInfo = this.getClientInfo();
        // Missing client info or server info is shown as "?" rather than failing.
        String deviceName = ( clientInfo != null ) ? clientInfo.toString() : "?";
        ServerInfo serverInfo = this.getServerInfo();
        String result = "Connection<" + deviceName + ", " + ( ( serverInfo != null ) ? serverInfo.toString() : "?" ) + ">";
        return result;
    }

    /**
     * Update the list of features that this Connection is known to have (and not have)
     *
     * @param rawFeatures Map of API features, typically provided by the server
     */
    @Override
    public void updateFeatures( Map<String, String> rawFeatures )
    {
        getEpicSettings().updateFeatures( rawFeatures );
    }

    /**
     * Updates the stored timestamp to the current time on both the child and the parent connections.
     *
     * The objective of this method is to provide a way to know when a connection hierarchy is busy.
     */
    public void updateTimestamp()
    {
        // store in ms, always updated, convert when necessary.
        _lastCommunication = System.currentTimeMillis();
        // Activity propagates up to the root. The root's timeout check therefore sees work done on
        // any child.
        if ( this.hasParent() )
        {
            this.getParentConnection().updateTimestamp();
        }
    }

    /**
     * Authenticates with the given credentials and passes the response to the owner
     *
     * If the command fails, the owner receives a failure response along with the command's error.
     *
     * @param credentials {@link LoginCredential} information used to log into the server
     * @param owner Originating User initiating the login request
     * @param options CommandOption array that will automatically be added to the login command
     */
    public <T extends CommandOwner & ResponseHandler> void beginAuthenticate(final LoginCredential credentials, final T owner, CommandOption... options )
    {
        Command command = getClientInfo().createCommand( this, credentials );
        Preconditions.checkNotNull( command, "Client info cannot return null from commandForLogin" );
        command.addOptions( options );
        command.beginExecute( owner, new TypedCommandDelegate<Object, LoginResponse, T>()
        {
            @Override
            public void didFinish( T owner, Command<Object, LoginResponse> finishedCommand )
            {
                LoginResponse resp = finishedCommand.getResponse();
                // On error the owner receives a CommandFailure response instead of whatever the
                // command held, along with the command's error.
                if ( finishedCommand.hasError() )
                {
                    resp = new LoginResponseImpl( ResponseStatus.CommandFailure );
                }
                owner.onResponse( resp, finishedCommand.getError() );
            }
        } );
    }

    /**
     * Sets the internal state of this Connection and its children to unauthenticated.
     *
     * Stops the session timer and detaches this connection from its parent.
     *
     * @param disconnect whether the observer may be notified
     */
    public void didBecomeUnauthenticated( boolean disconnect )
    {
        // Children are cleared first. Each child also drops its own parent link, but it stays in
        // this connection's child map.
        this._childConnections.forEach( ( k, v ) -> {
            v.didBecomeUnauthenticated();
            return Unit.INSTANCE;
        } );
        this._state = AuthenticationState.Unauthenticated;
        if ( this._timer != null )
        {
            this._timer.stop();
            this._timer = null;
        }

        // onReconnect fires only when disconnect is true, a session token exists and an observer
        // is set here or inherited.
        if ( this.getEpicSettings() != null && this.getEpicSettings().getSessionToken() != null
                && this.getObserver() != null && disconnect )
        {
            this.getObserver().onReconnect( this );
        }
        // The parent link is cleared last. The settings and observer checks above may still need
        // to fall back to the parent. Afterwards the getters no longer do.
        _parentConnection = null;
    }

    @Override
    public Accessibility getAccessibility( KeyedServerItem item )
    {
        return getEpicSettings().getAccessibility( item );
    }

    @Override
    public Accessibility getAccessibility( MenuAction item )
    {
        return getEpicSettings().getAccessibility( item );
    }

    /**
     * Convenience for implementations of a login connection
     *
     * Detailed documentation can be found in the details of the
     * {@link #beginLogin(LoginCredential, CommandOwner, LoginCommandHandler.LoginCallback, CommandOption...)}
     * method.
     *
     * @param credentials {@link LoginCredential} information used to log into the server
     * @param owner Originating User initiating the login request
     * @param options CommandOption array that will automatically be added to the login command
     */
    public <T extends CommandOwner & LoginListener> void beginLogin(LoginCredential credentials, final T owner, CommandOption... options)
    {
        beginLogin(credentials, owner, new CredentialLoginCallback<T>( credentials ), options);
    }

    private static class NoOpCommandDelegate<T extends Serializable, V extends Serializable> implements CommandListener<T, V>
    {
        @Override
        public void commandDidFinish( CommandOwner sender, Command<? extends T, ? extends V> finishedCommand )
        {
            // Logout commands need no result handling, so finishing does nothing.
            return;
        }
    }

    private static class CredentialLoginCallback<T extends CommandOwner & LoginListener> implements LoginCommandHandler.LoginCallback<T>
    {
        private final LoginCredential credential;

        /**
         * The credential is kept so the owner gets it back together with the login result.
         */
        public CredentialLoginCallback( LoginCredential cred )
        {
            this.credential = cred;
        }

        @Override
        public void onLoginFinished( T owner, Connection connection, LoginResponse response, EpicSettings context, CommandError error )
        {
            owner.onLoginComplete( connection, response, credential, context, error );
        }
    }
}
