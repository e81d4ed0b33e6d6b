package com.brivitra.communication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Allows command delegates to be temporarily captured and redirected to a temporary
 * delegate.
 */
public final class CommandDeferrer extends CommandCollection {

	// Delegate that captured commands report to.
	private final CapturedCommands capture = new CapturedCommands();

	// Collects commands that finish while captured, and the original delegates of captured commands
	static class CapturedCommands implements CommandListener {
		/**
		 * Commands that reported completion while captured, in completion order.
		 */
		List<Command> finishedCommands = new ArrayList<Command>();
		HashMap<Command<?, ?>, CommandListener<?, ?>> commandDelegates = new HashMap<Command<?, ?>, CommandListener<?, ?>>();

		void clear() {
			finishedCommands.clear();
			commandDelegates.clear();
		}

		@Override public void commandDidFinish(final CommandOwner commandOwner, final Command command) {
			finishedCommands.add(command);
		}
	}

	private boolean capturing;

	public CommandDeferrer(final CommandOwner owner) { super(owner); }

	/**
	 * Commands without a delegate, or already pointing at the capture, are left alone. The
	 * original delegate is recorded only when it differs from the command's owner.
	 */
	private void captureCommand(final Command<?, ?> command) {
		// Don't capture commands that have already been captured or that aren't associated with a delegate
		CommandListener delegate = command.getCommandDelegate();
		if (delegate != null && delegate != capture) {
			if (command.getCommandOwner() != delegate) {
				capture.commandDelegates.put(command, delegate);
			}

			// The owner is cleared as well, so completion is reported only to the capture
			// listener.
			command.setCommandOwner(null);
			command.setCommandDelegate(capture);
		}
	}

	@Override
	public void addCommand(final Command<?, ?> command) {
		super.addCommand(command);

		// Capture commands that are added while capturing.
		if (command.getCommandDelegate() != null && capturing) {
			captureCommand(command);
		}
	}

	public void startCapturing() {
		// (1) Capture delegates from running commands
		capturing = true;
		for (Command command : getCommands()) {
			captureCommand(command);
		}
	}

	public void stopCapturing() {
		capturing = false;

		// (1) Restore delegates
		for (Command command : getCommands()) {
			// Every command in the collection gets the owner back, whether it was captured or not.
			command.setCommandOwner(getOwner());

			// Only commands left without a delegate or still pointing at a capture are restored. A
			// delegate set elsewhere in the meantime is kept. The owner is the fallback when
			// nothing was recorded.
			if (command.getCommandDelegate() == null || command.getCommandDelegate() instanceof CapturedCommands) {
				CommandListener delegate = capture.commandDelegates.get(command);

				if (delegate == null && getOwner() instanceof CommandListener) {
					delegate = (CommandListener) getOwner();
				}

				command.setCommandDelegateUnchecked(delegate);
			}
		}

		// (2) Flush finished commands
		for (Command command : capture.finishedCommands) {
			// Each finished command is reported to its restored delegate and then removed from the
			// owner's collection. Commands with no delegate stay in the collection.
			CommandListener delegate = command.getCommandDelegate();
			if (delegate != null) {
				delegate.commandDidFinish(getOwner(), command);
				// Remove the command once its delegate has been told it finished
				getOwner().getCommandCollection().removeCommand(command);
			}
		}

		// (3) Reset
		capture.clear();
	}
}
