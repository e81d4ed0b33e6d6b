/*
 * Receives a command's outcome: a response on success, or an error.
 */
package com.brivitra.communication;

public interface CommandHandler<Response, Listener extends CommandOwner> {

    public void onCommandFinished(Response response, Listener listener);
    public void onCommandError(CommandError error, Listener listener);
}
