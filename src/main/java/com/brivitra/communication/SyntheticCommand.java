package com.brivitra.communication;

/**
 * Commands that do not send a request of their own. Their work is started in
 * {@link #beginWork()} from a task that is always reported as concurrent.
 *
 * @param <V> the type of value delivered to command delegates
 */
public abstract class SyntheticCommand<V> extends Command<Object, V> {
	/**
	 * Starts with no connection.
	 */
	protected SyntheticCommand() {
		this(null);
	}

	protected SyntheticCommand(final Connection connection) {
		// The command's name is the concrete subclass's fully qualified class name.
		setName(getClass().getName());
		setConnection(connection);
	}

	protected abstract void beginWork();
	protected abstract void forceEndWork();

	/**
	 * forceEndWork can be reached both here and from the task's didFinish after cancellation, so
	 * it should tolerate repeated calls.
	 */
	@Override
	public void cancel() {
		super.cancel();
		forceEndWork();
	}

	@Override
	protected void finishExecuteWithError(final CommandError error) {
		// The operation is fetched before super.finishExecuteWithError runs and finished
		// afterwards. A null operation is skipped.
		SyntheticOperation task = (SyntheticOperation) getOperation();
		super.finishExecuteWithError(error);
		if (task != null) task.setFinished();
	}

	@Override
	public void beginExecuteWithEvents(final CommandOwner commandOwner) {
		throw new UnsupportedOperationException("Synthetic command events with @SyntheticCommandEvent are not supported yet");
	}

	@Override
	public void setRequest(final Object request) {
		throw new UnsupportedOperationException("Synthetic commands do not support setting a concrete request");
	}

	@Override
	public void setRequestClass(final Class<Object> requestClass) {
		throw new UnsupportedOperationException("Synthetic commands do not support setting a request class");
	}

	@Override
	protected final Class<SyntheticOperation> getOperationClass() { return SyntheticOperation.class; }

	@Override
	public String toString() {
		return "SyntheticCommand(" + getClass().getSimpleName() + ")";
	}

	protected final <R, S> void beginExecuteChildCommand(final Command<R, S> command, final CommandListener<? super R, ? super S> delegate) {
		// Runs the child without an owner. The wrapper forwards completion only while this command
		// is still executing.
		command.beginExecuteWithDelegate(null, new ChildCommandDelegate<>(this, delegate));
	}

	/**
	 * Provides an empty task that calls back to beginWork. This task is always
	 * reported as concurrent.
	 */
	protected static final class SyntheticOperation extends CommandTask {
		public SyntheticOperation(final SyntheticCommand<?> command) { super(command); }

		@Override
		protected void main() {
			// A task cancelled before it starts never calls beginWork.
			if (isCancelled()) return;
			SyntheticCommand<?> command = (SyntheticCommand<?>) getCommand();
			command.beginWork();
		}

		@Override
		protected void didFinish() {
			super.didFinish();
			if (isCancelled()) {
				SyntheticCommand<?> command = (SyntheticCommand<?>) getCommand();
				command.forceEndWork();
			}
		}

		@Override
		public boolean isConcurrent() { return true; }	// synthetic always

		/**
		 * Lets the owning command end the task once its work has completed.
		 */
		protected void setFinished() { finish(); }
	}

	private static final class ChildCommandDelegate<R, S> implements CommandListener<R, S> {
		private SyntheticCommand owner;
		private CommandListener<R, S> delegate;

		public ChildCommandDelegate(final SyntheticCommand syntheticCommand, final CommandListener<R, S> delegate) {
			this.owner = syntheticCommand;
			this.delegate = delegate;
		}

		@Override
		public void commandDidFinish(final CommandOwner commandOwner, final Command<? extends R, ? extends S> command) {
			// Only forward while the owning command is still executing
			if (owner.isExecuting()) {
				delegate.commandDidFinish(commandOwner, command);
			}

			// Both fields are cleared after the first callback, so this wrapper serves one
			// completion only.
			owner = null;
			delegate = null;
		}
	}
}
