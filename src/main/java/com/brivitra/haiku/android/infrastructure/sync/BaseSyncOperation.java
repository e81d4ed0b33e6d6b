package com.brivitra.haiku.android.infrastructure.sync;

import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.haiku.switchboard.io.FileResourceStore;
import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.resources.server.SyncResourceServer;
import com.brivitra.switchboard.resources.sync.SyncStatus;
import com.brivitra.switchboard.resources.sync.operation.SyncOperationStatusResponder;

/**
 * Base for sync operations run through a SyncQueue: reports status to a responder and hands one
 * result per finish or stop to a callback.
 */
public abstract class BaseSyncOperation<I extends Identifier> extends SyncQueue
{
	private final I identifier;

	private final SyncOperationStatusResponder responder;
	private final OperationCallback callback;

	// Status reported when the operation fails before it could report one of its own.
	// Falls back to SyncError when null.
	private final SyncStatus status;

	/**
	 * The resource store is always created here with FileResourceStore.create(), never taken from
	 * the caller.
	 */
	BaseSyncOperation(final I identifier, final LocaleFormatting application, final SyncOperationStatusResponder responder, final OperationCallback callback, final SyncStateTracker scope, final SyncStatus status)
	{
		super(application, FileResourceStore.create(), scope);

		this.identifier = identifier;

		this.responder = responder;
		this.callback = callback;

		this.status = status;
	}

	/**
	 * The tracker is told first. A status is sent only when the operation never started or its
	 * dependencies never loaded, since no other status was reported in that case.
	 */
	@Override
	protected void onSyncFinished()
	{
		getSyncTrackerUpdater().onOperationFinished(getIdentifier());

		if (!isStarted() || getSyncDependencies() == null)
		{
			// Uses the status given at construction, or SyncError when that was null.
			getResponder().authoritativeStatusUpdated(getIdentifier(), this.status == null ? SyncStatus.SyncError : this.status);
		}

		// Subclasses can override getFailureStatus to change the result; null falls back to
		// Failed.
		SyncResult result = getFailureStatus();
		if (result != null)
			callback.onResult(getIdentifier(), result, shouldNotify());
		else
			callback.onResult(getIdentifier(), SyncResult.Failed, shouldNotify());
	}

	/**
	 * Reports getSuccessStatus(), or Success when it returns null. Unlike onSyncFinished, no
	 * status goes to the responder here.
	 */
	@Override
	protected void onSyncStopped()
	{
		getSyncTrackerUpdater().onOperationFinished(getIdentifier());

		SyncResult result = getSuccessStatus();
		if (result != null)
			callback.onResult(getIdentifier(), result, shouldNotify());
		else
			callback.onResult(getIdentifier(), SyncResult.Success, shouldNotify());
	}

	/**
	 * Order: the base state is marked started before Syncing is reported and before the tracker
	 * registers this operation.
	 */
	@Override
	protected void markStarted()
	{
		super.markStarted();

		getResponder().authoritativeStatusUpdated(getIdentifier(), SyncStatus.Syncing);

		getSyncTrackerUpdater().onOperationStarted(getIdentifier(), this);
	}

	/**
	 * Valid only after sync dependencies have loaded; throws IllegalStateException before then.
	 * Returns the download server, never the upload one.
	 */
	protected SyncResourceServer getServer()
	{
		if (getSyncDependencies() == null)
			throw new IllegalStateException("Cannot get sync dependencies before they are loaded.");

		return getSyncDependencies().getDownloadServer();
	}

	/**
	 * Same precondition as getServer: throws IllegalStateException until sync dependencies have
	 * loaded.
	 */
	protected EpicSettings getSettings()
	{
		if (getSyncDependencies() == null)
			throw new IllegalStateException("Cannot get sync dependencies before they are loaded.");

		return getSyncDependencies().getSyncSettings();
	}

	protected I getIdentifier()
	{
		return this.identifier;
	}

	/**
	 * Can be overridden to determine the identifier this operation uses
	 * at the time of sync operation execution. The default is to return
	 * the identifier passed into the constructor.
	 * @param settings The settings to use to resolve the identifier.
	 * @return The identifier to use.
	 */
	protected Identifier resolveIdentifier(final EpicSettings settings)
	{
		return getIdentifier();
	}

	public SyncOperationStatusResponder getResponder()
	{
		return this.responder;
	}

	/**
	 * The result to pass out when the sync fails.
	 * @return A non-null result to return, null to return default of failed.
	 */
	protected SyncResult getFailureStatus()
	{
		return null;
	}

	/**
	 * The result to pass out on a successful sync.
	 * @return The result to pass out, or null to return success.
	 */
	protected SyncResult getSuccessStatus()
	{
		return null;
	}

	/**
	 * Sent as the notify flag with every result; override to return false and suppress the
	 * notification.
	 */
	protected boolean shouldNotify()
	{
		return true;
	}

	/**
	 * T is the concrete builder type, so chained setters keep it. Every field starts null and no
	 * setter checks its argument.
	 */
	public abstract static class Builder<I extends Identifier, S extends BaseSyncOperation<I>, T extends Builder<I, S, T>>
	{
		private LocaleFormatting application;
		private I identifier;
		private SyncOperationStatusResponder responder;
		private com.brivitra.haiku.android.infrastructure.sync.BaseSyncOperation.OperationCallback callback;
		private SyncStateTracker scope;

		// Status the built operation reports if it fails before reporting its own.
		private SyncStatus status;

		/**
		 * Implementations return this; each setter returns what this returns.
		 */
		public abstract T self();

		public OperationCallback getCallback() {
			return callback;
		}

		public LocaleFormatting getApplication() {
			return application;
		}

		public I getIdentifier() {
			return identifier;
		}

		public SyncStatus getStatus() {
			return status;
		}

		public SyncOperationStatusResponder getResponder() {
			return responder;
		}

		public SyncStateTracker getScope() {
			return scope;
		}


		public T setCallback(final OperationCallback callback) {
			this.callback = callback;
			return self();
		}

		public T setApplication(final LocaleFormatting application) {
			this.application = application;
			return self();
		}

		public T setIdentifier(final I identifier) {
			this.identifier = identifier;
			return self();
		}

		public T setStatus(final SyncStatus status) {
			this.status = status;
			return self();
		}

		public T setResponder(final SyncOperationStatusResponder responder) {
			this.responder = responder;
			return self();
		}

		public T setScope(final SyncStateTracker scope)
		{
			this.scope = scope;
			return self();
		}
	}

	public interface OperationCallback
	{
		/**
		 * Called when an operation has completed. Success or failure is operation dependent.
		 * @param identifier The identifier of the operation.
		 * @param success The result of the operation.
		 * @param notify Whether the result should be passed on as a notification.
		 */
		void onResult(Identifier identifier, SyncResult success, boolean notify);
	}
}
