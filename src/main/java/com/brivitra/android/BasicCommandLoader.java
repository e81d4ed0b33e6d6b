package com.brivitra.android;

import android.content.Context;
import android.util.Log;

import androidx.loader.content.Loader;

import com.brivitra.communication.Command;
import com.brivitra.communication.CommandListener;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.CommandOwner;
import com.brivitra.communication.Connection;
import com.brivitra.util.Preconditions;

import java.util.Arrays;
import java.util.concurrent.RejectedExecutionException;

/**
 * BasicCommandLoader is a loader which executes an E4C command and delivers the command
 * once it has finished.
 *
 */
@Deprecated
public class BasicCommandLoader<T, V> extends Loader<Command<T, V>> {

	/**
	 * One command per loader; it is created in the constructor and executed at most once.
	 */
	private final Command<T, V> command;
	private boolean executed;
	
	/**
	 * Constructs a new loader. Throws IllegalArgumentException if connection is null.
	 * 
	 * @param context Android context
	 * @param connection E4C connection. If this is null an IllegalArgumentException is thrown.
	 * @param commandName Name of command
     * @param argument arguments to command
	 * @param modelType Type that should be loaded to model
	 * @param options Options added to the command.
	 */
	public BasicCommandLoader(Context context, Connection connection, String commandName, T argument, Class<V> modelType, CommandOption... options) {
		super(context);
		// Checked before createCommand, so a null connection fails with this message.
		if (null == connection) {
			throw new IllegalArgumentException("E4C connection for BasicCommandLoader cannot be null");
		}
		command = connection.createCommand(commandName, argument, modelType);
		// Options are appended to those the command already carries.
		command.getOptions().addAll(Arrays.asList(options));
		executed = false;
	}
	
	/**
	 * Logs an unknown error with executing the command to the console.
	 * 
	 * @param exception An exception that was thrown during execution of the command.
	 */
	private void logError(Exception exception) {
		Log.e("BasicCommandLoader", "An unknown error occurred executing command " + command.getName());
		exception.printStackTrace();
	}
	
	// Lifecycle methods
	
	@Override
	protected void onReset() {
		// Errors from cancel are logged, not thrown.
		try {
			command.cancel();
		} catch(Exception e) {
			logError(e);
		}
	}
	
	@Override
	protected void onStartLoading() {
		// A second call only logs, because the command may begin execution only once.
		if (executed) {
			Log.e("BasicCommandLoader", "Cannot execute same command twice: " + command.getName());
			return;
		}
		// Set before execution begins, so a failed start still blocks later attempts.
		executed = true;
		try {
			command.beginExecuteWithDelegate(null, commandCallback);
		} catch(RejectedExecutionException e) {
			Log.e("BasicCommandLoader", "Command " + command.getName() + " was executed after the connection was shut down");
		} catch(Exception e) {
			logError(e);
		}
	}
	
	@Override
	protected void onStopLoading() {
		try {
			// Commands carrying AlwaysComplete are left running; all others are cancelled.
			if (!command.getOptions().contains(CommandOption.AlwaysComplete)) {
				command.cancel();
			}
		} catch(Exception e) {
			logError(e);
		}
	}
	
	// Callback methods
	
	private final CommandListener<T, V> commandCallback = new CommandListener<T, V>() {
		// checkState fails if a different command instance completes through this listener.
		@Override
		public void commandDidFinish(CommandOwner sender, Command<? extends T, ? extends V> completeCommand) {
			// If we are listening to this command, only load the result from this command
			Preconditions.checkState(command == completeCommand, "Command returned by BasicCommandLoader must be the same as the one started");
			deliverResult(command);
		}
	};
}
