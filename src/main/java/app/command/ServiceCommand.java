/*
 * Makes each command created for a service a FacadeCommand, named after the command and typed with
 * its response class, then passes it to an overridable hook before returning it.
 */
package app.command;

import com.brivitra.communication.BaseCommand;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandOwner;
import com.brivitra.communication.Connection;

import kotlin.jvm.internal.Intrinsics;

public abstract class ServiceCommand<Request, Response, Listener extends CommandOwner> extends BaseCommand<Request, Response, Listener>
{
    @Override
    protected Command<Request, Response> createCommand(Connection connection, Request request) {
        Intrinsics.checkNotNullParameter(connection, "connection");
        FacadeCommand<Request, Response> command = new FacadeCommand<>(connection, getCommandName(), request, getResponseClass());
        // Runs before the command is returned, so settings made in the hook, such as transport
        // classes, are in place before any transport object is built.
        configureService(command);
        return command;
    }

    /**
     * Hook for subclasses to configure the created command.
     */
    protected void configureService(FacadeCommand<Request, Response> service)
    {
        Intrinsics.checkNotNullParameter(service, "service");
    }
}
