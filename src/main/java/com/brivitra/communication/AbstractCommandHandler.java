/*
 * Base for command handlers that handle their own results: the three-argument beginCommand passes
 * this object as the CommandHandler, so subclasses supply only the finish and error callbacks.
 */
package com.brivitra.communication;

public abstract class AbstractCommandHandler<Request, Response, Listener extends CommandOwner>
extends BaseCommand<Request, Response, Listener>
implements CommandHandler<Response, Listener>
{
	public final void beginCommand(Connection connection, Request request, Listener listener) {
		beginCommand(connection, request, listener, this);
	}

	@Override
	public abstract void onCommandError(CommandError error, Listener listener);

	@Override
	public abstract void onCommandFinished(Response response, Listener listener);

}
