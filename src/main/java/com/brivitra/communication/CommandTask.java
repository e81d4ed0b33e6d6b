/*
 * Asynchronous operation tied to one Command. Subclasses read that command's transport request and
 * response through it, and finishWithError ends the command's execution with the given error.
 */
package com.brivitra.communication;

import com.brivitra.util.AsyncOperation;

public abstract class CommandTask extends AsyncOperation {

	private final Command<?,?> _command;
	
	protected CommandTask(Command<?,?> command) {
		_command = command;
	}
	
	protected void finishWithError(CommandError error) {
		_command.finishExecuteWithError(error);
	}
	
	public Command<?,?> getCommand() {
		return _command;
	}
	
	protected Object getCommandRequest() {
		return _command.getTransportRequest();
	}
	
	protected Object getCommandResponse() {
		return _command.getTransportResponse();
	}
}
