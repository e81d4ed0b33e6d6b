/*
 * Runs a sync for one non-patient admin identifier in two phases. First, a background task deletes
 * the stored authoritative folder for the identifier. Its completion callback then builds a
 * resource and pushes a save-to-disk operation and a download operation onto the base class queue,
 * which is started with a listener. Status changes from those operations pass through a single
 * callback that forwards them to the responder. A queue abort reports a sync error and then
 * finishes the sync; normal completion only stops it.
 */
package com.brivitra.haiku.android.infrastructure.sync;

import android.os.AsyncTask;

import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.haiku.resources.schedule.NonPatientAdminIdentifier;
import com.brivitra.haiku.switchboard.io.ResourceStore;
import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.resources.sync.AuthoritativeSyncStatusUpdateCallback;
import com.brivitra.switchboard.resources.sync.BasicSynchronizableResource;
import com.brivitra.switchboard.resources.sync.SyncStatus;
import com.brivitra.switchboard.resources.sync.operation.DownloadResourceOperation;
import com.brivitra.switchboard.resources.sync.operation.SaveToDiskOperation;
import com.brivitra.switchboard.resources.sync.operation.SyncOperationStatusResponder;
import com.brivitra.switchboard.resources.sync.processor.NonPatientAdminResourceProcessor;

import java.util.Set;

public class NonPatientAdminSync extends BaseSyncOperation<NonPatientAdminIdentifier> {

    private final SyncQueue.QueueListener                 listener;
    private final AuthoritativeSyncStatusUpdateCallback   statusCallback;

    NonPatientAdminSync(NonPatientAdminIdentifier identifier, LocaleFormatting application,
                                SyncOperationStatusResponder responder, OperationCallback callback, SyncStateTracker scope,
                                SyncStatus status) {
        super(identifier, application, responder, callback, scope, status);
        // This listener is handed to runNext. It reads statusCallback when an event fires, not
        // when it is created, so assigning that field after this one is fine. onAborted marks the
        // resolved identifier as SyncError before finishing, so the responder sees the failure.
        this.listener = new SyncQueue.QueueListener() {
            @Override
            public void onAborted() {
                statusCallback.updateStatus(resolveIdentifier(getSettings()), SyncStatus.SyncError);
                onSyncFinished();
            }

            @Override
            public void onFinished() {
                onSyncStopped();
            }
        };
        // Only updateStatus is forwarded to the responder. childDependenciesUpdated is empty here,
        // unlike the open-patient sync, so child identifier updates from the operations and
        // processor never reach the responder.
        this.statusCallback = new AuthoritativeSyncStatusUpdateCallback() {
            @Override
            public void updateStatus(Identifier identifier, SyncStatus status) {
                getResponder().authoritativeStatusUpdated(identifier, status);
            }

            @Override
            public void childDependenciesUpdated(Identifier identifier, Set<Identifier> dependencies) {

            }
        };
    }

    /**
     * Both operations share one resource and one status callback. The order in which they actually
     * run depends on how the base class queue orders pushed operations.
     */
    private void startSync() {
        BasicSynchronizableResource resource = createResource();
        pushOperation(new SaveToDiskOperation(getResourceSerializer(), getServer(), resource, statusCallback));
        pushOperation(new DownloadResourceOperation(getServer(), resource, statusCallback));

        runNext(listener);
    }

    /**
     * Builds a new resource on each call, keyed by the identifier resolved from the current
     * settings. The processor's follow-up builder shares the server, serializer and status
     * callback, so follow-up work reports through the same path.
     */
    private BasicSynchronizableResource createResource() {
        NonPatientAdminResourceProcessor processor = new NonPatientAdminResourceProcessor<>(
            getSettings(),
            new SyncFollowUpOperationsBuilder(getServer(), getResourceSerializer(), statusCallback));

        return new BasicSynchronizableResource(resolveIdentifier(getSettings()), processor);
    }

    /**
     * startSync is only called from onPostExecute, so the queue is filled after the authoritative
     * folder is deleted, on the main thread. This method reuses the open-patient prepare callback
     * type.
     */
    @Override
    public void runSync() {
        new NonPatientPrepareTask(
            getResourceSerializer(),
            new OpenPatientSync.OpenPatientPrepareTask.PrepareCallback() {
                @Override
                public void onPrepared() {
                    startSync();
                }
            })
            .execute(getIdentifier());
    }

    public static class NonPatientAdminSyncBuilder extends Builder<NonPatientAdminIdentifier, NonPatientAdminSync, NonPatientAdminSyncBuilder> {

        @Override
        public NonPatientAdminSyncBuilder self() {
            return typedSelf();
        }

        /**
         * Throws ClassCastException if the builder holds an identifier of another type.
         */
        public BaseSyncOperation<NonPatientAdminIdentifier> build() {
            return new NonPatientAdminSync(getIdentifier(), getApplication(),
                                           getResponder(), getCallback(), getScope(), getStatus());
        }

        /**
         * Returns this builder typed as the concrete subclass, so chained calls from the base
         * Builder keep that type; self delegates here.
         */
        public NonPatientAdminSyncBuilder typedSelf() {
            return this;
        }
    }

    /**
     * Deletes the authoritative folder of each given identifier in the background, then signals
     * the callback on the main thread.
     */
    public static class NonPatientPrepareTask extends AsyncTask<Identifier, Void, Void> {

        private final OpenPatientSync.OpenPatientPrepareTask.PrepareCallback callback;
        private final ResourceStore resourceStore;

        NonPatientPrepareTask(ResourceStore store, OpenPatientSync.OpenPatientPrepareTask.PrepareCallback callback) {
            this.resourceStore = store;
            this.callback = callback;
        }

        @Override
        protected Void doInBackground(Identifier... identifiers) {
            // A null varargs array skips the deletes. onPostExecute still runs afterwards, so the
            // callback fires anyway and the sync proceeds.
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
    }
}
