/*
 * Abstract description of a client for one transport: name, transport type, version, default
 * timeout and secure flag, all fixed at construction. Subclasses supply the commands for login,
 * keep-alive and logout, plus per-command execution info and hooks to start and finish operations.
 * Command reads this object through its connection, both in getExecutionInfo and for the fallback
 * value in getTimeout.
 */
package com.brivitra.communication;

import com.brivitra.util.AsyncOperation;

import java.io.Serializable;
import java.util.TimeZone;

public abstract class ClientInfo implements Serializable
{
    private final String name;
    private final ClientType transport;
    private final String version;
    /**
     * Default used by Command.getTimeout when a command has no positive timeout of its own, so
     * changing it affects every such command on connections using this client info.
     */
    private final double timeout;
    private final boolean secure;

    protected ClientInfo(TimeZone serverTimezone, double timeout, String name, ClientType transport, String version, boolean enableDelegation, boolean secure)
    {
        this.timeout = timeout;
        this.name = name;
        this.transport = transport;
        this.version = version;
        this.secure = secure;
    }

    protected abstract Command<?, ? extends LoginResponse> createCommand(Connection connection, LoginCredential credentials);

    protected abstract Object createExecutionInfo(Command<?, ?> command);

    protected abstract Command<KeepAliveRequest, KeepAliveResponse> createKeepAliveCommand(Connection connection);

    protected abstract Command<?, ? extends LoginResponse> createLoginCommand(Connection connection, LoginCredential credentials);

    protected abstract Command<LogoutRequest, LogoutResponse> createLogoutCommand(Connection connection);

    /**
     * Abstract pair that subclasses implement together; the start hook returns the AsyncOperation
     * that the finish hook later receives.
     */
    protected abstract AsyncOperation startOperation(Command<?, ?> command);
    protected abstract void finishOperation(AsyncOperation operation);

    public ClientType getTransport()
    {
        return transport;
    }

    public String getName()
    {
        return name;
    }

    public String getVersion3()
    {
        return version;
    }

    public double getTimeout()
    {
        return timeout;
    }

    public boolean isSecure()
    {
        return secure;
    }
}
