/*
 * Syncs one encounter as an open patient. A background task first deletes the encounter's
 * authoritative folder. Its callback then builds a resource keyed by an open-patient identifier
 * and pushes save-to-disk and download operations onto the base class queue. Status and child
 * dependency updates from those operations both go to the responder. A queue abort reports
 * SyncError and finishes the sync, while normal completion stops it.
 */
package com.brivitra.haiku.android.infrastructure.sync;

import android.os.AsyncTask;

import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientIdentifier;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.WorkflowType;
import com.brivitra.haiku.switchboard.io.ResourceStore;
import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.resources.sync.AuthoritativeSyncStatusUpdateCallback;
import com.brivitra.switchboard.resources.sync.BasicSynchronizableResource;
import com.brivitra.switchboard.resources.sync.SyncStatus;
import com.brivitra.switchboard.resources.sync.operation.DownloadResourceOperation;
import com.brivitra.switchboard.resources.sync.operation.SaveToDiskOperation;
import com.brivitra.switchboard.resources.sync.operation.SyncOperationStatusResponder;
import com.brivitra.switchboard.resources.sync.processor.OpenPatientResourceProcessor;

import java.util.Set;

public class OpenPatientSync extends BaseSyncOperation<EncounterIdentifier> {

	private final SyncQueue.QueueListener                   listener;
	private final AuthoritativeSyncStatusUpdateCallback     statusCallback;

	OpenPatientSync(EncounterIdentifier identifier, LocaleFormatting application,
							SyncOperationStatusResponder responder, OperationCallback callback, SyncStateTracker scope,
							SyncStatus status) {
		super(identifier, application, responder, callback, scope, status);

		// statusCallback is read only when an event fires, after the constructor has assigned it.
		// Abort reports the error on a freshly built open-patient identifier before calling
		// onSyncFinished.
		this.listener = new SyncQueue.QueueListener() {
			@Override
			public void onAborted() {
				statusCallback.updateStatus(createIdentifier(getSettings()), SyncStatus.SyncError);
				onSyncFinished();
			}

			@Override
			public void onFinished() {
				onSyncStopped();
			}
		};

		// Unlike the non-patient admin sync, child dependency changes are forwarded here as well,
		// via childIdentifiersUpdated.
		this.statusCallback = new AuthoritativeSyncStatusUpdateCallback() {
			@Override
			public void updateStatus(Identifier identifier, SyncStatus status) {
				getResponder().authoritativeStatusUpdated(identifier, status);
			}

			@Override
			public void childDependenciesUpdated(Identifier identifier, Set<Identifier> dependencies) {
				getResponder().childIdentifiersUpdated(identifier, dependencies);
			}
		};
	}

	/**
	 * Both operations share the same resource and status callback. The order in which they run
	 * depends on how the base class queue orders pushed operations.
	 */
	private void startSync() {
		BasicSynchronizableResource resource = createResource();
		pushOperation(new SaveToDiskOperation(getResourceSerializer(), getServer(), resource, statusCallback));
		pushOperation(new DownloadResourceOperation(getServer(), resource, statusCallback));

		runNext(listener);
	}

	/**
	 * Besides the settings and the follow-up builder, the processor receives the encounter
	 * identifier. The resource itself is keyed by the open-patient identifier built from that
	 * encounter.
	 */
	private BasicSynchronizableResource createResource() {
		OpenPatientResourceProcessor processor = new OpenPatientResourceProcessor<>(getSettings(),
			new SyncFollowUpOperationsBuilder(getServer(), getResourceSerializer(), statusCallback), getIdentifier());

		return new BasicSynchronizableResource(createIdentifier(getSettings()), processor);
	}

	/**
	 * Builds the identifier for both the resource and abort reporting. It is sourced as a download
	 * sync, tied to this encounter, takes its department from the given settings, does not acquire
	 * a lock, and uses the offline sync workflow. It is protected, so subclasses may change it.
	 */
	protected OpenPatientIdentifier createIdentifier(EpicSettings settings) {
		OpenPatientIdentifier.Builder builder =
               new OpenPatientIdentifier.Builder(OpenPatientSource.DownloadSync);
		builder.setEncounterIdentifier(getIdentifier());
		builder.setDepartmentFromSettings(settings);
		builder.setAcquireLock(false);
		builder.setWorkflow(WorkflowType.OfflineSync);

		return builder.build();
	}

	@Override
	public void runSync() {
		// startSync runs only from onPostExecute, after the encounter's authoritative folder has
		// been deleted off the main thread.
		new OpenPatientPrepareTask(getResourceSerializer(),
			new OpenPatientPrepareTask.PrepareCallback() {
				@Override
				public void onPrepared() {
					startSync();
				}
			})
		.execute(getIdentifier());
	}

	public static class OpenPatientSyncBuilder extends Builder<EncounterIdentifier, OpenPatientSync, OpenPatientSyncBuilder> {

		@Override
		public OpenPatientSyncBuilder self() {
			return typedSelf();
		}

		/**
		 * Throws ClassCastException if the builder holds an identifier of another type.
		 */
		public BaseSyncOperation<EncounterIdentifier> build() {
			return new OpenPatientSync(getIdentifier(), getApplication(),
				getResponder(), getCallback(), getScope(), getStatus());
		}

		/**
		 * Returns this builder typed as the concrete subclass so base Builder chaining keeps that
		 * type; self delegates here.
		 */
		public OpenPatientSyncBuilder typedSelf() {
			return this;
		}
	}

	/**
	 * Deletes each given identifier's authoritative folder in the background, then calls the
	 * callback on the main thread. The non-patient admin sync uses the same callback type.
	 */
	public static class OpenPatientPrepareTask extends AsyncTask<Identifier, Void, Void> {

		private final PrepareCallback callback;
		private final ResourceStore resourceStore;

		OpenPatientPrepareTask (ResourceStore store, PrepareCallback callback) {
			this.resourceStore = store;
			this.callback = callback;
		}

		@Override
		protected Void doInBackground(Identifier... identifiers) {
			// A null array skips the deletes, but onPostExecute still runs and fires the callback.
			if (identifiers == null) {
				return null;
			}

			for (Identifier identifier : identifiers) {
				resourceStore.deleteAuthoritativeFolder(identifier);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			callback.onPrepared();
		}

		interface PrepareCallback {
			void onPrepared();
		}
	}
}
