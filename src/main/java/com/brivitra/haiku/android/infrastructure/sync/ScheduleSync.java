/*
 * Syncs one day's schedule, then the patient encounters and non-patient admin items it lists.
 * runSync runs a schedule purge, then downloads the schedule or, when a patient filter is set,
 * reuses the cached schedule if it holds every filtered encounter. For today's date the next day's
 * default schedule is downloaded and saved first. processSchedule fills a patient queue and an
 * admin queue and sets pendingCount; up to four patients start at once, admins start only after
 * the patient queue empties, and each completion callback starts the next item or ends the sync.
 * Both end paths save the schedule and settings to disk first, then call themselves again.
 */
package com.brivitra.haiku.android.infrastructure.sync;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.haiku.android.infrastructure.CacheLocalizer;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.haiku.android.infrastructure.sync.BaseSyncer.SyncResult;
import com.brivitra.communication.ContextType;
import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.haiku.resources.schedule.NonPatientAdmin;
import com.brivitra.haiku.resources.schedule.NonPatientAdminIdentifier;
import com.brivitra.haiku.resources.schedule.ScheduleAppointment;
import com.brivitra.haiku.resources.schedule.ScheduleEntity;
import com.brivitra.haiku.resources.schedule.ScheduleIdentifier;
import com.brivitra.haiku.switchboard.io.SyncTimestampStore;
import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.io.FilePathResolver;
import com.brivitra.switchboard.resources.ResourceContent;
import com.brivitra.switchboard.resources.sync.AuthoritativeSyncStatusCacheReader;
import com.brivitra.switchboard.resources.sync.AuthoritativeSyncStatusUpdateCallback;
import com.brivitra.switchboard.resources.sync.BasicSynchronizableResource;
import com.brivitra.switchboard.resources.sync.SyncStatus;
import com.brivitra.switchboard.resources.sync.SyncStatusCacheItem;
import com.brivitra.switchboard.resources.sync.operation.DownloadOperation;
import com.brivitra.switchboard.resources.sync.operation.InlineSaveToDiskOperation;
import com.brivitra.switchboard.resources.sync.operation.SaveToDiskOperation;
import com.brivitra.switchboard.resources.sync.operation.SyncOperationStatusResponder;
import com.brivitra.switchboard.support.DependencyScope;
import com.brivitra.util.DateUtil;
import com.brivitra.util.io.FileSerializer;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;
import java.util.TimeZone;

import kotlin.Unit;

/**
 * Sync operation that syncs an entire schedule.
 * <br>
 * Given one {@link ScheduleIdentifier}, this sync will query for the
 * whole schedule, and queue up syncs for each patient in the day schedule.
 * For today's schedule, it will also download and save a default schedule for a later date.
 */
public class ScheduleSync extends BaseSyncOperation<ScheduleIdentifier> implements SyncDependenciesProvider {


    /**
     * Read by shouldSyncPatient to skip encounters already Synced unless fullSync is set, and by
     * getSuccessStatus to find RecoverableSyncError results among completed patients.
     */
    @NonNull
    private final EncounterSyncStatusProvider patientStatusCache;

    /**
     * Read only through shouldSyncNonPatientAdmin, and only when no patient filter is set.
     */
    @NonNull
    private final NonPatientAdminSyncStatusProvider adminStatusCache;

    /**
     * Encounters added to the tracker as pending but not yet started; processSchedule fills it,
     * startPatientSync drains it, and onSyncFinished removes whatever is left from the tracker.
     */
    @NonNull
    private final Queue<EncounterIdentifier> patientQueue = new LinkedList<>();

    /**
     * Patients started but not yet reported back; onPatientSyncComplete ends the sync once this is
     * empty and the completed count cannot reach pendingCount.
     */
    @NonNull
    private final Set<EncounterIdentifier> activePatientIdentifiers = new HashSet<>();

    /**
     * Holds only patients whose result isSuccess, so a failed patient keeps this count below
     * pendingCount; also drives shouldNotify and getSuccessStatus.
     */
    @NonNull
    private final Set<EncounterIdentifier> completedPatientIdentifiers = new HashSet<>();

    /**
     * Admin identifiers waiting to start; they are started only after the patient queue has
     * drained.
     */
    @NonNull
    private final Queue<NonPatientAdminIdentifier> nonPatientAdminQueue = new LinkedList<>();

    /**
     * Admin syncs in flight; when a failure arrives and this is empty, the whole sync finishes.
     */
    @NonNull
    private final Set<NonPatientAdminIdentifier> activeNonPatientAdmins = new HashSet<>();

    /**
     * Successful admin syncs; added to the completed patient count and compared with pendingCount
     * to decide when to stop.
     */
    @NonNull
    private final Set<NonPatientAdminIdentifier> completedNonPatientAdmins = new HashSet<>();

    /**
     * Told which encounters and admins a schedule identifier contains, both for this schedule and
     * for the next-day default schedule.
     */
    @NonNull
    private final IdentifierSyncListener dependencyTracker;

    /**
     * Handed to SchedulePurge, which runSync runs before any download.
     */
    @NonNull
    private final AuthoritativeSyncStatusCacheReader authoritativeStatusReader;

    /**
     * While false, onSyncStopped, and onSyncFinished once a schedule was received, start a
     * background save instead of ending; the save sets this on the main thread and calls them
     * again. Also decides what getFailureStatus returns.
     */
    private boolean savedToDisk = false;

    // Set once the schedule has been received from the server.
    private boolean receivedSchedule = false;

    /**
     * Fields left unset reach the constructor as null, and fullSync defaults to false; a null
     * patient filter becomes an empty set there.
     */
    public static class ScheduleSyncBuilder extends Builder<ScheduleIdentifier, ScheduleSync, ScheduleSyncBuilder> {

        @Nullable
        private EncounterSyncStatusProvider patientStatusCacheField;

        @Nullable
        private NonPatientAdminSyncStatusProvider adminStatusCacheField;

        private boolean fullSyncField;

        @Nullable
        private Set<EncounterIdentifier> patientFilterField;

        @Nullable
        private IdentifierSyncListener dependencyTrackerField;

        @Nullable
        private AuthoritativeSyncStatusCacheReader authoritativeStatusReaderField;

        @Override
        public ScheduleSyncBuilder self() {
            return this;
        }

        /**
         * The identifier must be a ScheduleIdentifier, or ClassCastException is thrown.
         */
        public BaseSyncOperation<ScheduleIdentifier> build() {
            return new ScheduleSync(
                    getIdentifier(),
                    getApplication(),
                    getResponder(),
                    patientStatusCacheField,
                    adminStatusCacheField,
                    fullSyncField,
                    patientFilterField,
                    getCallback(),
                    getScope(),
                    getStatus(),
                    dependencyTrackerField,
                    authoritativeStatusReaderField);
        }

        public ScheduleSyncBuilder setAuthoritativeStatusReader(@NonNull final AuthoritativeSyncStatusCacheReader reader) {
            authoritativeStatusReaderField = reader;
            return this;
        }

        public ScheduleSyncBuilder setDependencyTracker(final IdentifierSyncListener tracker) {
            dependencyTrackerField = tracker;
            return self();
        }

        public ScheduleSyncBuilder setFullSync(boolean fullSync) {
            fullSyncField = fullSync;
            return self();
        }

        public ScheduleSyncBuilder setAdminStatusCache(NonPatientAdminSyncStatusProvider cache) {
            adminStatusCacheField = cache;
            return self();
        }

        /**
         * A non-empty filter limits patient syncs to these encounters, turns off schedule-listed
         * admin syncs, and makes runSync throw if fullSync is also set.
         */
        public ScheduleSyncBuilder setPatientFilter(@Nullable Set<EncounterIdentifier> filter) {
            patientFilterField = filter;
            return self();
        }

        public ScheduleSyncBuilder setPatientStatusCache(EncounterSyncStatusProvider patientCache) {
            patientStatusCacheField = patientCache;
            return self();
        }
    }

    /**
     * When true, shouldSyncPatient and shouldSyncNonPatientAdmin ignore the status caches and sync
     * everything listed.
     */
    private final boolean fullSync;

    /**
     * Never null: the constructor stores an empty set for null and otherwise a new HashSet copy,
     * so later changes to the caller's set do not reach here.
     */
    @Nullable
    private final Set<EncounterIdentifier> patientFilter;

    // Kept track to verify that all the patient/admin syncs return before considering the sync successful.
    private int pendingCount = 0;

    /**
     * Result handler for the main schedule download. An error goes straight to onSyncFinished with
     * receivedSchedule still false, so nothing is saved and the schedule is marked SyncError if
     * the sync had started.
     */
    private final DownloadOperation.Callback downloadCallback = new DownloadOperation.Callback() {
        @Override
        public void onResourceError() {
            onSyncFinished();
        }

        @Override
        public void onResourceUpdated(@NonNull final ResourceContent<? extends Entity> resource) {
            // A missing entity or one that is not a ScheduleEntity is handled like a download
            // error.
            if (resource == null || resource.getEntity() == null || !(resource.getEntity() instanceof ScheduleEntity)) {
                onSyncFinished();
                return;
            }

            receivedSchedule = true;

            final ScheduleEntity schedule = (ScheduleEntity) resource.getEntity();
            // Today's schedule also fetches the default schedule first.
            if (DateUtil.todayUtc().equals(getIdentifier().date)) {
                downloadDefaultScheduleThenSave((ScheduleEntity) resource.getEntity());
            } else {
                processSchedule(schedule);
            }
        }
    };

    /**
     * Set as the callback of every OpenPatientSync this operation builds, so each patient result
     * reaches onPatientSyncComplete.
     */
    private final OperationCallback patientCallback = (identifier, syncSuccessType, successful) -> {
        onPatientSyncComplete(identifier, syncSuccessType, successful);
    };


    /**
     * Set as the callback of every NonPatientAdminSync this operation builds.
     */
    private final OperationCallback adminCallback = (identifier, syncSuccessType, successful) -> {
        onNonPatientAdminSyncComplete(identifier, syncSuccessType, successful);
    };

    /**
     * Passed to InlineSaveToDiskOperation when the schedule is saved; it forwards child
     * identifiers and status changes to the responder.
     */
    private final AuthoritativeSyncStatusUpdateCallback authoritativeCallback = new AuthoritativeSyncStatusUpdateCallback() {
        @Override
        public void childDependenciesUpdated(@NonNull Identifier identifier, @NonNull Set<Identifier> set) {
            getResponder().childIdentifiersUpdated(identifier, set);
        }

        @Override
        public void updateStatus(@NonNull Identifier identifier, @NonNull SyncStatus syncStatus) {
            getResponder().authoritativeStatusUpdated(identifier, syncStatus);
        }
    };

    ScheduleSync(@NonNull final ScheduleIdentifier identifier,
                 @NonNull final LocaleFormatting localizer,
                 @NonNull final SyncOperationStatusResponder responder,
                 @NonNull final EncounterSyncStatusProvider patientStatusCache,
                 @NonNull final NonPatientAdminSyncStatusProvider adminStatusCache,
                 final boolean fullSync,
                 @Nullable final Set<EncounterIdentifier> patientFilter,
                 @Nullable final OperationCallback finishedCallback,
                 @NonNull final SyncStateTracker scope,
                 @NonNull final SyncStatus initialStatus,
                 @NonNull IdentifierSyncListener dependencyTracker,
                 @NonNull AuthoritativeSyncStatusCacheReader authoritativeStatusReader) {
        super(identifier, localizer, responder, finishedCallback, scope, initialStatus);
        this.patientStatusCache = patientStatusCache;
        this.adminStatusCache = adminStatusCache;
        this.fullSync = fullSync;
        this.patientFilter = patientFilter == null ? new HashSet<>() : new HashSet<>(patientFilter);
        this.dependencyTracker = dependencyTracker;
        this.authoritativeStatusReader = authoritativeStatusReader;
    }

    /**
     * Used both for unfiltered syncs and as the fallback for filtered ones. The timestamp touch is
     * asynchronous and is not awaited before the download starts; the result arrives in
     * downloadCallback.
     */
    private void downloadSchedule() {
        // touch the sync timestamp.
        final SyncTimestampStore timestampStore = SyncTimestampStore.create(getResourceSerializer().getPathResolver());
        timestampStore.touchAsync();

        final DownloadOperation download = new DownloadOperation(getIdentifier(), getServer());
        download.execute(downloadCallback);
    }

    /**
     * Precondition: the admin queue is non-empty, otherwise IllegalStateException. Moves one
     * identifier from the queue into the active set, then gives the built child sync and this
     * operation to BaseSyncer.companion.propagateDependencies.
     */
    private void startNonPatientAdminSync() {
        if (nonPatientAdminQueue.isEmpty()) {
            throw new IllegalStateException("Tried starting a non-patient admin sync but none are left.");
        }

        // Pull an admin off the queue and load it into the active set.
        final NonPatientAdminIdentifier poll = nonPatientAdminQueue.poll();
        activeNonPatientAdmins.add(poll);

        final NonPatientAdminSync.NonPatientAdminSyncBuilder builder = new NonPatientAdminSync.NonPatientAdminSyncBuilder()
                .setIdentifier(poll)
                .setApplication(getLocalizer())
                .setResponder(getResponder())
                .setCallback(adminCallback)
                .setScope(getSyncTracker());

        BaseSyncer.companion.propagateDependencies(this, builder.build());
    }

    /**
     * Same pattern as startNonPatientAdminSync, but for one queued encounter with patientCallback
     * as the child's callback; throws IllegalStateException on an empty queue.
     */
    private void startPatientSync() {
        if (patientQueue.isEmpty()) {
            throw new IllegalStateException("Tried starting a patient sync but none are left.");
        }

        // Pull a patient off the open patient list and load it into the alive set.
        final EncounterIdentifier identifier = patientQueue.poll();
        activePatientIdentifiers.add(identifier);

        final OpenPatientSync.OpenPatientSyncBuilder builder = new OpenPatientSync.OpenPatientSyncBuilder()
                .setIdentifier(identifier)
                .setApplication(getLocalizer())
                .setResponder(getResponder())
                .setCallback(patientCallback)
                .setScope(getSyncTracker());

        BaseSyncer.companion.propagateDependencies(this, builder.build());
    }

    /**
     * With nothing queued, this goes to onSyncStopped, which saves to disk before stopping.
     */
    private void startNextNonPatientAdminSyncs() {
        // If we have no more admins, we're done.
        if (nonPatientAdminQueue.isEmpty()) {
            onSyncStopped();
            return;
        }

        // Caps the first batch at four: with 6 admins queued, 4 start now and the other 2 start
        // one at a time as successful admins complete.
        final int syncsToRun = Math.min(nonPatientAdminQueue.size(), 4);

        for (int i = 0; i < syncsToRun; i++) {
            startNonPatientAdminSync();
        }
    }

    /**
     * Patients always go before admins; admins start here only when no patients were queued,
     * otherwise from onPatientSyncComplete once the patient queue is empty.
     */
    private void startNextPatientSyncs() {
        if (patientQueue.isEmpty()) {
            startNextNonPatientAdminSyncs();
            return;
        }

        // With 3 patients queued all 3 start; with 10, 4 start and each completion starts one
        // more, keeping up to four in flight.
        final int syncsToRun = Math.min(patientQueue.size(), 4);

        for (int i = 0; i < syncsToRun; i++) {
            startPatientSync();
        }
    }

    private void syncScheduleOrFiltered() {
        if (patientFilter.isEmpty()) {
            downloadSchedule();
        } else {
            fetchFilteredSchedule();
        }
    }

    /**
     * Uses the cached schedule if it holds every filtered encounter; otherwise downloads the schedule.
     */
    @SuppressLint("StaticFieldLeak")
    private void fetchFilteredSchedule() {
        // The cache read runs in doInBackground; the decision in onPostExecute runs on the main
        // thread, where the download or processSchedule begins.
        new AsyncTask<Void, Void, ScheduleEntity>() {

            // Example: filter {A, B} against a cached schedule listing only A returns false, so
            // the schedule is downloaded instead.
            private boolean containsAllFilteredEncounters(ScheduleEntity entity) {
                final Set<EncounterIdentifier> encounterIdentifiers = toEncounterIdentifiers(entity.appointments);

                for (EncounterIdentifier patientFilterIdentifier : patientFilter) {
                    if (!encounterIdentifiers.contains(patientFilterIdentifier)) {
                        return false;
                    }
                }

                return true;
            }

            @NonNull
            private Set<EncounterIdentifier> toEncounterIdentifiers(@Nullable ScheduleAppointment[] appointments) {
                final Set<EncounterIdentifier> identifiers = new HashSet<>();

                if (appointments == null) {
                    return identifiers;
                }

                for (ScheduleAppointment appointment : appointments) {
                    identifiers.add(ScheduleAppointment.fromAppointment(appointment));
                }

                return identifiers;
            }

            @Nullable
            private ScheduleEntity loadCachedSchedule() {
                ResourceContent content = null;
                try {
                    // Synchronously fetch the ScheduleEntity currently stored in our cache.
                    content = getResourceSerializer().readResource(getIdentifier(), true);
                } catch (IOException e) {
                    // Not available; fall through and return null.
                }

                if (content != null
                        && content.getEntity() instanceof ScheduleEntity
                        && content.getClass().isAssignableFrom(ScheduleEntity.class)) {
                    return (ScheduleEntity) content.getEntity();
                }

                return null;
            }

            @Override
            protected ScheduleEntity doInBackground(Void... params) {
                // An empty filter returns null without reading the cache, which also leads to a
                // download.
                if (patientFilter.isEmpty()) {
                    return null;
                }

                return loadCachedSchedule();
            }

            @Override
            protected void onPostExecute(ScheduleEntity cachedSchedule) {
                if (cachedSchedule == null || !containsAllFilteredEncounters(cachedSchedule)) {
                    downloadSchedule();
                } else {
                    processSchedule(cachedSchedule);
                }
            }

        }.execute();
    }

    /**
     * Builds the default schedule identifier for the day after the identifier's date, using UTC
     * and the same department. On success it records that schedule's dependencies and saves it to
     * disk, then processes today's schedule; on download error it processes today's schedule at
     * once.
     */
    private void downloadDefaultScheduleThenSave(final ScheduleEntity schedule) {
        // Create an identifier for the default schedule at the rolled-forward date.
        final ScheduleIdentifier scheduleId = ScheduleIdentifier.defaultScheduleForDate(
                DateUtil.addToDate(getIdentifier().date, Calendar.DAY_OF_YEAR, 1, TimeZone.getTimeZone("UTC")), getIdentifier().deptID);

        // Run a download for that schedule.
        final DownloadOperation download = new DownloadOperation(scheduleId, getServer());
        download.execute(new DownloadOperation.Callback() {
            @Override
            public void onResourceUpdated(@NonNull final ResourceContent<? extends Entity> resourceContent) {
                // Only dependencies are recorded for the default schedule; its appointments are
                // not queued for sync here.
                updateDependencies(scheduleId, (ScheduleEntity) resourceContent.getEntity());
                new SaveToDiskOperation(
                        getResourceSerializer(),
                        getServer(),
                        new BasicSynchronizableResource(scheduleId, null),
                        (identifier, status) -> { }).execute(queue -> processSavedSchedule(schedule, queue));
            }

            @Override
            public void onResourceError() {
                processSchedule(schedule);
            }

            // Do not continue patient syncs until we have this saved to disk.
            private void processSavedSchedule(@Nullable final ScheduleEntity schedule, @Nullable final Queue queue) {
                processSchedule(schedule);
            }
        });
    }

    /**
     * Runs once per received or cached schedule: records dependencies, queues eligible patients
     * and admins, marking each as pending in the tracker, sets pendingCount, and starts patient
     * syncs.
     */
    private void processSchedule(@Nullable ScheduleEntity schedule) {
        updateDependencies(getIdentifier(), schedule);

        if (schedule != null && schedule.appointments != null) {
            for (ScheduleAppointment appointment : schedule.appointments) {
                final EncounterIdentifier identifier = ScheduleAppointment.fromAppointment(appointment);

                // Skips encounters outside a non-empty filter, and without a filter skips those
                // already Synced unless fullSync is set.
                if (!shouldSyncPatient(identifier)) {
                    continue;
                }

                // Patients are deduplicated only against this queue, so an appointment listed
                // twice is queued once; admins below are also checked against the tracker.
                if (!patientQueue.contains(identifier)) {
                    // The pending mark is made before queueing so that onSyncFinished can remove
                    // it again if the patient never starts.
                    getSyncTrackerUpdater().addPending(identifier);
                    patientQueue.offer(identifier);
                }
            }
        }

        // The pending admin is queued only when its UUID is non-empty and a date is present; it
        // does not go through shouldSyncNonPatientAdmin, so the filter and status cache do not
        // apply to it.
        if (schedule != null && schedule.schedulePendingAdminInfo != null &&
                schedule.schedulePendingAdminInfo.pendingAdminInfo != null &&
                !TextUtils.isEmpty(schedule.schedulePendingAdminInfo.pendingAdminInfo.pendingAdminUUID) &&
                schedule.schedulePendingAdminInfo.pendingAdminInfo.date != null) {
            final NonPatientAdminIdentifier.NonPatientAdminIdentifierBuilder adminBuilder = new NonPatientAdminIdentifier.NonPatientAdminIdentifierBuilder();
            adminBuilder.setAdminUUID(schedule.schedulePendingAdminInfo.pendingAdminInfo.pendingAdminUUID);
            adminBuilder.setDate(schedule.schedulePendingAdminInfo.pendingAdminInfo.date);
            // Unlike schedule-listed admins, this identifier takes its employee id from the
            // current user's settings and is marked as a download sync.
            adminBuilder.setEmpId(getSettings().getUserID());
            adminBuilder.setDownloadSync(true);
            final NonPatientAdminIdentifier adminIdentifier = adminBuilder.build();

            // Skipped if already queued here or already pending or running in the tracker.
            if (!nonPatientAdminQueue.contains(adminIdentifier) && !getSyncTracker().isPending(adminIdentifier) && !getSyncTracker().isRunning(adminIdentifier)) {
                getSyncTrackerUpdater().addPending(adminIdentifier);
                nonPatientAdminQueue.offer(adminIdentifier);
            }
        }

        if (schedule != null && schedule.nonPatientAdmins != null) {
            for (NonPatientAdmin admin : schedule.nonPatientAdmins) {
                final NonPatientAdminIdentifier identifier = NonPatientAdmin.fromNonPatientAdmin(admin, true);

                if (!shouldSyncNonPatientAdmin(identifier)) {
                    continue;
                }

                if (!nonPatientAdminQueue.contains(identifier) && !getSyncTracker().isPending(identifier) && !getSyncTracker().isRunning(identifier)) {
                    getSyncTrackerUpdater().addPending(identifier);
                    nonPatientAdminQueue.offer(identifier);
                }
            }
        }

        // Example: 5 patients and 2 admins give 7, the number of successful completions needed to
        // stop cleanly. With 0, startNextPatientSyncs falls through to onSyncStopped.
        pendingCount = patientQueue.size() + nonPatientAdminQueue.size();
        startNextPatientSyncs();
    }

    /**
     * @param id the encounter identifier to get the status of
     * @return whether or not the patient is synced
     */
    private boolean isPatientSynced(EncounterIdentifier id) {
        // A missing cache item counts as not synced, so such a patient is queued.
        final SyncStatusCacheItem statusCacheItem = patientStatusCache.getStatus(id, getSettings());
        return (statusCacheItem != null && statusCacheItem.getStatus() == SyncStatus.Synced);
    }

    private boolean isNonPatientAdminSynced(NonPatientAdminIdentifier id) {
        final SyncStatusCacheItem statusCacheItem = adminStatusCache.getStatus(id);
        return (statusCacheItem != null && statusCacheItem.getStatus() == SyncStatus.Synced);
    }

    /**
     * Only isSuccess results are counted as completed. A queued patient replaces the finished one;
     * once the queue is empty and completed patients plus queued admins equal pendingCount, one
     * admin starts (5 of 5 patients plus 2 admins equals 7); with no admins and every patient done
     * the sync stops; otherwise, once no patients are running, it finishes. Example: 3 patients
     * with one failure give 2 of 3, so the last completion calls onSyncFinished and any queued
     * admins never start.
     */
    private void onPatientSyncComplete(Identifier identifier, SyncResult syncSuccessType, boolean successful) {
        final EncounterIdentifier encounterIdentifier = (EncounterIdentifier) identifier;
        activePatientIdentifiers.remove(encounterIdentifier);

        if (syncSuccessType.isSuccess()) {
            completedPatientIdentifiers.add(encounterIdentifier);
        }

        if (!patientQueue.isEmpty()) {
            startPatientSync();
        } else if (completedPatientIdentifiers.size() + nonPatientAdminQueue.size() == pendingCount && !nonPatientAdminQueue.isEmpty()) {
            // run the non-patient admins now with the leftover slots.
            startNonPatientAdminSync();
        } else if (completedPatientIdentifiers.size() == pendingCount) {
            // Schedule sync work is complete.
            onSyncStopped();
        } else if (activePatientIdentifiers.isEmpty()) {
            // No patient syncs are left running, so finish.
            onSyncFinished();
        }
    }

    /**
     * Only a successful admin starts the next queued one or ends the sync through the count. A
     * failure starts nothing more and finishes the sync only when no admin is still running.
     */
    private void onNonPatientAdminSyncComplete(Identifier identifier, SyncResult syncSuccessType, boolean successful) {
        final NonPatientAdminIdentifier adminIdentifier = (NonPatientAdminIdentifier) identifier;
        activeNonPatientAdmins.remove(adminIdentifier);

        if (syncSuccessType.isSuccess()) {
            completedNonPatientAdmins.add(adminIdentifier);

            if (!nonPatientAdminQueue.isEmpty()) {
                // Example: 5 completed patients plus 2 completed admins equals pendingCount 7, so
                // the sync stops; a patient that failed earlier keeps this sum short, and the sync
                // finishes once no admins are active.
                startNonPatientAdminSync();
            } else if (completedPatientIdentifiers.size() + completedNonPatientAdmins.size() == pendingCount) {
                // start our stop process only after we know all non-patient admins have finished.
                onSyncStopped();
            } else if (activeNonPatientAdmins.isEmpty()) {
                onSyncFinished();
            }
        } else if (activeNonPatientAdmins.isEmpty()) {
            onSyncFinished();
        }
    }

    /**
     * pendingCount is set only in processSchedule, so this is true once a processed schedule has
     * queued at least one patient or admin.
     */
    @Override
    public boolean isSyncRunning() {
        return pendingCount > 0;
    }

    /**
     * Precondition: fullSync together with a non-empty patient filter throws
     * IllegalStateException. Otherwise the purge runs first and startScheduleSync is passed as its
     * completion action.
     */
    @Override
    public void runSync() {
        if (this.fullSync && !patientFilter.isEmpty()) {
            throw new IllegalStateException("Cannot force full sync when we have patients in the sync filter.");
        }

        PurgeUtilsKt.runPurge(
                new SchedulePurge(authoritativeStatusReader, getResourceSerializer(), getResponder()),
                this::startScheduleSync
        );
    }

    /**
     * Returns Unit so that the method reference fits the Kotlin function type expected by
     * runPurge.
     */
    private Unit startScheduleSync() {
        syncScheduleOrFiltered();
        return Unit.INSTANCE;
    }

    /**
     * Saves the schedule resource and the settings in the background,
     * then stops or finishes the sync.
     */
    @SuppressLint("StaticFieldLeak")
    private void saveAndLoadReferenceData(final boolean stopSync) {
        // The schedule resource and the ROOT and DEPARTMENT settings, plus locale settings when
        // the localizer is a CacheLocalizer, are written in doInBackground; onPostExecute then
        // runs on the main thread.
        final AsyncTask<Void, Void, Void> saveReferenceTask = new AsyncTask<Void, Void, Void>() {

            private void saveScheduleResource() {
                final BasicSynchronizableResource resource = new BasicSynchronizableResource(getIdentifier(), null);
                final InlineSaveToDiskOperation saveOp = new InlineSaveToDiskOperation(getResourceSerializer(), getServer(), resource, authoritativeCallback);
                // Status goes through authoritativeCallback, so the completion callback has
                // nothing to do.
                saveOp.execute((queue) -> { /* no-op */ });
            }

            private void saveSettings() {
                final SyncSettingsFiles.SettingsPurpose saveSettingsPurpose = SyncSettingsFiles.SettingsPurpose.Offline;
                final FileSerializer serializer = DependencyScope.getSingleton(FileSerializer.class);
                final FilePathResolver pathResolver = DependencyScope.getSingleton(FilePathResolver.class);
                SyncSettingsFiles.saveEpicSettings(saveSettingsPurpose, pathResolver, getSettings().getSettingsOfType(ContextType.ROOT), serializer);
                SyncSettingsFiles.saveEpicSettings(saveSettingsPurpose, pathResolver, getSettings().getSettingsOfType(ContextType.DEPARTMENT), serializer);
                final LocaleFormatting localizer = getLocalizer();
                if (localizer instanceof CacheLocalizer) {
                    SyncSettingsFiles.saveLocaleSettings(pathResolver, (CacheLocalizer) localizer, serializer);
                }
            }

            @Override
            protected Void doInBackground(Void... voids) {
                saveScheduleResource();
                saveSettings();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // Must be set before calling onSyncStopped or onSyncFinished so that those
                // overrides reach the base class instead of saving again.
                savedToDisk = true;

                if (stopSync) {
                    onSyncStopped();
                } else {
                    onSyncFinished();
                }
            }
        };

        saveReferenceTask.execute();
    }

    /**
     * A non-empty filter overrides both fullSync and the status cache. Example: filter {A} with A
     * already Synced still returns true for A, and false for any other encounter.
     */
    private boolean shouldSyncPatient(final EncounterIdentifier identifier) {
        if (!patientFilter.isEmpty()) {
            return patientFilter.contains(identifier);
        }

        return fullSync || !isPatientSynced(identifier);
    }

    /**
     * With a filter set, schedule-listed admins are never synced.
     */
    private boolean shouldSyncNonPatientAdmin(final NonPatientAdminIdentifier identifier) {
        if (!patientFilter.isEmpty()) {
            return false;
        }

        return fullSync || !isNonPatientAdminSynced(identifier);
    }

    /**
     * Three stages: a received but unsaved schedule is saved first and this method is called again
     * afterwards; a started sync that never saved reports SyncError; then queued but unstarted
     * items are removed from the tracker before the base class finishes.
     */
    @Override
    protected void onSyncFinished() {
        if (!savedToDisk && receivedSchedule) {
            // We haven't done enough to call this a success yet.
            // So, let's save to disk and call us done at that point.

            saveAndLoadReferenceData(false);
            return;
        }

        // If we finish without saving to disk,
        // we need to update the status that we're calling a failure.
        if (isStarted() && !savedToDisk) {
            // Example: a failed main download leaves receivedSchedule false, so the save is
            // skipped and this error status is sent.
            getResponder().authoritativeStatusUpdated(getIdentifier(), SyncStatus.SyncError);
        }

        // Make sure we untrack any items we meant to sync, but never did.
        final Iterator<EncounterIdentifier> patientsIterator = patientQueue.iterator();
        // Removal goes through the iterator, so the queue is emptied while the tracker drops each
        // pending mark.
        while (patientsIterator.hasNext()) {
            getSyncTrackerUpdater().removePending(patientsIterator.next());
            patientsIterator.remove();
        }

        final Iterator<NonPatientAdminIdentifier> adminsIterator = nonPatientAdminQueue.iterator();
        while (adminsIterator.hasNext()) {
            getSyncTrackerUpdater().removePending(adminsIterator.next());
            adminsIterator.remove();
        }

        super.onSyncFinished();
    }

    /**
     * Unlike onSyncFinished, this saves even when no schedule was received, then ends through the
     * base class once savedToDisk is true.
     */
    @Override
    public void onSyncStopped() {
        if (!savedToDisk) {
            // Save the schedule and reference data before stopping.
            saveAndLoadReferenceData(true);
            return;
        }

        super.onSyncStopped();
    }

    /**
     * Both sets are always reported, even for a null schedule, in which case both are empty.
     */
    private void updateDependencies(@NonNull ScheduleIdentifier identifier, ScheduleEntity schedule) {
        final Set<EncounterIdentifier> encounterIdentifierSet = new HashSet<>();

        if (schedule != null && schedule.appointments != null) {

            for (ScheduleAppointment s : schedule.appointments) {
                encounterIdentifierSet.add(ScheduleAppointment.fromAppointment(s));
            }
        }

        dependencyTracker.onEncountersSynced(identifier, encounterIdentifierSet);

        final Set<NonPatientAdminIdentifier> nonPatientAdminIdentifierSet = new HashSet<>();
        if (schedule != null && schedule.nonPatientAdmins != null) {

            for (NonPatientAdmin a : schedule.nonPatientAdmins) {
                nonPatientAdminIdentifierSet.add(NonPatientAdmin.fromNonPatientAdmin(a, true));
            }
        }

        dependencyTracker.onNonPatientAdminsSynced(identifier, nonPatientAdminIdentifierSet);
    }

    /**
     * Returns FailedIncomplete once the save has completed and null before it.
     */
    @Override
    protected SyncResult getFailureStatus() {
        // Once saved to disk, the schedule sync is reported as incomplete.
        return savedToDisk ? SyncResult.FailedIncomplete : null;
    }

    /**
     * Checks completed patients only, since failed ones are not in the set; the first
     * RecoverableSyncError found returns SuccessValidationErrors, and otherwise the result is
     * null.
     */
    @Override
    protected SyncResult getSuccessStatus() {
        // Only patients whose sync completed are checked. One RecoverableSyncError is enough to report
        // validation errors.
        for (EncounterIdentifier encounter : completedPatientIdentifiers) {
            final SyncStatusCacheItem statusCacheItem = patientStatusCache.getStatus(encounter, getSettings());
            if (statusCacheItem != null && statusCacheItem.getStatus() == SyncStatus.RecoverableSyncError) {
                return SyncResult.SuccessValidationErrors;
            }
        }

        return null;
    }

    /**
     * Notifies only when at least one patient sync succeeded; admin results do not count.
     */
    @Override
    protected boolean shouldNotify() {
        return !completedPatientIdentifiers.isEmpty();
    }
}
