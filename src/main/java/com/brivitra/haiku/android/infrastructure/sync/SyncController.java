/*
 * Coordinates sync work for schedules, encounters, non-patient admin items and whole departments,
 * and holds the sync statuses that screens read. There are two status caches: an authoritative
 * cache that is built on a background executor and swapped in on the main thread, and a pending
 * cache for offline changes; notifyCacheChanged writes both to the file resource store. Schedule,
 * encounter and admin starts check for an authenticated connection and for department settings
 * linked to a root context. They also ask the SyncStateTracker about conflicting work, mark the
 * identifier pending, and hand the built operation the shared status responder. The responder
 * writes statuses into the caches and sends status updates to registered listeners on the main
 * thread.
 */
package com.brivitra.haiku.android.infrastructure.sync;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brivitra.communication.ContextType;
import com.brivitra.communication.Connection;
import com.brivitra.communication.EpicSettings;
import com.brivitra.core.DepartmentRecord;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.haiku.resources.schedule.NonPatientAdminIdentifier;
import com.brivitra.haiku.resources.schedule.ScheduleIdentifier;
import com.brivitra.haiku.switchboard.io.FileResourceStore;
import com.brivitra.haiku.switchboard.io.ResourceStore;
import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.IndexType;
import com.brivitra.switchboard.io.FilePathResolver;
import com.brivitra.switchboard.io.FilePathType;
import com.brivitra.switchboard.resources.sync.AuthoritativeSyncStatusCache;
import com.brivitra.switchboard.resources.sync.PendingSyncStatusCache;
import com.brivitra.switchboard.resources.sync.SyncStatus;
import com.brivitra.switchboard.resources.sync.SyncStatusCacheItem;
import com.brivitra.switchboard.resources.sync.operation.SyncOperationStatusResponder;
import com.brivitra.switchboard.support.DependencyScope;
import com.brivitra.util.io.FileSerializer;

import app.config.Environment2;
import app.offline.controller.OfflineChangeListener;
import app.offline.controller.OfflineEntityStore;
import app.resources.registry.ServerSetup;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SyncController implements EncounterSyncStatusProvider, NonPatientAdminSyncStatusProvider {
    private final SyncHost host;

    /**
     * Callbacks into the owning app. prepare runs before each schedule sync is built, and release
     * runs on every authoritative or pended status update. getLocaleFormatting supplies formatting
     * to each built sync. setSyncing is set to true by clearCache and to false as syncs start.
     */
    public interface SyncHost {
        void prepare();

        void release();

        LocaleFormatting getLocaleFormatting();

        void setSyncing(boolean syncing);
    }

    private Context context;

    /**
     * Package-private so CacheUpdateTask can replace it. The constructor starts it as an empty
     * cache, and each initCache swaps in a loaded one later on the main thread.
     */
    AuthoritativeSyncStatusCache authoritativeCache;

    /**
     * Unlike the authoritative cache, initCache replaces this cache synchronously, before it
     * returns.
     */
    private PendingSyncStatusCache pendingCache;

    /**
     * Guarded by its own monitor in addListener, removeListener and postStatus. postStatus copies
     * it, so listeners can be added or removed during a notification.
     */
    private final HashSet<SyncStatusListener> listeners = new HashSet<>();

    /**
     * Passed to every started operation and to the department upload syncer.
     */
    private final ServerSetup syncFactory;

    /**
     * applySettings sets these when a start passes its checks, and reset clears them. finishStart
     * starts each operation with them, and hasDepartmentChanged reads the department from
     * settings.
     */
    private Connection connection;
    private EpicSettings settings;

    /**
     * Bound to the main looper; CacheLoader posts loaded caches through it.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Records which identifiers are pending or running. Every block and running check below reads
     * it, and each built operation gets it as its scope.
     */
    private final SyncStateTracker stateTracker;
    /**
     * Called on the loader executor thread once a new authoritative cache has been built.
     */
    interface CacheCallback {
        void onCacheLoaded(AuthoritativeSyncStatusCache cache);
    }
    /**
     * When an offline entity changes, marks that identifier PendedData in the pending cache
     * through the responder, which also calls host.release and notifies listeners. It then saves
     * both caches. A save failure comes out of onEntityChanged as a RuntimeException.
     */
    public static class PendingDataListener implements OfflineChangeListener {
        private final SyncController cache;

        public PendingDataListener(SyncController cache) {
            this.cache = cache;
        }

        @Override
        public void onEntityChanged(Identifier changed) {
            cache.statusResponder.pendedStatusUpdated(changed, SyncStatus.PendedData);
            cache.notifyCacheChanged();
        }
    }

    /**
     * Maps a schedule identifier to the encounters its latest sync reported; scheduleCallback
     * fills it. An encounter start goes ahead directly only when its schedule's entry contains
     * that encounter.
     */
    private final HashMap<Identifier, Set<EncounterIdentifier>> encounterSyncs = new HashMap<>();
    /**
     * The same mapping for non-patient admin items, used by startNonPatientAdminSyncForSchedule.
     */
    private final HashMap<Identifier, Set<NonPatientAdminIdentifier>> nonPatientSyncs = new HashMap<>();
    /**
     * Given to schedule syncs and to the department upload as their dependency tracker. Each
     * report replaces the whole set for that schedule rather than merging into it. clearCache
     * empties both maps.
     */
    private final IdentifierSyncListener<ScheduleIdentifier> scheduleCallback = new IdentifierSyncListener<ScheduleIdentifier>() {
        @Override
        public void onEncountersSynced(ScheduleIdentifier identifier, Set<EncounterIdentifier> encounterIdentifiers) {
            encounterSyncs.put(identifier, encounterIdentifiers);
        }

        @Override
        public void onNonPatientAdminsSynced(ScheduleIdentifier identifier, Set<NonPatientAdminIdentifier> nonPatientAdminIdentifiers) {
            nonPatientSyncs.put(identifier, nonPatientAdminIdentifiers);
        }
    };

    /**
     * Shared by every sync this controller starts. It writes statuses into the two caches. Only
     * authoritative and pended status updates reach listeners; child identifier updates do not.
     */
    private final SyncOperationStatusResponder statusResponder = new SyncOperationStatusResponder() {
        @Override
        public void authoritativeStatusUpdated(Identifier identifier, SyncStatus status) {
            host.release();
            authoritativeCache.setStatusForResource(identifier, status);
            postStatus(identifier, status);
        }

        @Override
        public void childIdentifiersUpdated(Identifier identifier, Set<Identifier> identifiers) {
            // Records the child identifiers in the authoritative cache and notifies no listeners.
            authoritativeCache.setChildIdentifiers(identifier, identifiers);
        }

        @Override
        public boolean isInPendingStatus(Identifier resource, SyncStatus targetStatus) {
            // Reads only the pending cache. The authoritative status of the resource plays no
            // part.
            SyncStatus status = pendingCache.getStatus(resource);

            return status == targetStatus;
        }

        @Override
        public void pendedStatusUpdated(Identifier identifier, SyncStatus status) {
            host.release();
            pendingCache.setStatusForResource(identifier, status);
            postStatus(identifier, status);
        }

        // Skips a null entry, which the HashSet can hold if addListener was given null.
        private void notifyListener(SyncStatusListener listener, Identifier identifier, SyncStatus status) {
            if (listener != null) {
                listener.notifyStatus(identifier, status);
            }
        }

        private void notifyListeners(Set<SyncStatusListener> listeners, Identifier identifier, SyncStatus status) {
            for (SyncStatusListener listener : listeners) {
                notifyListener(listener, identifier, status);
            }
        }

        // The copy is taken under the listeners lock, so a concurrent add or remove cannot disturb
        // the loop. Listeners are always notified in a later main-looper message, even when the
        // update happens on the main thread.
        private void postStatus(final Identifier identifier, final SyncStatus status) {
            // Snapshot the listeners and notify them on the main thread
            final Set<SyncStatusListener> listeners;
            synchronized (SyncController.this.listeners) {
                listeners = new HashSet<>(SyncController.this.listeners);
            }
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(() -> notifyListeners(listeners, identifier, status));
        }
    };

    /**
     * True only when the resolver returns a root resources folder that exists on disk.
     */
    public boolean hasRootResources() {
        FilePathResolver filePathHelper = DependencyScope.getSingleton(FilePathResolver.class);
        File dataFolder = filePathHelper.getRootResourcesFolder();
        return dataFolder != null && dataFolder.exists();
    }

    /**
     * A missing status item gives false, the same as any status other than NotSynced.
     */
    boolean isNotSynced(NonPatientAdminIdentifier identifier) {
        SyncStatusCacheItem cacheItem = getStatus(identifier);
        return cacheItem != null && cacheItem.getStatus() == SyncStatus.NotSynced;
    }

    /**
     * Uses the encounters last reported for this schedule and returns true if any of them is
     * pending or running. If nothing has been reported yet, it returns false. Example: schedule S
     * reported {E1, E2} and E2 is pending, so the result is true.
     */
    boolean hasPendingEncounter(ScheduleIdentifier identifier) {
        if (encounterSyncs.get(identifier) == null) {
            return false;
        }

        for (EncounterIdentifier encounterIdentifier : encounterSyncs.get(identifier)) {
            if (isRunning(encounterIdentifier)) {
                return true;
            }
        }

        return false;
    }

    boolean isEncounterNotSynced(EncounterIdentifier encounterIdentifier, EpicSettings settings) {
        SyncStatusCacheItem cacheItem = getStatus(encounterIdentifier, settings);
        return cacheItem != null && cacheItem.getStatus() == SyncStatus.NotSynced;
    }

    /**
     * Compares the department of the currently applied settings with the department resolved from
     * the offline settings files. It returns false when no settings are applied or either
     * department is missing, and true only when both exist and their IDs differ. finishStart runs
     * it after applySettings, so the applied settings are those of the start in progress.
     */
    private boolean hasDepartmentChanged() {
        if (settings != null) {
            DepartmentRecord selectedDepartment = resolveDepartment();
            if (selectedDepartment != null) {
                DepartmentRecord previousDepartment = settings.getDepartment();

                if (previousDepartment != null) {
                    return !previousDepartment.getID().equals(selectedDepartment.getID());
                }
            }
        }

        return false;
    }

    /**
     * Static check. userId must be non-empty and targetEnv non-null. After that, only the
     * existence of the data root folder is tested, and the folder lookup uses neither argument.
     */
    public static boolean hasLocalData(String userId, Environment2 targetEnv) {

        if (TextUtils.isEmpty(userId)) {
            return false;
        }

        if (targetEnv == null) {
            return false;
        }

        File folder = DependencyScope.getSingleton(FilePathResolver.class).getRootResourcesFolder(FilePathType.Data);

        return folder != null && folder.exists();
    }


    /**
     * True while anything is pending or running in the tracker.
     */
    public boolean isSyncing() {
        return stateTracker.hasRunning() || stateTracker.hasPending();
    }

    /**
     * Blocked when this identifier is already pending or running, or when any running syncer that
     * provides dependencies reports its sync as not running yet. Such a syncer blocks every
     * identifier, not only its own.
     */
    public boolean isBlocked(Identifier identifier) {
        if (stateTracker.isRunning(identifier) || stateTracker.isPending(identifier)) {
            return true;
        }

        // A running syncer with dependencies that are not running yet also blocks new syncs
        for (BaseSyncer syncer : stateTracker.getRunningSyncers()) {
            // Only syncers that implement SyncDependenciesProvider can block other identifiers
            // this way.
            if (syncer instanceof SyncDependenciesProvider) {
                if (!((SyncDependenciesProvider)syncer).isSyncRunning()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * The same test as isSyncing. startDepartmentSync uses it to refuse to start while anything is
     * queued or running.
     */
    public boolean isAnySyncing() {
        return stateTracker.hasRunning() || stateTracker.hasPending();
    }

    /**
     * Counts pending as running, so a queued identifier is treated as busy.
     */
    boolean isRunning(Identifier identifier) {
        return stateTracker.isRunning(identifier) || stateTracker.isPending(identifier);
    }

    public boolean isScheduleRunning(ScheduleIdentifier identifier) {
        return isRunning(identifier);
    }

    /**
     * Checks the context types before storing anything, so a bad type throws and leaves the
     * previous connection and settings in place. rootSettings is only checked, never stored.
     */
    private void applySettings(Connection connection,
                               EpicSettings rootSettings, EpicSettings departmentSettings) {

        if (rootSettings.getType() != ContextType.ROOT && rootSettings.getType() != ContextType.SYNC) {
            throw new IllegalArgumentException("The root settings must have a context type of ROOT OR SYNC.");
        }

        if (departmentSettings.getType() != ContextType.DEPARTMENT) {
            throw new IllegalArgumentException("The department settings must have a context type of DEPARTMENT.");
        }

        this.connection = connection;
        this.settings = departmentSettings;
    }

    /**
     * Builds a schedule purge over a read-only view of the authoritative cache, with its own
     * resource store and the shared responder, and runs it. callback goes to the purge runner.
     */
    public void syncAll(Function0<Unit> callback) {
        ResourceStore resourceStore = FileResourceStore.create();
        SchedulePurge purge = new SchedulePurge(authoritativeCache.toReadOnly(), resourceStore, statusResponder);
        PurgeUtilsKt.runPurge(purge, callback);
    }

    /**
     * For each resource indexed under this encounter, removes its offline entity and prints any
     * failure. The finally block marks the resource Uploaded in the pending cache and notifies
     * listeners whether or not the removal worked. Both caches are then saved once, after the
     * loop.
     */
    public void uploadEncounter(EncounterIdentifier patient) {
        FilePathResolver filePathHelper = DependencyScope.getSingleton(FilePathResolver.class);
        FileSerializer serializer = DependencyScope.getSingleton(FileSerializer.class);
        ResourceStore resourceStore = new FileResourceStore(filePathHelper, serializer);

        for(Identifier identifier : resourceStore.getIndex().query(IndexType.Encounter, patient)) {
            try {
                OfflineEntityStore.remove(resourceStore, identifier, resourceStore.readResource(identifier, false).getEntity());
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                statusResponder.pendedStatusUpdated(identifier, SyncStatus.Uploaded);
            }
        }

        // Store the entire modified state
        notifyCacheChanged();
    }

    /**
     * Builds the cache on the executor thread. CacheLoader then posts it to the main thread, where
     * CacheUpdateTask installs it. If building the cache throws, the exception is only printed and
     * the callback is never called.
     */
    private void loadCacheAsync(ExecutorService ex, SyncStatusCallback callback) {
        CacheCallback cb = new CacheLoader(this, callback, ex);
        ex.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AuthoritativeSyncStatusCache cache = SyncStatusUtils.createAuthoritativeCache();
                    cb.onCacheLoaded(cache);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * When initCache returns, the pending cache is already replaced, but the authoritative cache
     * arrives later on the main thread. Each call creates a new single-thread executor, which
     * CacheUpdateTask shuts down.
     */
    public void initCache(SyncStatusCallback ui) throws IOException {

        ExecutorService ex = Executors.newSingleThreadExecutor();

        loadCacheAsync(ex, ui);

        pendingCache = SyncStatusUtils.createPendingCache();
    }

    /**
     * Sends every identifier in the authoritative cache through the responder as NotSynced. Each
     * one therefore also calls host.release and queues a listener notification.
     */
    private void markAllNotSynced() {

        for (Identifier id : authoritativeCache.getIdentifiers()) {
            statusResponder.authoritativeStatusUpdated(id, SyncStatus.NotSynced);
        }
    }

    /**
     * Writes both caches to a new file resource store. Any save failure is rethrown unchecked.
     */
    void notifyCacheChanged() {
        try {
            ResourceStore resourceStore = FileResourceStore.create();
            resourceStore.saveAuthoritativeSyncCache(authoritativeCache);
            resourceStore.savePendingSyncCache(pendingCache);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Starts with empty caches and an empty tracker. Stored statuses appear only after initCache.
     */
    public SyncController(Context context, ServerSetup syncFactory, SyncHost host) {
        this.context = context;
        this.stateTracker = new SyncStateTracker();
        this.authoritativeCache = new AuthoritativeSyncStatusCache();
        this.pendingCache = new PendingSyncStatusCache();

        this.syncFactory = syncFactory;

        this.host = host;
    }

    /**
     * Refused when the context is the application and it is using offline resources. Otherwise it
     * sets the host syncing flag, forgets what schedules reported, marks every known identifier
     * NotSynced (which notifies listeners), and then reloads both caches.
     */
    public void clearCache() {

        if (context instanceof HaikuApplication && ((HaikuApplication)context).isUsingOfflineResources()) {
            throw new IllegalStateException("Cannot clear cache while in offline mode");
        }

        host.setSyncing(true);
        encounterSyncs.clear();
        nonPatientSyncs.clear();

        markAllNotSynced();

        try {
            // With a null callback, nothing is told when the reloaded cache arrives. An
            // IOException is only printed.
            initCache(null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public Connection getConnection() {
        return connection;
    }

    @Override
    public SyncStatusCacheItem getStatus(EncounterIdentifier encounterIdentifier, EpicSettings departmentSettings) {
        return SyncStatusUtils.getEncounterStatusItem(encounterIdentifier, authoritativeCache, pendingCache, departmentSettings);
    }

    @Override
    public SyncStatusCacheItem getStatus(NonPatientAdminIdentifier nonPatientAdminIdentifier) {
        return SyncStatusUtils.getNonPatientAdminStatusItem(nonPatientAdminIdentifier, authoritativeCache, pendingCache);
    }

    public SyncStatusCacheItem getSyncStatusFromCache(ScheduleIdentifier cacheID) {
        return authoritativeCache.getSyncStatusFromCache(cacheID);
    }

    /**
     * Requires the id to be in the cache with a non-null status equal to Synced.
     */
    public boolean isSynced(Identifier id) {
        return authoritativeCache.contains(id)
                && authoritativeCache.getStatus(id) != null
                && authoritativeCache.getStatus(id).equals(SyncStatus.Synced);
    }

    /**
     * Returns the live set itself, not a copy, and without taking its lock.
     */
    public Set<SyncStatusListener> getListeners() {
        return listeners;
    }

    public boolean hasStoredSyncStatus() {
        return SyncStatusUtils.hasPendingFiles();
    }

    /**
     * True while changes made offline are still waiting to be uploaded.
     */
    public boolean hasCachedData() {
        return hasStoredSyncStatus();
    }

    public void addListener(SyncStatusListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }
    public void removeListener(SyncStatusListener listener) { synchronized (listeners) { listeners.remove(listener); } }

    /**
     * Clears connection and settings. Afterwards getConnection returns null and
     * hasDepartmentChanged returns false until the next start applies settings.
     */
    void reset() {
        this.connection = null;
        this.settings = null;
    }

    /**
     * Throws on an unauthenticated connection, on settings that are not in department context, or
     * when no root settings are linked. Returns false when the item is blocked. Otherwise it
     * either starts the admin sync directly or falls back to a schedule sync.
     */
    public boolean startNonPatientAdminSyncForSchedule(Identifier scheduleIdentifier,
                                                       NonPatientAdminIdentifier nonPatientAdminIdentifier, Connection connection,
                                                       EpicSettings currentSettings, Context context) {

        if (!Connection.isAuthenticated(connection)) {
            throw new IllegalStateException("Cannot begin a sync without an authenticated connection.");
        }

        if (currentSettings == null || currentSettings.getType() != ContextType.DEPARTMENT) {
            throw new IllegalArgumentException("Settings must be in the department context to start a sync.");
        }

        EpicSettings rootSettings = currentSettings.getSettingsOfType(ContextType.ROOT);

        if (rootSettings == null) {
            throw new IllegalArgumentException("Department settings must be linked to a synced department context to start a sync.");
        }

        if (isBlocked(nonPatientAdminIdentifier)) {
            return false;
        }

        Set<NonPatientAdminIdentifier> nonPatientList = nonPatientSyncs.get(scheduleIdentifier);

        // A direct start needs the schedule to have reported this item and to be Synced in the
        // authoritative cache. In any other case, a ScheduleIdentifier gets a schedule sync whose
        // patient filter holds only null; any other identifier type returns false.
        if (nonPatientList == null ||
                !nonPatientList.contains(nonPatientAdminIdentifier) ||
                !SyncStatus.Synced.equals(authoritativeCache.getStatus(scheduleIdentifier))) {

            // If the schedule hasn't been synced, sync the schedule instead
            if (scheduleIdentifier instanceof ScheduleIdentifier) {
                return startScheduleSyncForEncounter((ScheduleIdentifier) scheduleIdentifier, connection, currentSettings, null, context);
            }

            return false;
        }

        // Settings are applied only after every check passes, so a refused or redirected start
        // leaves the previous connection and settings.
        applySettings(connection, rootSettings, currentSettings);

        LocaleFormatting format = host.getLocaleFormatting();
        // The sync starts from the item's current authoritative status, reports through
        // statusResponder, uses stateTracker as its scope, and finishes through a completion
        // handler bound to this controller.
        NonPatientAdminSync sync = (NonPatientAdminSync) new NonPatientAdminSync.NonPatientAdminSyncBuilder()
                .setIdentifier(nonPatientAdminIdentifier)
                .setApplication(format)
                .setResponder(statusResponder)
                .setCallback(new SyncCompletionHandler(this, context))
                .setScope(stateTracker)
                .setStatus(authoritativeCache.getStatus(nonPatientAdminIdentifier))
                .build();

        return finishStart(nonPatientAdminIdentifier, sync);
    }

    /**
     * Same checks and flow as the admin start, but the fallback schedule sync is filtered to this
     * encounter. Example: schedule S is Synced and reported {E1}; asking for E2 starts a schedule
     * sync for S filtered to {E2}.
     */
    public boolean startEncounterSyncForSchedule(Identifier scheduleIdentifier,
                                             EncounterIdentifier encounterIdentifier, Connection connection,
                                             EpicSettings currentSettings, Context context) {

        if (!Connection.isAuthenticated(connection)) {
            throw new IllegalStateException("Cannot begin a sync without an authenticated connection.");
        }

        if (currentSettings == null || currentSettings.getType() != ContextType.DEPARTMENT) {
            throw new IllegalArgumentException("Settings must be in the department context to start a sync.");
        }

        EpicSettings rootSettings = currentSettings.getSettingsOfType(ContextType.ROOT);

        if (rootSettings == null) {
            throw new IllegalArgumentException("Department settings must be linked to a synced department context to start a sync.");
        }

        if (isBlocked(encounterIdentifier)) {
            return false;
        }

        Set<EncounterIdentifier> encounterList = encounterSyncs.get(scheduleIdentifier);

        // The schedule must have reported this encounter and be Synced before the encounter sync
        // can start directly.
        if (encounterList == null ||
                !encounterList.contains(encounterIdentifier) ||
                !SyncStatus.Synced.equals(authoritativeCache.getStatus(scheduleIdentifier))) {

            // If the schedule hasn't been opened, open it and sync the encounter
            if (scheduleIdentifier instanceof ScheduleIdentifier) {
                return startScheduleSyncForEncounter((ScheduleIdentifier) scheduleIdentifier, connection, currentSettings, encounterIdentifier, context);
            }

            return false;
        }

        applySettings(connection, rootSettings, currentSettings);

        LocaleFormatting format = host.getLocaleFormatting();
        OpenPatientSync sync = (OpenPatientSync) new OpenPatientSync.OpenPatientSyncBuilder()
                .setIdentifier(encounterIdentifier)
                .setApplication(format)
                .setResponder(statusResponder)
                .setCallback(new SyncCompletionHandler(this, context))
                .setScope(stateTracker)
                .setStatus(authoritativeCache.getStatus(encounterIdentifier))
                .build();

        return finishStart(encounterIdentifier, sync);
    }

    /**
     * Shared by both public schedule starts. startScheduleSyncAll passes an empty patient filter
     * and startScheduleSyncForEncounter passes a one-element filter.
     */
    private boolean startScheduleSync(ScheduleIdentifier identifier, Connection connection,
                                  EpicSettings currentSettings,
                                  boolean isFullSync, Set<EncounterIdentifier> patientFilter, Context context) {

        if (!Connection.isAuthenticated(connection)) {
            throw new IllegalStateException("Cannot begin a sync without an authenticated connection.");
        }

        if (currentSettings == null || currentSettings.getType() != ContextType.DEPARTMENT) {
            throw new IllegalArgumentException("Settings must be in the department context to start a sync.");
        }

        EpicSettings actualSettings = currentSettings.getSettingsOfType(ContextType.ROOT);

        if (actualSettings == null) {
            throw new IllegalArgumentException("Department settings must be linked to a root context to start a sync.");
        }

        // Refuses only when this schedule itself is pending or running. Unlike the item starts, it
        // does not call isBlocked.
        if (isScheduleRunning(identifier)) {
            return false;
        }

        // host.prepare runs before settings are applied and before the sync is built.
        host.prepare();

        applySettings(connection, actualSettings, currentSettings);

        LocaleFormatting format = host.getLocaleFormatting();
        // This controller acts as both the patient and the admin status cache for the sync, and
        // scheduleCallback receives the encounters and admin items that the sync reports.
        ScheduleSync.ScheduleSyncBuilder builder = new ScheduleSync.ScheduleSyncBuilder()
                .setIdentifier(identifier)
                .setApplication(format)
                .setResponder(statusResponder)
                .setPatientStatusCache(this)
                .setAdminStatusCache(this)
                .setFullSync(isFullSync)
                .setPatientFilter(patientFilter)
                .setCallback(new SyncCompletionHandler(this, context))
                .setScope(stateTracker)
                .setDependencyTracker(scheduleCallback)
                .setStatus(authoritativeCache.getStatus(identifier))
                .setAuthoritativeStatusReader(authoritativeCache.toReadOnly());

        ScheduleSync sync = (ScheduleSync) builder.build();

        return finishStart(identifier, sync);
    }

    public boolean startScheduleSyncForEncounter(ScheduleIdentifier identifier,
                                                    Connection connection, EpicSettings currentSettings,
                                                 EncounterIdentifier patientId, Context context) {
        // Collections.singleton turns a null patientId into a one-element set holding null.
        return startScheduleSync(identifier, connection, currentSettings, false,
                Collections.singleton(patientId), context);
    }

    public boolean startScheduleSyncAll(ScheduleIdentifier identifier,
                                                    Connection connection, EpicSettings currentSettings,
                                                    boolean isFullSync, Context context) {

        return startScheduleSync(identifier, connection, currentSettings, isFullSync,
                new HashSet<>(), context);
    }

    /**
     * Checks only the settings context and root link here, and refuses while any sync is pending
     * or running. No identifier is marked pending here; the upload syncer gets the tracker,
     * responder, caches, dependency tracker and completion handler directly.
     */
    public boolean startDepartmentSync(
            Connection connection, EpicSettings currentSettings, Context context) {

        if (currentSettings.getType() != ContextType.DEPARTMENT) {
            throw new IllegalArgumentException("Settings must be in the department context to start a sync.");
        }

        EpicSettings actualSettings = currentSettings.getSettingsOfType(ContextType.ROOT);

        if (actualSettings == null) {
            throw new IllegalArgumentException("Department settings must be linked to a root context to start a sync.");
        }

        if (isAnySyncing()) {
            return false;
        }

        // A full sync is requested exactly when an automatic purge is not due.
        boolean isFullSync = !PurgeUtilsKt.isAutoPurgeDue();

        host.setSyncing(false);

        UploadSyncer.Companion.start(connection, currentSettings,
                host.getLocaleFormatting(), stateTracker, statusResponder,
                this,
                this, scheduleCallback, authoritativeCache.toReadOnly(),
                syncFactory,
                new SyncCompletionHandler(this, context), isFullSync);

        return true;
    }

    /**
     * Order of steps: clear the host syncing flag, clear the cache if the department differs from
     * the stored one, mark the identifier pending, then start. clearCache sets the flag back to
     * true and throws in offline mode, which stops the start.
     */
    private boolean finishStart(Identifier identifier, BaseSyncOperation<?> sync) {

        host.setSyncing(false);

        if (hasDepartmentChanged()) {
            clearCache();
        }

        // The tracker's startRunning requires the identifier to be pending first. On internal
        // builds, addPending throws for an identifier that is already pending.
        stateTracker.getHandle().addPending(identifier);

        sync.startSync(getConnection(), syncFactory, settings);

        return true;
    }

    /**
     * Prefers the department from the stored department-context settings and falls back to the
     * root-context settings. Returns null if neither file gives a department.
     */
    private DepartmentRecord resolveDepartment() {

        FilePathResolver filePathHelper = DependencyScope.getSingleton(FilePathResolver.class);
        FileSerializer serializer = DependencyScope.getSingleton(FileSerializer.class);

        EpicSettings currentSettings = SyncSettingsFiles.loadEpicSettings(SyncSettingsFiles.SettingsPurpose.Offline, filePathHelper, ContextType.DEPARTMENT, serializer);
        EpicSettings globalSettings = SyncSettingsFiles.loadEpicSettings(SyncSettingsFiles.SettingsPurpose.Offline, filePathHelper, ContextType.ROOT, serializer);

        DepartmentRecord currentDepartment = currentSettings != null ? currentSettings.getDepartment() : null;
        DepartmentRecord globalDepartment = globalSettings != null ? globalSettings.getDepartment() : null;

        return (currentDepartment == null) ? globalDepartment : currentDepartment;
    }
}
