/*
 * Starts a named command on a connection and routes its outcome to a CommandHandler. beginCommand
 * builds the Command through createCommand, which subclasses may override, from getCommandName and
 * getResponseClass. It then starts the command with a HandlerCallback wrapping the handler, and
 * that callback calls the handler when the command finishes.
 */
package com.brivitra.communication;

public abstract class BaseCommand<Request, Response, Listener extends CommandOwner> {

    public final Command<Request, Response> beginCommand(
            Connection connection,
            Request request,
            Listener listener,
            CommandHandler<? super Response, ? super Listener> commandHandler) {

        Command<Request, Response> command = createCommand(connection, request);
        // Every command started here carries SuppressConnectionErrors, and it is set before
        // execution begins.
        command.setOptions(CommandOption.SuppressConnectionErrors);

        command.beginExecute(listener, new HandlerCallback<>(commandHandler));
        return command;
    }

    protected Command<Request, Response> createCommand(Connection connection, Request request) {
        return new Command<>(connection, getCommandName(), request, getResponseClass());
    }

    public abstract String getCommandName();

    public abstract Class<Response> getResponseClass();

    protected static final class HandlerCallback<Request, Response, Listener extends CommandOwner>
            extends TypedCommandDelegate<Request, Response, Listener> {
        private final CommandHandler<? super Response, ? super Listener> handler;

        public HandlerCallback(CommandHandler<? super Response, ? super Listener> commandHandler) {
            super();
            this.handler = commandHandler;
        }

        @Override
        public void didFinish(Listener owner, Command<Request, Response> command) {
            // Exactly one handler method runs per finish, and when the command reports an error
            // the response is not read at all.
            if (command.hasError()) {
                handler.onCommandError(command.getError(), owner);
            } else {
                handler.onCommandFinished(command.getResponse(), owner);
            }
        }
    }
}
