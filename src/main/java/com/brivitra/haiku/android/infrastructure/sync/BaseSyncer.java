/*
 * Runs the shared start-up of a sync: a subclass calls startSync, which marks the syncer started
 * and hands a SyncCoordinator the listener built in the constructor. When the coordinator delivers
 * a SyncDependencyPayload through onReady, the payload is stored and runSync is invoked; onFailure
 * goes to the onSyncFinished hook instead. Companion.propagateDependencies lets a parent syncer
 * pass its payload to a child, which then starts the same way without a coordinator of its own.
 * The started flag and the payload are the state these paths share, and runSync never runs before
 * a payload is set.
 */
package com.brivitra.haiku.android.infrastructure.sync;

import com.brivitra.communication.Connection;
import com.brivitra.communication.EpicSettings;

import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.haiku.switchboard.io.ResourceStore;

import app.resources.registry.ServerSetup;

import kotlin.jvm.internal.Intrinsics;

/**
 * Base class for all syncers that use {@link SyncCoordinator} to gather synchronization dependencies.
 */
public abstract class BaseSyncer {
    public BaseSyncer(LocaleFormatting _localizer,
                      ResourceStore _resourceSerializer,
                      SyncStateTracker _syncTracker) {
        Intrinsics.checkParameterIsNotNull(_localizer, "_localizer");
        Intrinsics.checkParameterIsNotNull(_resourceSerializer, "_resourceSerializer");
        Intrinsics.checkParameterIsNotNull(_syncTracker, "_syncTracker");
        this.localizer = _localizer;
        this.resourceSerializer = _resourceSerializer;
        this.syncTracker = _syncTracker;

        // One listener is built per syncer and reused by every startSync call on it; onReady
        // routes through setSyncDependencies, so a coordinator-delivered payload and a propagated
        // one follow the same path.
        syncCallback = new SyncCoordinator.SyncListener() {
            @Override
            public void onFailure() {
                // A failure to gather dependencies never reaches runSync; subclasses learn about
                // it only through the onSyncFinished hook.
                onSyncFinished();
            }

            @Override
            public void onReady(SyncDependencyPayload syncDependencies) {
                Intrinsics.checkParameterIsNotNull(syncDependencies, "syncDependencies");
                BaseSyncer.this.setSyncDependencies(syncDependencies);
            }
        };
    }

    public final SyncDependencyPayload getSyncDependencies() {
        return syncDependencies;
    }

    /**
     * Begins the synchronization process
     */
    protected final void startSync(final Connection connection,
                                   final ServerSetup registry,
                                   final EpicSettings epicSettings) {
        Intrinsics.checkParameterIsNotNull(connection, "connection");
        Intrinsics.checkParameterIsNotNull(registry, "registry");
        Intrinsics.checkParameterIsNotNull(epicSettings, "epicSettings");

        // Marked before the coordinator starts, so isStarted reports true while dependencies are
        // still being gathered.
        markStarted();

        SyncCoordinator syncCord = new SyncCoordinator(connection, registry, epicSettings);
        syncCord.start(syncCallback);
    }

    public final LocaleFormatting getLocalizer() {
        return localizer;
    }

    public final ResourceStore getResourceSerializer() {
        return resourceSerializer;
    }

    public final SyncStateTracker getSyncTracker() {
        return syncTracker;
    }

    /**
     * @return An object to interact with the current sync state
     * @see SyncStateTracker
     */
    public final SyncStateTracker.SyncStateHandle getSyncTrackerUpdater() {
        SyncStateTracker.SyncStateHandle updater = syncTracker.getHandle();
        Intrinsics.checkExpressionValueIsNotNull(updater, "_syncTracker.updater");
        return updater;
    }

    /**
     * @return True if the sync process has started, false, if otherwise
     * @see #startSync(Connection, ServerSetup, EpicSettings)
     */
    public final boolean isStarted() {
        return started;
    }

    private void setSyncDependencies(final SyncDependencyPayload syncDependencies) {
        this.syncDependencies = syncDependencies;

        // A child given its payload by propagateDependencies never called startSync, so this is
        // where it becomes started.
        if (!started) {
            markStarted();
        }
        // The payload is stored first and then checked, so a null payload is rejected with
        // IllegalStateException before runSync, and each non-null payload set triggers runSync
        // once.
        ensureDependencies();
    }

    protected void markStarted() {
        started = true;
    }

    /**
     * Called to tell the subclass to begin synchronization, once all dependencies are ready.
     */
    protected abstract void runSync();


    protected void onSyncStopped() {
    }

    /**
     * Called when the sync dependencies could not be gathered.
     */
    protected void onSyncFinished() {
    }

    private void ensureDependencies() {
        if (syncDependencies == null) {
            throw new IllegalStateException("Cannot begin sync without sync dependencies.");
        }
        runSync();
    }

    public static final class Companion {
        public final <S extends BaseSyncer & SyncDependenciesProvider> void propagateDependencies(S parentSyncer, BaseSyncer childSyncer) {
            Intrinsics.checkParameterIsNotNull(parentSyncer, "parentSyncer");
            Intrinsics.checkParameterIsNotNull(childSyncer, "childSyncer");

            // The parent is read through SyncDependenciesProvider, so the child receives exactly
            // what the parent's getSyncDependencies returns; a null result is rejected by the
            // Intrinsics check before the child is changed.
            SyncDependencyPayload dependencies = ((SyncDependenciesProvider) parentSyncer).getSyncDependencies();
            Intrinsics.checkExpressionValueIsNotNull(dependencies, "parentSyncer.syncDependencies");
            childSyncer.setSyncDependencies(dependencies);
        }

        private Companion() {
        }
    }

    /**
     * An object that can contain the result of a synchronization operation
     */
    public enum SyncResult {
        /**
         * Two constants count as success, Success and SuccessValidationErrors; the three Failed
         * variants report false from isSuccess.
         */
        Success(StringIds.sync_success, true),
        SuccessValidationErrors(StringIds.sync_success_validation_errors, true),
        Failed(StringIds.sync_failed, false),
        FailedIncomplete(StringIds.sync_failed_incomplete, false),
        FailedPatientDeleted(StringIds.sync_failed_patient_deleted, false);

        private final int _stringRes;
        private final boolean _isSuccess;

        SyncResult(int _stringRes, boolean _isSuccess) {
            this._stringRes = _stringRes;
            this._isSuccess = _isSuccess;
        }

        public final int getStringRes() {
            return _stringRes;
        }

        /**
         * @return True if the synchronization completed successfully but false, if otherwise
         */
        public final boolean isSuccess() {
            return _isSuccess;
        }
    }

    private final LocaleFormatting localizer;
    private final ResourceStore resourceSerializer;
    private final SyncStateTracker syncTracker;
    /**
     * Null until onReady or propagateDependencies supplies a payload.
     */
    private SyncDependencyPayload syncDependencies;
    /**
     * Set by startSync or by the first payload; nothing shown clears it.
     */
    private boolean started;
    private final SyncCoordinator.SyncListener syncCallback;

    /**
     * Sole instance; the private constructor keeps callers on this field.
     */
    public static final Companion companion = new Companion();
}
