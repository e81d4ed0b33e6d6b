/*
 * Runs an upload sync of locally pended data and then an optional download of the department's
 * schedules, reporting the result under one tracker identifier. A background task loads the
 * resource index. applyIndex then splits its keys into patient-derived identifiers and other
 * resources, and turns each group's unuploaded items into upload operations on the inherited
 * queue. If that queue finishes with every pended item Uploaded or PatientMerged, the pending
 * state is cleared in the background and ScheduleSync jobs run one at a time through
 * ScheduleQueue, each success starting the next. Failure or abort goes through onSyncFinished,
 * which drops queued schedules and records Failed, while a normal stop maps encounter error
 * statuses to the final result.
 */
package com.brivitra.haiku.android.infrastructure.sync

import android.os.AsyncTask
import app.resources.registry.ServerSetup
import com.brivitra.communication.Connection
import com.brivitra.communication.EpicSettings
import com.brivitra.haiku.android.infrastructure.LocaleFormatting
import com.brivitra.haiku.android.infrastructure.sync.BaseSyncer.SyncResult
import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier
import com.brivitra.haiku.resources.pendeddata.PendedDataResource
import com.brivitra.haiku.resources.schedule.NonPatientAdminIdentifier
import com.brivitra.haiku.resources.schedule.ScheduleIdentifier
import com.brivitra.haiku.resources.schedule.ScheduleResource
import com.brivitra.haiku.switchboard.io.FileResourceStore
import com.brivitra.haiku.switchboard.io.ResourceStore
import com.brivitra.switchboard.Identifier
import com.brivitra.switchboard.io.FilePathResolver
import com.brivitra.switchboard.resources.sync.AuthoritativeSyncStatusCacheReader
import com.brivitra.switchboard.resources.sync.Index
import com.brivitra.switchboard.resources.sync.SyncStatus
import com.brivitra.switchboard.resources.sync.SyncStatusUpdateCallback
import com.brivitra.switchboard.resources.sync.operation.SyncOperation
import com.brivitra.switchboard.resources.sync.operation.SyncOperationStatusResponder
import com.brivitra.switchboard.resources.sync.operation.UploadScheduleEventResourceOperation
import com.brivitra.switchboard.support.DependencyScope
import java.util.Collections
import java.util.LinkedHashSet
import java.util.LinkedList
import java.util.Queue

/**
 * Built only by start, which marks the upload sync pending first; the store given to SyncQueue is
 * a new FileResourceStore, separate from the one IndexLoadTask creates.
 */
class UploadSyncer private constructor(
    localizer: LocaleFormatting,
    syncTracker: SyncStateTracker,
    private val statusResponder: SyncOperationStatusResponder,
    private val patientSyncStatusProvider: EncounterSyncStatusProvider,
    private val nonPatientAdminSyncStatusProvider: NonPatientAdminSyncStatusProvider,
    private val encounterSyncCallback: IdentifierSyncListener<ScheduleIdentifier>,
    private val authoritativeCache: AuthoritativeSyncStatusCacheReader,
    private val callback: SyncCompletionHandler,
    private val scheduleDownloadEnabled: Boolean,
) : SyncQueue(localizer, FileResourceStore.create(), syncTracker), SyncDependenciesProvider {

    /**
     * Maps each indexed resource to the pended identifiers it holds, as returned by
     * Index.selectAll; filled in applyIndex and read by every status check afterwards.
     */
    private val _allResources = HashMap<Identifier, Set<Identifier>>()
    /**
     * Identifiers returned by PendedDataResource.collectScheduleIdentifiers for the encounter and
     * non-patient admin keys; LinkedHashSet keeps insertion order and drops duplicates.
     */
    private val pendingIdentifiers = LinkedHashSet<Identifier>()
    /**
     * Every other index key; each of these gets its operations from getSyncOperationsForResource
     * instead of one built operation.
     */
    private val nonEncounterIdentifiers = LinkedHashSet<Identifier>()

    private val lifecycleListener = object : SyncQueue.QueueListener {
        // An abort is treated as a failure: queued schedules are flushed and Failed is recorded.
        override fun onAborted() = onSyncFinished()

        override fun onFinished() {
            // The result is reported here while the clear task is still running; once the schedule
            // step ends, onSyncStopped reports again through recordSyncResult.
            if (allResourcesUploaded()) {
                ResourceClearTask(resourceSerializer) { beginScheduleDownload() }.execute()
                callback.onResult(UploadSyncIdentifier.instance, determineSyncResult(), true)
            } else {
                // Some pended item is not uploaded, so no schedules are downloaded and the result
                // comes from the encounter error statuses.
                onSyncStopped()
            }
        }

        // Every pended identifier of every resource is either uploaded or merged
        private fun allResourcesUploaded() : Boolean {
            // An empty map, or a resource with an empty set, counts as fully uploaded because all
            // is true when there are no elements.
            return _allResources.values.all {
                it.all { identifier ->
                    statusResponder.isInPendingStatus(identifier, SyncStatus.Uploaded)
                            || statusResponder.isInPendingStatus(identifier, SyncStatus.PatientMerged)
                }
            }
        }
    }

    /**
     * Always reports running, whatever state the queue is in.
     */
    override fun isSyncRunning() = true

    /**
     * Forwards each status change from an upload operation to the responder, so later
     * isInPendingStatus checks see the new status.
     */
    private val statusUpdateCallback = SyncStatusUpdateCallback { identifier, status ->
        statusResponder.pendedStatusUpdated(identifier, status)
    }

    /**
     * Keeps schedule downloads strictly sequential: the next one starts only from resultListener
     * after the previous one succeeds.
     */
    inner class ScheduleQueue {
        private val pending = LinkedList<ScheduleSync>()

        fun flush() {
            while (pending.isNotEmpty()) {
                // Removes each unstarted schedule from the tracker's pending list, undoing the
                // addPending in beginScheduleDownload.
                syncTrackerUpdater.removePending(pending.poll()!!.identifier)
            }
        }

        fun enqueue(schedule: ScheduleSync) {
            pending.add(schedule)
        }

        /**
         * finished runs only when the queue is already empty; otherwise the head schedule is
         * removed and passed to propagateDependencies, with this syncer as the dependency
         * provider.
         */
        fun processNext(finished: () -> Unit) {
            if (pending.isEmpty()) {
                finished()
                return
            }
            BaseSyncer.companion.propagateDependencies(this@UploadSyncer, pending.poll()!!)
        }
    }

    /**
     * Receives each schedule's result, since every ScheduleSync is built with this listener as its
     * callback.
     */
    private val resultListener = object : BaseSyncOperation.OperationCallback {
        override fun onResult(
            identifier: Identifier?,
            result: SyncResult?,
            pendingDeserializationSuccess: Boolean,
        ) = when {
            // A null result counts as failure. onSyncFinished then flushes the queue, so the
            // remaining schedules are marked cancelled rather than run.
            result?.isSuccess() == true -> scheduleQueue.processNext { onSyncStopped() }
            else -> onSyncFinished()
        }
    }

    private val scheduleQueue = ScheduleQueue()

    /**
     * Runs after the clear task; when downloads are disabled, it ends the sync at once through
     * onSyncStopped.
     */
    private fun beginScheduleDownload() {
        if (!scheduleDownloadEnabled) {
            onScheduleDownloadFinished()
            return
        }

        val pathResolver = DependencyScope.getSingleton(FilePathResolver::class.java)
        // Encounters in RecoverableSyncError are left out of the set given to setPatientFilter.
        val patientIdentifiers = pendingIdentifiers
            .filterIsInstance<EncounterIdentifier>()
            .filterNot { statusResponder.isInPendingStatus(it, SyncStatus.RecoverableSyncError) }
            .toSet()

        // Only schedules of the current department whose authoritative file exists are queued, and
        // a null file counts as missing. For example, if three identifiers come back and one has
        // no file, two ScheduleSync jobs are queued.
        val schedules = syncDependencies!!.syncSettings.department.id
            .let { ScheduleResource.scheduleIdentifiersFor(it) }
            .filter {
                pathResolver.getFileForAuthoritativeResource(it)?.exists() == true
            }

        schedules.map {
            ScheduleSync.ScheduleSyncBuilder()
                .setIdentifier(it)
                .setApplication(localizer)
                .setResponder(statusResponder)
                .apply {
                    setPatientStatusCache(patientSyncStatusProvider)
                    setAdminStatusCache(nonPatientAdminSyncStatusProvider)
                    setFullSync(false)
                    setPatientFilter(patientIdentifiers)
                }
                .setCallback(resultListener)
                .setScope(syncTracker)
                .apply { setDependencyTracker(encounterSyncCallback) }
                .setStatus(authoritativeCache.getStatus(it))
                .apply { setAuthoritativeStatusReader(authoritativeCache) }
                .build() as ScheduleSync
        }.forEach {
            // Every schedule is marked pending in the tracker before any of them runs, so flush
            // can remove the ones that never start.
            syncTrackerUpdater.addPending(it.identifier)
            scheduleQueue.enqueue(it)
        }

        // With no matching schedules the queue is empty, so the sync ends immediately.
        scheduleQueue.processNext { onScheduleDownloadFinished() }
    }

    /**
     * Operations for patient-derived identifiers are queued ahead of those for other resources,
     * and runNext starts the queue with lifecycleListener watching it to the end.
     */
    private fun queueSyncOperations() {
        enqueueOperations(
            pendingIdentifiers.filter { pending -> hasPendingUpload(pending) }.toSet(),
        ) { LinkedList<SyncOperation>(Collections.singleton(createScheduleOperation(it))) }

        // A non-encounter resource may produce several operations, run in the order returned.
        enqueueOperations(nonEncounterIdentifiers) {
            UploadScheduleEventResourceOperation.getSyncOperationsForResource(
                it,
                _allResources[it],
                statusUpdateCallback,
                statusResponder,
                syncDependencies!!.uploadServer,
            )
        }

        runNext(lifecycleListener)
    }

    /**
     * Recoverable errors take priority: with one encounter in RecoverableSyncError and another in
     * NonRecoverableSyncError, the result is SuccessValidationErrors. Only encounter keys are
     * checked.
     */
    private fun determineSyncResult() =
        when {
            hasRecoverableErrors() -> SyncResult.SuccessValidationErrors
            hasNonRecoverableErrors() -> SyncResult.FailedPatientDeleted
            else -> SyncResult.Success
        }

    /**
     * Builds one upload operation over all pended items of the identifier; syncDependencies must
     * already be set, because each access asserts non-null.
     */
    private fun createScheduleOperation(identifier: Identifier) =
        UploadScheduleEventResourceOperation(
            identifier,
            syncDependencies!!.uploadServer,
            syncDependencies!!.downloadServer,
            statusUpdateCallback,
            statusResponder,
            _allResources[identifier],
            syncDependencies!!.syncSettings,
        )

    private fun hasRecoverableErrors(): Boolean {
        return _allResources.keys
            .filterIsInstance<EncounterIdentifier>()
            .any { statusResponder.isInPendingStatus(it, SyncStatus.RecoverableSyncError) }
    }

    /**
     * Called from IndexLoadTask.onPostExecute, so it runs on the main thread. Encounter and
     * non-patient admin keys feed collectScheduleIdentifiers, and every other key goes to
     * nonEncounterIdentifiers.
     */
    private fun applyIndex(index: Index) {
        _allResources.putAll(index.selectAll())
        val allPatients = _allResources.keys.filter {
            it is EncounterIdentifier || it is NonPatientAdminIdentifier
        }.toSet()
        val department = syncDependencies!!.syncSettings.department
        pendingIdentifiers.addAll(PendedDataResource.collectScheduleIdentifiers(allPatients, department.id))
        nonEncounterIdentifiers.addAll(_allResources.keys.filter {
            it !is EncounterIdentifier && it !is NonPatientAdminIdentifier
        })
        queueSyncOperations()
    }

    override fun runSync() {
        // The index is read off the main thread and applied when the task completes.
        IndexLoadTask { applyIndex(it) }.execute()
    }

    private fun onScheduleDownloadFinished() = onSyncStopped()

    /**
     * True when at least one pended item is not yet Uploaded; a missing entry or an empty set
     * gives false. For example, items {a: Uploaded, b: RecoverableSyncError} give true.
     */
    private fun hasPendingUpload(identifier: Identifier): Boolean {
        return _allResources[identifier]?.any {
            !statusResponder.isInPendingStatus(it, SyncStatus.Uploaded)
        } == true
    }

    /**
     * LinkedHashSet order is kept: each operation goes beneath those already queued, so they run
     * in index order.
     */
    private fun <T : Identifier> enqueueOperations(identifiers: Set<T>, getOperations: (T) -> Queue<SyncOperation>) {
        // Identifiers with nothing left to upload contribute no operations.
        identifiers.filter { hasPendingUpload(it) }.flatMap {
            getOperations(it)
        }.forEach { operations.addLast(it) }
    }

    private fun hasNonRecoverableErrors(): Boolean {
        return _allResources.keys.filterIsInstance<EncounterIdentifier>().any {
            statusResponder.isInPendingStatus(it, SyncStatus.NonRecoverableSyncError)
        }
    }

    /**
     * Reports to the callback before the tracker marks the upload sync complete.
     */
    private fun recordSyncResult(syncResult: SyncResult) {
        callback.onResult(UploadSyncIdentifier.instance, syncResult, true)
        syncTrackerUpdater.completeRunning(UploadSyncIdentifier.instance)
    }

    /**
     * Queued schedules are flushed after the base call so the tracker drops them, and Failed is
     * recorded whatever caused the stop.
     */
    override fun onSyncFinished() {
        super.onSyncFinished()
        scheduleQueue.flush()
        recordSyncResult(SyncResult.Failed)
    }

    /**
     * Reached on normal ends: the queue finishes with items left, downloads are disabled, or the
     * last schedule succeeds.
     */
    override fun onSyncStopped() {
        super.onSyncStopped()
        when (determineSyncResult()) {
            SyncResult.SuccessValidationErrors -> recordSyncResult(SyncResult.SuccessValidationErrors)
            // This path records Failed through onSyncFinished and then reports the affected
            // encounters.
            SyncResult.FailedPatientDeleted -> failNonRecoverableEncounters()
            else -> recordSyncResult(SyncResult.Success)
        }
    }

    /**
     * Records Failed first, then collects each key in NonRecoverableSyncError as an
     * EncounterIdentifier and passes the list to the callback.
     */
    private fun failNonRecoverableEncounters() {
        onSyncFinished()
        val errorIdentifiers = LinkedList<EncounterIdentifier>()

        _allResources.keys.forEach { identifier ->
            if (statusResponder.isInPendingStatus(identifier, SyncStatus.NonRecoverableSyncError)) {
                errorIdentifiers.add(identifier as EncounterIdentifier)
            }
        }

        callback.notifyIdentifiersUpdated(errorIdentifiers)
    }

    /**
     * After the base start, registers this syncer in the tracker as running under the upload sync
     * identifier.
     */
    override fun markStarted() {
        super.markStarted()
        syncTrackerUpdater.startRunning(UploadSyncIdentifier.instance, this)
    }

    companion object {
        /**
         * Marks the upload sync pending, then builds the syncer and passes the connection, server
         * setup and settings to startSync.
         */
        fun start(
            connection: Connection,
            epicSettings: EpicSettings,
            localizer: LocaleFormatting,
            syncTracker: SyncStateTracker,
            syncStatusResponder: SyncOperationStatusResponder,
            patientSyncStatusProvider: EncounterSyncStatusProvider,
            nonPatientAdminSyncStatusProvider: NonPatientAdminSyncStatusProvider,
            encounterSyncCallback: IdentifierSyncListener<ScheduleIdentifier>,
            authoritativeCache: AuthoritativeSyncStatusCacheReader,
            registry: ServerSetup,
            callback: SyncCompletionHandler,
            scheduleDownloadEnabled: Boolean,
        ) {
            // Queue the upload sync in the tracker
            syncTracker.handle.addPending(UploadSyncIdentifier.instance)

            UploadSyncer(
                localizer,
                syncTracker,
                syncStatusResponder,
                patientSyncStatusProvider,
                nonPatientAdminSyncStatusProvider,
                encounterSyncCallback,
                authoritativeCache,
                callback,
                scheduleDownloadEnabled,
            ).startSync(connection, registry, epicSettings)
        }

        /**
         * Reads the index from a new FileResourceStore in the background and passes it to the
         * callback on completion; a null index throws at the non-null assertion.
         */
        class IndexLoadTask(private val callback: (Index) -> Unit) : AsyncTask<Void?, Void?, Index>() {
            override fun doInBackground(vararg params: Void?): Index {
                val resourceSerializer = FileResourceStore.create()
                return resourceSerializer.index
            }

            override fun onPostExecute(index: Index?) {
                super.onPostExecute(index)
                callback(index!!)
            }
        }

        /**
         * Clears the given store, pending state first and then the index, and calls back on
         * completion so schedule download follows.
         */
        class ResourceClearTask(private val _resourceSerializer: ResourceStore, private val callback: () -> Unit) : AsyncTask<Void?, Void?, Unit>() {
            override fun doInBackground(vararg params: Void?) {
                _resourceSerializer.clearPendingState()
                _resourceSerializer.index.clear()
            }

            override fun onPostExecute(result: Unit) {
                super.onPostExecute(result)
                callback()
            }
        }

        /**
         * The single identifier under which this upload sync is tracked and reported; the private
         * constructor makes instance the only copy apart from those made by copy, which returns a
         * new object.
         */
        class UploadSyncIdentifier private constructor() : Identifier() {

            override fun copy(): UploadSyncIdentifier = UploadSyncIdentifier()
            override fun getURI(): String = ""

            companion object {
                val instance = UploadSyncIdentifier()
            }
        }
    }
}
