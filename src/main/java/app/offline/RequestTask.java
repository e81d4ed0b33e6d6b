package app.offline;

import com.brivitra.communication.Command;
import com.brivitra.communication.CommandListener;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.CommandOwner;
import com.brivitra.communication.Connection;
import com.brivitra.communication.ErrorCode;
import com.brivitra.switchboard.concurrent.Task;

/**
 * Adapts a Command to a Task. The task completes with the command's response, or with a
 * CommandResourceError built from the command's error code.
 */
class RequestTask<T, V> extends Task<V> implements CommandListener<T, V> {

	private Command<T, V> request;

	public RequestTask(Command<T, V> request) {
		// Options are added before any execution, so every request run by this task carries them.
		request.addOption(CommandOption.SuppressConnectionErrors);
		request.addOption(CommandOption.VerboseLogging);
		this.request = request;
	}

	@Override
	public void commandDidFinish(CommandOwner owner, Command<? extends T, ? extends V> command) {
		if (command.hasError()) {
			complete(CommandResourceError.fromCommandError(command.getError().getErrorCode()));
		} else {
			complete(command.getResponse());
		}
	}

	@Override
	public void start() {
		// no point sending unauthenticated requests.
		if (Connection.isAuthenticated(request.getConnection())) {
			request.beginExecuteWithDelegate(null, this);
		} else {
			// When the connection is not authenticated, the command is not started and the task
			// completes with the error of an unauthorized command.
			complete(CommandResourceError.fromCommandError(ErrorCode.NotAuthorized));
		}
	}
}
