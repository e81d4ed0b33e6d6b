/*
 * Command that can exchange its request and response through separate transport objects instead of
 * the typed ones. When a transport class is set, the first call to getTransportRequest or
 * getTransportResponse creates an instance by reflection, copies the typed object into it and
 * caches it, and later calls return the cached one. On completion without error, a cached response
 * transport is copied back into the typed response before the base class finishes. Execution goes
 * through FacadeServiceOperation.
 */
package app.command;

import com.brivitra.communication.CommandError;
import com.brivitra.communication.CommandTask;
import com.brivitra.communication.Command;
import com.brivitra.communication.Connection;
import com.brivitra.haiku.communication.internal.facade.FacadeServiceOperation;
import com.brivitra.util.Copyable2;

/**
 * 能够将 Haiku 内部通信对象映射为底层通信框架对象的支持类
 *
 * @param <T> 请求类型
 * @param <V> 响应类型
 */
public class FacadeCommand<T, V> extends Command<T, V> {

    private Class<?> requestClass;
    private Class<?> responseClass;
    private Copyable2<T> requestTransport;
    private Copyable2<V> responseTransport;

    /**
     * Must be called before the first getTransportRequest, because once a transport is cached a
     * later change of class has no effect.
     */
    public void setRequestClass2(Class<?> requestClass) {
        this.requestClass = requestClass;
    }

    public void setResponseClass2(Class<?> responseClass) {
        this.responseClass = responseClass;
    }

    @Override
    protected void finishExecuteWithError(CommandError commandError) {
        // A null error means success. Only then, and only if getTransportResponse has already
        // built a transport, do its contents flow back into the response that callers see.
        if (commandError == null) {
            if (responseTransport != null) {
                responseTransport.copyTo(getResponse());
            }
        }
        super.finishExecuteWithError(commandError);
    }

    @Override
    protected Class<? extends CommandTask> getOperationClass() {
        return FacadeServiceOperation.class;
    }

    @Override
    public Object getTransportRequest() {
        // Without a transport class, the typed request itself is handed over.
        if (requestClass == null) {
            return super.getRequest();
        } else {
            if (requestTransport == null) {
                try {
                    // Needs an accessible no-argument constructor. If creation or copying fails,
                    // the stack trace is printed, nothing is cached and an exception is thrown.
                    Copyable2<T> transport = (Copyable2<T>) requestClass.newInstance();
                    transport.copyFrom(getRequest());
                    requestTransport = transport;
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new IllegalStateException(e);
                }
            }

            return (Copyable2) requestTransport;
        }
    }

    @Override
    public Object getTransportResponse() {
        // Mirrors getTransportRequest: it needs a no-argument constructor, caches the copy, and
        // wraps any failure in IllegalStateException after printing it.
        if (responseClass == null) {
            return super.getResponse();
        } else {
            if (responseTransport == null) {
                try {
                    Copyable2<V> transport = (Copyable2<V>) responseClass.newInstance();
                    transport.copyFrom(getResponse());
                    responseTransport = transport;
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new IllegalStateException(e);
                }
            }

            return (Copyable2) responseTransport;
        }
    }

    public FacadeCommand() {
    }

    public FacadeCommand(Connection connection, String name, Class<T> requestClass, Class<V> responseClass) {
        super(connection, name, requestClass, responseClass);
    }

    public FacadeCommand(Connection connection, String name, T requestType, Class<V> responseClass) {
        super(connection, name, requestType, responseClass);
    }
}
