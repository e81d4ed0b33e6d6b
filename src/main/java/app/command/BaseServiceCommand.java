/*
 * Lets a command act as the handler of its own response. The public three-argument beginCommand
 * checks its arguments and forwards to the inherited four-argument overload, passing this object
 * as the handler.
 */
package app.command;

import com.brivitra.communication.CommandHandler;
import com.brivitra.communication.CommandOwner;
import com.brivitra.communication.Connection;

import kotlin.jvm.internal.Intrinsics;

/**
 * Service command that handles its own response.
 *
 * @param <Request>
 * @param <Response>
 * @param <Listener>
 */
public abstract class BaseServiceCommand<Request, Response, Listener extends CommandOwner> extends ServiceCommand<Request, Response, Listener> implements CommandHandler<Response, Listener>
{
    public final void beginCommand(Connection connection, Request request, Listener listener)
    {
        Intrinsics.checkNotNullParameter(connection, "connection");
        Intrinsics.checkNotNullParameter(listener, "listener");
        // Passing this works because the class implements CommandHandler for the same Response and
        // Listener types; request is not checked and may be null.
        this.beginCommand(connection, request, listener, this);
    }

}
