/*
 * Represents one request/response exchange over a Connection, moving from NotExecuted to Executing
 * and then to Succeeded or Failed. Setters configure the connection, name, classes and options,
 * and they are refused once execution starts. beginExecute or beginExecuteWithDelegate registers
 * the command with its owner's CommandCollection and queues it on the connection. The transport
 * ends it through finishExecuteWithError, which hands completeAndNotify to the queue captured at
 * start; there the listener is called and the owner and listener references are released. Request
 * and response objects are built lazily from their classes when none was set.
 */
package com.brivitra.communication;

import app.platform.Platform2;

import com.brivitra.util.AsyncOperation;
import com.brivitra.util.Preconditions;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

public class Command<T, V>
{
    /**
     * Held weakly so a pending command does not keep its owner alive; _strongOwner also holds it,
     * but only when the RetainOwner option is set.
     */
    private WeakReference<CommandOwner> _owner;
    private EnumSet<CommandOption> _options = EnumSet.noneOf(CommandOption.class);

    private boolean _requiresAuthentication = true;
    private Connection _connection;

    private String _name;

    private Class<T> _requestClass;
    private T _request;

    private Object _executionInfo;

    private CommandError _error;

    private Class<V> _responseClass;
    private V _response;

    /**
     * Strong copy of the owner, set only with RetainOwner and cleared in completeAndNotify, so the
     * owner stays reachable until the command finishes.
     */
    private CommandOwner _strongOwner;
    private CommandListener<? super T, ? super V> _target;
    private AsyncOperation _operation;
    /**
     * Captured when execution starts, so completion is delivered on the session queue that was
     * current then, or on the fallback handle if there was none.
     */
    private Object _targetOperationQueue;

    /**
     * Zero or less means the command uses the client-wide default; see getTimeout.
     */
    private double _timeout;

    /**
     * Package-visible, so classes in this package can read or change the state without going
     * through the methods below.
     */
    CommandState _state = CommandState.NotExecuted;

    public Command()
    {
    }

    /**
     * Guards every configuration setter except setResponse. Any state other than NotExecuted,
     * including Succeeded or Failed, makes it fail, so a finished command cannot be reconfigured.
     */
    private void assertNotExecuted()
    {
        Preconditions.checkState(_state == CommandState.NotExecuted, "Cannot change request after executing");
    }

    public void addOption(CommandOption option)
    {
        assertNotExecuted();
        _options.add(option);
    }

    public void addOptions(CommandOption... options)
    {
        assertNotExecuted();
        _options.addAll(Arrays.asList(options));
    }

    /**
     * Typed entry point: it strips the handler's link to its enclosing instance and then behaves
     * exactly like beginExecuteWithDelegate. A null handler skips the stripping and runs with no
     * listener.
     */
    public <Z extends CommandOwner> void beginExecute(Z owner, TypedCommandDelegate<? super T, ? super V, Z> handler)
    {
        if (handler != null)
        {
            Class<?> cls = handler.getClass();

            // clear the implicit outer-class reference of non-static handlers
            if (!(Modifier.isStatic(cls.getModifiers())))
            {
                try
                {
                    Field outer = cls.getDeclaredField("this$0");
                    outer.setAccessible(true);
                    // From here on, handler code that touches the enclosing instance throws
                    // NullPointerException, which TypedCommandDelegate.commandDidFinish logs and
                    // rethrows.
                    outer.set(handler, null);
                }
                catch (NoSuchFieldException | IllegalAccessException e){}
            }
        }

        beginExecuteWithDelegate(owner, handler);
    }

    /**
     * Starts execution. The owner and the listener may each be null.
     */
    public void beginExecuteWithDelegate(CommandOwner owner, CommandListener<? super T, ? super V> target)
    {
        // Set first because finishExecuteWithError, reached below when there is no connection,
        // throws unless the state is Executing.
        _state = CommandState.Executing;

        // queue on which completion is delivered
        _targetOperationQueue = Platform2.getSessionToken();
        if (_targetOperationQueue == null)
        {
            _targetOperationQueue = Platform2.getFallbackHandle();
        }

        _target = target;

        Connection connection = getConnection();
        if (connection == null)
        {
            // With no connection the command fails with NoConnection. The owner is not registered
            // and nothing is queued, but the listener hears the failure with its owner.
            _owner = owner != null ? new WeakReference<>(owner) : null;
            finishExecuteWithError(new CommandError(getName(), ErrorCode.NoConnection, null, null, new IllegalStateException("Not connected.")));
            return;
        }

        // The weak reference is set before addCommand because CommandCollection.addCommand
        // compares getCommandOwner with the collection's own owner.
        if (owner != null)
        {
            _owner = new WeakReference<>(owner);
            if (_options.contains(CommandOption.RetainOwner))
            {
                _strongOwner = owner;
            }
            owner.getCommandCollection().addCommand(this);
        }

        // The returned operation is what cancel and the blocking execute act on.
        _operation = _connection.queueCommand(this);
    }

    public void beginExecuteWithEvents(CommandOwner owner)
    {
        // The listener is a ReflectiveCommandHandler built from the owner and this command.
        beginExecuteWithDelegate(owner, new ReflectiveCommandHandler(owner, this));
    }

    /**
     * Only an executing command is affected; it goes back to NotExecuted, which makes its setters
     * usable again. Cancel itself neither calls the listener nor removes the command from its
     * owner's collection.
     */
    public void cancel()
    {
        if (_state != CommandState.Executing)
        {
            return;
        }
        AsyncOperation operation = _operation;
        if (operation != null)
        {
            operation.cancel();
            _operation = null;
        }

        _state = CommandState.NotExecuted;
    }

    /**
     * Runs on the captured queue after finishExecuteWithError. The connection receives any error,
     * along with the command's options, before the listener is called.
     */
    void completeAndNotify()
    {
        if (_error != null && _connection != null)
        {
            _connection.delegateError(_error, _options);
        }

        WeakReference<CommandOwner> ownerRef = _owner;
        // The owner may already have been collected; in that case the listener receives null and
        // no removal from a collection takes place.
        CommandOwner owner = ownerRef != null ? ownerRef.get() : null;

        CommandListener<? super T, ? super V> target = _target;

        if (target != null)
        {
            target.commandDidFinish(owner, this);
        }

        if (owner != null)
        {
            // removeCommand calls cancel on commands without AlwaysComplete, but the state is
            // already Succeeded or Failed here, so that cancel returns at once.
            owner.getCommandCollection().removeCommand(this);
        }

        // Clearing these lets the owner and listener be collected even if the command object
        // itself stays alive.
        _owner = null;
        _strongOwner = null;
        _target = null;
    }

    @Deprecated
    public void execute()
    {
        // Blocking form with no owner and no listener. Without a connection no operation is
        // queued, so the call returns at once with the command Failed and its error set.
        beginExecute(null, null);

        AsyncOperation operation = _operation;
        if (operation != null)
        {
            operation.waitUntilFinished();
        }
    }

    @Override
    protected void finalize() throws Throwable
    {
        cancel();
        super.finalize();
    }

    /**
     * Called when the exchange ends; a null error means success. Calling it in any state other
     * than Executing, for example after cancel, throws.
     */
    protected void finishExecuteWithError(CommandError error)
    {
        if (_state != CommandState.Executing)
        {
            throw new RuntimeException();
        }

        _error = error;
        _operation = null;

        if (error != null)
        {
            _state = CommandState.Failed;
        }
        else
        {
            _state = CommandState.Succeeded;
            // Only commands that require authentication refresh the connection's timestamp on
            // success.
            if (_requiresAuthentication)
            {
                _connection.updateTimestamp();
            }
        }

        // Listener delivery is handed to Platform2.runInBackground together with the queue
        // captured in beginExecuteWithDelegate.
        Platform2.runInBackground(_targetOperationQueue, new Runnable()
        {
            @Override
            public void run()
            {
                completeAndNotify();
            }
        });

    }

    protected CommandListener<? super T, ? super V> getCommandDelegate()
    {
        return _target;
    }

    protected CommandOwner getCommandOwner()
    {
        return _owner != null ? _owner.get() : null;
    }

    public Connection getConnection()
    {
        return _connection;
    }

    public CommandError getError()
    {
        return _error;
    }

    /**
     * Built once from the connection's client info and cached afterwards; a connection must be set
     * for the first call.
     */
    public Object getExecutionInfo()
    {
        if (_executionInfo != null)
        {
            return _executionInfo;
        }

        return _executionInfo = _connection.getClientInfo().createExecutionInfo(this);
    }

    /**
     * Null by default; subclasses return their own task class.
     */
    protected Class<? extends CommandTask> getOperationClass()
    {
        return null;
    }

    public final String getName()
    {
        return _name;
    }

    protected final AsyncOperation getOperation()
    {
        return _operation;
    }

    public EnumSet<CommandOption> getOptions()
    {
        return _options;
    }

    /**
     * Built lazily through the request class's no-argument constructor, even a private one. If
     * reflection fails, the stack trace is printed, null is returned and the next call tries
     * again. The request class must be set.
     */
    public T getRequest()
    {
        if (_request == null)
        {
            try
            {
                Constructor<T> requestConstructor = _requestClass.getDeclaredConstructor();
                requestConstructor.setAccessible(true);
                _request = requestConstructor.newInstance();
            } catch (InvocationTargetException | NoSuchMethodException | InstantiationException | IllegalAccessException e)
            {
                e.printStackTrace();
            }
        }
        return _request;
    }

    public Class<T> getRequestClass()
    {
        return _requestClass;
    }

    public boolean getRequiresAuthentication()
    {
        return _requiresAuthentication;
    }

    /**
     * Same lazy creation as getRequest, using the response class.
     */
    public V getResponse()
    {
        if (_response == null)
        {
            try
            {
                Constructor<V> responseConstructor = _responseClass.getDeclaredConstructor();
                responseConstructor.setAccessible(true);
                _response = responseConstructor.newInstance();
            } catch (InvocationTargetException | NoSuchMethodException | InstantiationException | IllegalAccessException e)
            {
                e.printStackTrace();
            }
        }
        return _response;
    }

    public Class<V> getResponseClass()
    {
        return _responseClass;
    }

    public CommandState getState()
    {
        return _state;
    }

    /**
     * Example: with an own timeout of 0 on a connection whose client info gives 30, the result is
     * 30; with an own timeout of 5 the result is 5; with no connection the own value is returned
     * even when it is 0.
     */
    public double getTimeout()
    {
        if ((_timeout > 0) || _connection == null)
        {
            return _timeout;
        }

        return _connection.getClientInfo().getTimeout();
    }

    /**
     * Hooks that subclasses can override to give the transport a different object than the request
     * or the response.
     */
    protected Object getTransportRequest()
    {
        return getRequest();
    }

    protected Object getTransportResponse()
    {
        return getResponse();
    }

    public boolean hasError()
    {
        return _error != null;
    }

    public boolean hasOption(CommandOption option)
    {
        return _options.contains(option);
    }

    public boolean isExecuting()
    {
        return _state == CommandState.Executing;
    }

    protected void setCommandDelegate(CommandListener<? super T, ? super V> delegate)
    {
        _target = delegate;
    }

    @Deprecated
    protected void setCommandDelegateUnchecked(CommandListener delegate)
    {
        // The cast is unchecked, so a listener of any type is accepted here.
        _target = (CommandListener<? super T, ? super V>) delegate;
    }

    /**
     * Sets only the weak reference; no CommandCollection is updated.
     */
    protected void setCommandOwner(CommandOwner provider)
    {
        _owner = new WeakReference<>(provider);
    }

    // must be invoked before beginExecuteWithDelegate
    public void setConnection(Connection connection)
    {
        assertNotExecuted();
        _connection = connection;
    }

    // must be invoked before beginExecuteWithDelegate
    public final void setName(String cmdName)
    {
        assertNotExecuted();
        _name = cmdName;
    }

    // must be invoked before beginExecuteWithDelegate
    public void setOptions(EnumSet<CommandOption> options)
    {
        assertNotExecuted();
        // Stores the given set itself rather than a copy, so later addOption calls also change the
        // caller's set.
        this._options = options;
    }

    // must be invoked before beginExecuteWithDelegate
    // @param request Command request object
    public void setRequest(T request)
    {
        assertNotExecuted();

        _request = request;
        // The runtime class is recorded, so getRequestClass may return a subclass of the declared
        // type; a null request throws here.
        _requestClass = (Class<T>) request.getClass();
    }

    // must be invoked before beginExecuteWithDelegate
    public void setRequestClass(Class<T> requestClass)
    {
        assertNotExecuted();

        _requestClass = requestClass;
        // Dropping the old request makes getRequest build a fresh instance of the new class.
        _request = null;
    }

    // must be invoked before beginExecuteWithDelegate
    public void setRequiresAuthentication(boolean requiresAuthentication)
    {
        assertNotExecuted();
        this._requiresAuthentication = requiresAuthentication;
    }

    /**
     * Unlike the other setters this one is allowed during and after execution; a null response
     * throws on getClass.
     */
    public void setResponse(V response)
    {
        _response = response;
        _responseClass = (Class<V>) response.getClass();
    }

    // must be invoked before beginExecuteWithDelegate
    public void setResponseClass(Class<V> responseClass)
    {
        assertNotExecuted();

        _responseClass = responseClass;
        _response = null;
    }

    @Override
    public String toString()
    {
        // Example: name "Fetch" with request class PatientRequest and no response class gives
        // "Fetch<PatientRequest, ?>".
        return (_name == null ? "?" : _name) + "<" + (_requestClass != null ? _requestClass.getSimpleName() : "?") + ", " + (_responseClass != null ? _responseClass.getSimpleName() : "?") + ">";
    }


    public void addOptions(Set<CommandOption> options)
    {
        assertNotExecuted();

        _options.addAll(options);
    }

    /**
     * EnumSet.copyOf on an empty list throws IllegalArgumentException, so at least one option must
     * be passed. The result replaces the current options instead of adding to them.
     */
    public void setOptions(CommandOption... options)
    {
        setOptions(EnumSet.copyOf(Arrays.asList(options)));
    }

    /**
     * The setters run while the state is still NotExecuted, so their checks pass.
     */
    public Command(Connection connection, String name, Class<T> requestClass, Class<V> responseClass)
    {
        this();
        setConnection(connection);
        setName(name);
        setRequestClass(requestClass);
        setResponseClass(responseClass);
    }

    public static void cancel(Command<?,?> cmd)
    {
        if (cmd == null)
        {
            return;
        }
        cmd.cancel();
    }

    public Command(Connection connection, String name, T request, Class<V> responseClass)
    {
        // The request's runtime class is taken before the request is stored; setRequest then
        // records the same class again.
        this(connection, name, (Class<T>) request.getClass(), responseClass);
        setRequest(request);
    }
}
