/*
 * Static helpers that answer sync questions for schedules, encounters and non-patient admins.
 * Status caches are loaded from a ResourceStore and corrected against the files on disk; status
 * items for display merge the pending cache with the authoritative one, and the resulting
 * SyncStatus maps to a color or drawable. Auto-sync decisions combine online mode, department
 * membership, running syncs and per-entry status before triggerAutoSync asks the SyncController
 * for a schedule sync. Several methods fetch the FilePathResolver and FileSerializer singletons
 * from DependencyScope and build a fresh FileResourceStore on each call, so they use whatever
 * those singletons are at call time.
 */
package com.brivitra.haiku.android.infrastructure.sync;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.brivitra.communication.Connection;
import com.brivitra.communication.ContextType;
import com.brivitra.communication.EpicSettings;
import com.brivitra.core.DepartmentRecord;
import com.brivitra.haiku.android.ColorRes;
import com.brivitra.haiku.android.ColorResources;
import com.brivitra.haiku.android.DrawableResources;
import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.profile.settings.schedulesettings.SchedulePreferences;
import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientIdentifier;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;
import com.brivitra.haiku.resources.schedule.NonPatientAdmin;
import com.brivitra.haiku.resources.schedule.NonPatientAdminIdentifier;
import com.brivitra.haiku.resources.schedule.ScheduleAppointment;
import com.brivitra.haiku.resources.schedule.ScheduleEntity;
import com.brivitra.haiku.resources.schedule.ScheduleIdentifier;
import com.brivitra.haiku.resources.schedule.ScheduleResource;
import com.brivitra.haiku.switchboard.io.FileResourceStore;
import com.brivitra.haiku.switchboard.io.ResourceStore;
import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.IndexType;
import com.brivitra.switchboard.io.FilePathResolver;
import com.brivitra.switchboard.resources.ResourceContent;
import com.brivitra.switchboard.resources.sync.AuthoritativeSyncStatusCache;
import com.brivitra.switchboard.resources.sync.PendingSyncStatusCache;
import com.brivitra.switchboard.resources.sync.SyncStatus;
import com.brivitra.switchboard.resources.sync.SyncStatusCacheItem;
import com.brivitra.switchboard.support.DependencyScope;
import com.brivitra.util.io.FileSerializer;
import com.brivitra.util.io.FileUtils;

import design.branding.themes.ColorCompat;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Date;

public class SyncStatusUtils
{
    /**
     * Reports cached content only when the store returns content with a non-null entity; an
     * IOException while reading counts as no content.
     */
    public static boolean hasCachedContent(Identifier _identifier)
    {
        final FilePathResolver currentPathResolver = DependencyScope.getSingleton(FilePathResolver.class);
        final FileResourceStore _currentResourceStore = new FileResourceStore(currentPathResolver, DependencyScope.getSingleton(FileSerializer.class));

        try {
            final ResourceContent _resourceContent = _currentResourceStore.readResource(_identifier, true);
            return _resourceContent != null && _resourceContent.getEntity() != null;
        }
        catch (IOException _exception) {
            //No cached content available
            return false;
        }
    }

    public static void triggerAutoSync(ScheduleIdentifier _scheduleIdentifier, ScheduleEntity _scheduleEntity, HaikuApplication _haikuApplication, HaikuActivity _activity)
    {
        final Connection _connection = _haikuApplication.getEpicConnection();
        final EpicSettings _departmentSettings = _activity.getEpicSettings().getSettingsOfType(ContextType.DEPARTMENT);
        // Auto sync needs application settings, the auto-sync preference, a connection and
        // department settings all present; if any is missing the call ends silently.
        if (_haikuApplication.getEpicSettings() != null &&
                _activity.getEpicSettings().sharedObject(SchedulePreferences.class).getAutoSyncEnabled() &&
                _connection != null && _departmentSettings != null) {

            // Even with everything available, the schedule is synced only when shouldSyncSchedule
            // finds work and allows automatic handling.
            if (!shouldSyncSchedule(_scheduleIdentifier, _scheduleEntity, _haikuApplication, _departmentSettings)) {
                return;
            }

            SyncController _syncController = _haikuApplication.getSyncController();
            // The department settings are passed, the same ones shouldSyncSchedule was given.
            _syncController.startScheduleSyncAll(_scheduleIdentifier,
                    _haikuApplication.getEpicConnection(),
                    _departmentSettings,
                    false,
                    _haikuApplication.getApplicationContext());
        }
    }

    public static AuthoritativeSyncStatusCache createAuthoritativeCache()
    {
        final FilePathResolver currentPathResolver = DependencyScope.getSingleton(FilePathResolver.class);
        final FileSerializer currentFileSerializer = DependencyScope.getSingleton(FileSerializer.class);

        return loadAuthoritativeCache(new FileResourceStore(currentPathResolver, currentFileSerializer));

    }

    /**
     * Returns the authoritative cache from the store, adjusted so its in-memory statuses match
     * what exists on disk.
     */
    public static AuthoritativeSyncStatusCache loadAuthoritativeCache(ResourceStore _serializer)
    {
        AuthoritativeSyncStatusCache _statusCache = _serializer.getAuthoritativeSyncCache();

        //Reset resources whose files are missing, then make sure any transient states are removed
        for (Identifier _identifier : _statusCache.getIdentifiers()) {
            File _file = _serializer.getPathResolver().getFileForAuthoritativeResource(_identifier);
            // An entry whose resource file is gone is reset to NotSynced; for example, an entry
            // marked Synced whose file was deleted now reads NotSynced.
            if (_file == null || !_file.exists()) {
                _statusCache.setStatusForResource(_identifier, SyncStatus.NotSynced);
            }
        }
        // The cache is written back only when clearTransientStates returns true.
        if (_statusCache.clearTransientStates()) {
            _serializer.saveAuthoritativeSyncCache(_statusCache);
        }

        return _statusCache;
    }

    public static int getSyncStatusColor(Context _context, SyncStatus _syncStatus)
    {
        // SyncError, RedirectedEncounter and NonRecoverableSyncError share the error color, Synced
        // and Uploaded share the synced color; only NotSynced uses a plain color resource, the
        // rest come from the theme. A status with no case returns 0.
        switch (_syncStatus) {
            case NotSynced:
                return ContextCompat.getColor(_context, ColorResources.sync_not_synced);
            case SyncError:
            case RedirectedEncounter:
            case NonRecoverableSyncError:
                return ColorCompat.getThemeColor(_context, ColorRes.sync_error);
            case RecoverableSyncError:
                return ColorCompat.getThemeColor(_context, ColorRes.sync_recoverable_error);
            case Synced:
            case Uploaded:
                return ColorCompat.getThemeColor(_context, ColorRes.sync_synced);
            case PendedData:
                return ColorCompat.getThemeColor(_context, ColorRes.sync_pended_data);
        }

        return 0;
    }

    private static SyncStatusCacheItem getEncounterSyncStatus(
            EncounterIdentifier _encounterIdentifier,
            AuthoritativeSyncStatusCache _syncStatusCache,
            EpicSettings _currentSettings,
            OpenPatientSource _source)
    {
        // The authoritative cache is keyed by an open-patient identifier, so the encounter is
        // wrapped with the source, the department from the settings and no lock before the lookup.
        OpenPatientIdentifier.Builder _identifierBuilder = new OpenPatientIdentifier.Builder(_source);
        _identifierBuilder.setEncounterIdentifier(_encounterIdentifier);
        _identifierBuilder.setDepartmentFromSettings(_currentSettings);
        _identifierBuilder.setAcquireLock(false);

        return _syncStatusCache.getSyncStatusFromCache(_identifierBuilder.build());
    }

    private static SyncStatusCacheItem getNonPatientAdminSyncStatus(
            NonPatientAdminIdentifier _nonPatientAdminIdentifier,
            AuthoritativeSyncStatusCache _syncStatusCache)
    {
        return _syncStatusCache.getSyncStatusFromCache(_nonPatientAdminIdentifier);
    }

    /**
     * Returns a drawable id, grouped as in getSyncStatusColor; NonRecoverableSyncError reaches the
     * same error drawable through its own case, and an unmatched status gives 0.
     */
    public static int getSyncStatusTextRes(SyncStatus _syncStatus)
    {
        switch (_syncStatus) {
            case NotSynced:
                return DrawableResources.sync_not_synced;
            case SyncError:
            case RedirectedEncounter:
                return DrawableResources.sync_error;
            case RecoverableSyncError:
                return DrawableResources.sync_recoverable_error;
            case NonRecoverableSyncError:
                return DrawableResources.sync_error;
            case Synced:
            case Uploaded:
                return DrawableResources.sync_synced;
            case PendedData:
                return DrawableResources.sync_pended_data;
        }

        return 0;
    }

    public static PendingSyncStatusCache createPendingCache()
    {
        final FilePathResolver currentPathResolver = DependencyScope.getSingleton(FilePathResolver.class);
        final FileSerializer currentFileSerializer = DependencyScope.getSingleton(FileSerializer.class);

        return loadPendingCache(new FileResourceStore(currentPathResolver, currentFileSerializer));
    }

    public static PendingSyncStatusCache loadPendingCache(ResourceStore _serializer)
    {
        // Same correction as loadAuthoritativeCache, but files are checked in the pending location
        // and the pending cache is the one saved.
        PendingSyncStatusCache _statusCache = _serializer.getPendingSyncCache();

        //Reset resources whose files are missing, then make sure any transient states are removed
        for (Identifier _identifier : _statusCache.getIdentifiers()) {
            File _file = _serializer.getPathResolver().getFileForPendingResource(_identifier);
            if (_file == null || !_file.exists()) {
                _statusCache.setStatusForResource(_identifier, SyncStatus.NotSynced);
            }
        }
        if (_statusCache.clearTransientStates()) {
            _serializer.savePendingSyncCache(_statusCache);
        }

        return _statusCache;
    }

    public static SyncStatusCacheItem getNonPatientAdminStatusItem(NonPatientAdminIdentifier _nonPatientAdminIdentifier,
                                                                   AuthoritativeSyncStatusCache _syncStatusCache,
                                                                   PendingSyncStatusCache _pendingCache)
    {
        // Precedence is unuploaded pending data first, then a pending Uploaded status, then the
        // authoritative cache; a pending entry whose status is NotSynced is reported as
        // PendedData.
        if (hasUnuploadedPending(_nonPatientAdminIdentifier, _pendingCache)) {
            SyncStatus status = _pendingCache.getStatus(_nonPatientAdminIdentifier);

            if (status == SyncStatus.NotSynced) {
                status = SyncStatus.PendedData;
            }
            return new SyncStatusCacheItem(_nonPatientAdminIdentifier, status);
        }
        else if (_pendingCache.getStatus(_nonPatientAdminIdentifier) == SyncStatus.Uploaded) {
            return new SyncStatusCacheItem(_nonPatientAdminIdentifier, SyncStatus.Uploaded);
        }
        else {
            return getNonPatientAdminSyncStatus(_nonPatientAdminIdentifier, _syncStatusCache);
        }
    }

    public static SyncStatusCacheItem getEncounterStatusItem(EncounterIdentifier _encounterIdentifier,
                                                             AuthoritativeSyncStatusCache _syncStatusCache,
                                                             PendingSyncStatusCache _pendingCache,
                                                             EpicSettings _epicSettings)
    {
        // Unlike the non-patient admin case there is no Uploaded branch: without unuploaded
        // pending data the authoritative status is used, looked up with the DownloadSync source.
        if (hasUnuploadedPending(_encounterIdentifier, _pendingCache)) {
            SyncStatus status = _pendingCache.getStatus(_encounterIdentifier);

            if (status == SyncStatus.NotSynced) {
                status = SyncStatus.PendedData;
            }
            return new SyncStatusCacheItem(_encounterIdentifier, status);
        }
        else {
            return getEncounterSyncStatus(_encounterIdentifier, _syncStatusCache, _epicSettings, OpenPatientSource.DownloadSync);
        }
    }

    public static Integer getNonPatientAdminWarning(NonPatientAdminIdentifier _nonPatientAdminIdentifier,
                                                    HaikuApplication _application)
    {
        SyncController _controller = _application.getSyncController();
        // A running sync takes priority over the not-synced warning; null means no warning.
        if (_controller.isRunning(_nonPatientAdminIdentifier)) {
            return StringIds.sync_in_progress;
        }
        else if (needsSync(_controller.getStatus(_nonPatientAdminIdentifier), _application) &&
                !hasCachedContent(_nonPatientAdminIdentifier)) {

            // Returned only when needsSync holds and nothing is cached, so offline mode never
            // produces it.
            return StringIds.content_not_synced;
        }
        return null;
    }

    public static boolean hasPendingFiles()
    {
        final FilePathResolver currentPathResolver = DependencyScope.getSingleton(FilePathResolver.class);

        return FileUtils.containsFile(currentPathResolver.getPendingFolder());
    }

    public static boolean hasDepartmentScheduleEntries(SyncController _controller, EpicSettings epicSettings)
    {
        final DepartmentRecord currentDepartment = epicSettings.getDepartment();
        // No department means no schedules to check, so the answer is false.
        if (currentDepartment == null) {
            return false;
        }

        // Returns on the first synced schedule of the department; an empty list gives false.
        for (ScheduleIdentifier _scheduleIdentifier : ScheduleResource.scheduleIdentifiersFor(currentDepartment.getID())) {
            if (_controller.isSynced(_scheduleIdentifier)) {
                return true;
            }
        }

        return false;
    }

    public static boolean isScheduleInDepartment(ScheduleIdentifier _scheduleIdentifier)
    {
        // Membership is checked against the identifier's own deptID, so this tests that the
        // schedule is among those ScheduleResource lists for its department.
        Collection<ScheduleIdentifier> currentSchedulesInCurrentDepartment = ScheduleResource.scheduleIdentifiersFor(_scheduleIdentifier.deptID);
        return currentSchedulesInCurrentDepartment.contains(_scheduleIdentifier);
    }

    private static boolean hasUnuploadedPending(Identifier _identifier, PendingSyncStatusCache _pendingCache)
    {
        final FilePathResolver currentPathResolver = DependencyScope.getSingleton(FilePathResolver.class);
        final FileSerializer currentFileSerializer = DependencyScope.getSingleton(FileSerializer.class);
        final ResourceStore _currentResourceStore = new FileResourceStore(currentPathResolver, currentFileSerializer);

        // Any identifier that is not an EncounterIdentifier is queried under the NonPatientAdmin
        // index.
        IndexType indexType = _identifier instanceof EncounterIdentifier ? IndexType.Encounter : IndexType.NonPatientAdmin;
        Iterable<? extends Identifier> _pendingIdentifiers = _currentResourceStore.getIndex().query(indexType, _identifier);
        // True as soon as one related pending identifier is not Uploaded; no related identifiers,
        // or all Uploaded, give false.
        for (Identifier _pendingIdentifier : _pendingIdentifiers) {
            if (_pendingCache.getStatus(_pendingIdentifier) != SyncStatus.Uploaded) {
                return true;
            }
        }

        return false;
    }

    public static boolean needsSync(SyncStatusCacheItem _item, HaikuApplication _application)
    {
        boolean _isOnlineMode = _application.isOnlineMode();
        // A null item counts as neither synced nor pended. Online with NotSynced or null gives
        // true, online with Synced or PendedData gives false, and offline always gives false.
        boolean _hasCompletedSync = _item != null && _item.getStatus() == SyncStatus.Synced;
        boolean _hasPendingData = _item != null && _item.getStatus() == SyncStatus.PendedData;
        return _isOnlineMode && !_hasCompletedSync && !_hasPendingData;
    }

    public static boolean isDayScheduleUnsynced(Date epicDate, String deptID, SyncController _controller)
    {
        ScheduleIdentifier scheduleID = ScheduleIdentifier.defaultScheduleForDate(epicDate, deptID);
        // True only when the default schedule for that date and department is not Synced and has
        // no cached content; either a Synced status or cached content makes it false.
        return _controller.getSyncStatusFromCache(scheduleID).getStatus() != SyncStatus.Synced &&
                !hasCachedContent(scheduleID);
    }

    public static void putSyncAndGoOnlineExtra(Intent intent)
    {
        // The same key is read by isSyncAndGoOnlineRequested.
        intent.putExtra("SyncAndGoOnline", true);
    }

    /**
     * This method checks to see if any automatic sync changes are necessary for a schedule
     *
     * @return True if some kind of schedule or patient content update is necessary and can be done automatically, false otherwise
     */
    public static boolean shouldSyncSchedule(ScheduleIdentifier _scheduleIdentifier, ScheduleEntity _scheduleEntity, HaikuApplication _haikuApplication, EpicSettings _epicSettings)
    {
        // Some things are just fast-fail (and even if the schedule requires work, there's no point checking for it)
        if (!canAutoSyncSchedule(_scheduleIdentifier, _haikuApplication)) {
            return false;
        }

        SyncController _syncController = _haikuApplication.getSyncController();
        // Work is already needed when the schedule itself is not Synced.
        boolean _requiresFurtherProcessing = _syncController.getSyncStatusFromCache(_scheduleIdentifier).getStatus() != SyncStatus.Synced;
        for (ScheduleAppointment _scheduleAppointment : _scheduleEntity.appointments) {

            // Appointments with surgery details are not synced automatically.
            if (_scheduleAppointment.surgeryDetails != null) {
                // One appointment with surgery details vetoes the whole schedule, even if the
                // schedule or other entries need syncing.
                return false;
            }

            // Any appointment that still needs syncing requires further processing.
            EncounterIdentifier _encounterIdentifier = ScheduleAppointment.fromAppointment(_scheduleAppointment);
            if (_haikuApplication.getSyncController().isEncounterNotSynced(_encounterIdentifier, _epicSettings)) {
                // The flag is only ever set, never cleared, so one unsynced encounter or
                // non-patient admin is enough; a Synced schedule with one unsynced encounter
                // returns true.
                _requiresFurtherProcessing = true;
            }
        }

        for (NonPatientAdmin _nonPatientAdmin : _scheduleEntity.nonPatientAdmins) {
            NonPatientAdminIdentifier _nonPatientAdminIdentifier = NonPatientAdmin.fromNonPatientAdmin(_nonPatientAdmin);
            if (_haikuApplication.getSyncController().isNotSynced(_nonPatientAdminIdentifier)) {
                _requiresFurtherProcessing = true;
            }
        }

        return _requiresFurtherProcessing;

    }

    /**
     * This method is a shared set of checks for what areas get automatically updated
     */
    public static boolean canAutoSyncSchedule(ScheduleIdentifier _scheduleIdentifier, HaikuApplication _haikuApplication)
    {
        // Automatic sync only happens in offline mode, for a schedule listed in its department,
        // and when that schedule is not already syncing.
        return !_haikuApplication.isOnlineMode() &&
                isScheduleInDepartment(_scheduleIdentifier) &&
                !_haikuApplication.getSyncController().isScheduleRunning(_scheduleIdentifier);
    }

    public static boolean shouldDownloadResources(Identifier parentScheduleIdentifier, Identifier _identifier, HaikuApplication _haikuApplication)
    {
        SyncController _syncController = _haikuApplication.getSyncController();
        // Downloads are allowed only offline and while neither the parent schedule nor the item
        // itself is syncing.
        return !_haikuApplication.isOnlineMode() &&
                !_syncController.isRunning(parentScheduleIdentifier) &&
                !_syncController.isRunning(_identifier);
    }

    /**
     * @return True if the intent requests a sync and go online and the sync controller allows it
     */
    public static boolean isSyncAndGoOnlineRequested(Intent intent, SyncController _syncController)
    {
        // A missing extra reads as false, and even a requested sync is refused while any sync is
        // running.
        final boolean requestSync = intent.getBooleanExtra("SyncAndGoOnline", false);

        return requestSync && !_syncController.isAnySyncing();
    }
}
