/*
 * Moves the app into offline mode from cached data. goOffline checks, in order, for an offline
 * account, for no sync in progress when syncCheckRequired is set, for an encrypting serializer and
 * for a decrypted cipher key. It then saves the current root and department settings as online
 * copies and asks the sync controller to initialize its cache with an OfflineSyncCallback. When
 * invoked, that callback loads the offline settings, builds and applies a new context and locale,
 * then either logs out or enters offline mode and starts an audit session. Most failures are
 * reported through the OfflineTransitionCallback and stop the transition; a serializer without
 * encryption throws instead.
 */
package com.brivitra.haiku.android;

import androidx.annotation.NonNull;

import com.brivitra.android.EpicApplicationContext;
import com.brivitra.communication.ContextType;
import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.android.OfflineTransitionCallback.OfflineTransitionCallbackDefaults;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.LocalizedFormatter;
import com.brivitra.haiku.android.infrastructure.LocalizedFormatter2;
import com.brivitra.haiku.android.infrastructure.sync.SyncController;
import com.brivitra.haiku.android.infrastructure.sync.SyncSettingsFiles;
import com.brivitra.haiku.android.infrastructure.sync.SyncStatusCallback;
import com.brivitra.haiku.android.login.UnlockedCredentials;
import com.brivitra.haiku.resources.audit.AuditLogger;
import com.brivitra.haiku.resources.audit.AuditSessionEntity;
import com.brivitra.haiku.resources.audit.CurrentSession;
import com.brivitra.haiku.resources.audit.LogEventsEntity;
import com.brivitra.haiku.switchboard.io.FileResourceStore;
import com.brivitra.switchboard.AuditIdentifier;
import com.brivitra.switchboard.io.FilePathResolver;
import com.brivitra.switchboard.resources.sync.AuthoritativeSyncStatusCache;
import com.brivitra.switchboard.support.DependencyScope;
import com.brivitra.util.io.EncryptedObjectStore;
import com.brivitra.util.io.FileSerializer;
import app.offline.controller.OfflineEntityStore;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

public final class OfflineSwitcher {

    /**
     * When true, goOffline refuses to start while syncing, and the callback builds the context
     * with the activity's connection. When false, sync state is not checked and the context is
     * built from the settings alone.
     */
    private final boolean syncCheckRequired;

    /**
     * Passed to onOnlineStateChanged and also picks the audit branch: false starts a session log,
     * true creates a pending log file if none exists.
     */
    private final boolean auditEnabled;

    private final OfflineTransitionCallback callback;

    private final HaikuActivity activity;

    private final HaikuApplication application;

    public OfflineSwitcher(boolean syncCheckRequired, boolean auditEnabled,
                           @NonNull OfflineTransitionCallback callback,
                           @NonNull HaikuActivity activity,
                           @NonNull HaikuApplication application) {
        this.syncCheckRequired = syncCheckRequired;
        this.auditEnabled = auditEnabled;
        this.callback = callback;
        this.activity = activity;
        this.application = application;
    }

    public void goOffline() {
        // The account supplies the cipher key below, so its absence ends the transition before
        // anything is changed.
        UnlockedCredentials credentials = application.getOfflineAccount();
        if (credentials == null) {
            OfflineTransitionCallbackDefaults.onOfflineTransitionFailed(
                    callback,
                    OfflineTransitionFailure.NoVerifiedAccount
            );
            return;
        }

        if (syncCheckRequired) {
            SyncController controller = application.getSyncManager();
            if (controller.isSyncing()) {
                OfflineTransitionCallbackDefaults.onOfflineTransitionFailed(
                        callback,
                        OfflineTransitionFailure.SyncPreventingOfflineSwitch
                );
                return;
            }
        }

        // Both come from DependencyScope singletons; the same serializer writes the online
        // settings here and later reads the offline ones in the callback.
        FileSerializer fileSerializer = DependencyScope.getSingleton(FileSerializer.class);
        FilePathResolver filePathResolver = DependencyScope.getSingleton(FilePathResolver.class);
        EncryptedObjectStore store = fileSerializer instanceof EncryptedObjectStore
          ? (EncryptedObjectStore)fileSerializer : null;
        // Throws rather than reporting through the callback, so callers see an exception for this
        // case only.
        if (store == null) {
            throw new IllegalStateException("Cannot go offline with a serialize that does not "
                    + "support encryption.");
        }

        // The key is set on the store before any settings are saved, so the saves below go through
        // a store that already has it.
        byte[] key = credentials.decryptCipherKey();
        if (key != null) {
            store.setEncryptionKey(key);
        } else {
            OfflineTransitionCallbackDefaults.onOfflineTransitionFailed(
                    callback,
                    OfflineTransitionFailure.NoCipherKey
            );
            return;
        }

        EpicSettings appSettings = activity.getEpicSettings();

        // A missing activity settings object or settings type skips that save silently; the
        // transition continues either way.
        if (appSettings != null) {
            EpicSettings rootSettings = appSettings.getSettingsOfType(ContextType.ROOT);
            if (rootSettings != null) {
                SyncSettingsFiles.saveEpicSettings(
                        SyncSettingsFiles.SettingsPurpose.Online,
                        filePathResolver,
                        rootSettings,
                        fileSerializer
                );
            }
        }

        if (appSettings != null) {
            EpicSettings deptSettings = appSettings.getSettingsOfType(ContextType.DEPARTMENT);
            if (deptSettings != null) {
                SyncSettingsFiles.saveEpicSettings(
                        SyncSettingsFiles.SettingsPurpose.Online,
                        filePathResolver,
                        deptSettings,
                        fileSerializer
                );
            }
        }

        // The dead throw only makes the IOException catch legal Java; at run time the catch is
        // reached only by an IOException from initCache, reported as CacheDeserializationFailure.
        try {
            // initCache may throw IOException without declaring it.
            if (false) {
                throw (IOException) null;
            }
            // goOffline returns once initCache is called; everything else happens in the callback,
            // so success is signalled only through onOnlineStateChanged.
            SyncController controller = application.getSyncManager();
            controller.initCache(
                    new OfflineSyncCallback(filePathResolver, fileSerializer)
            );
        } catch (IOException e) {
            callback.onOfflineTransitionFailed(
                    OfflineTransitionFailure.CacheDeserializationFailure,
                    e
            );
        }
    }

    /**
     * Finishes the transition when the sync controller reports its status cache; the cache
     * argument itself is not read.
     */
    public final class OfflineSyncCallback implements SyncStatusCallback {

        private final FilePathResolver resolver;
        private final FileSerializer serializer;

        public OfflineSyncCallback(@NonNull FilePathResolver resolver,
                                   @NonNull FileSerializer serializer) {
            this.resolver = resolver;
            this.serializer = serializer;
        }

        @Override
        public void onStatusCacheUpdated(AuthoritativeSyncStatusCache cache) {
            // Both the root and department offline settings must be cached. If either is missing,
            // the transition fails with EpicSettingsNotCached before any context or mode changes.
            EpicSettings offlineSettings = SyncSettingsFiles.loadEpicSettings(
                    SyncSettingsFiles.SettingsPurpose.Offline,
                    resolver,
                    ContextType.ROOT,
                    serializer
            );
            if (offlineSettings != null) {
                EpicSettings deptSettings = SyncSettingsFiles.loadEpicSettings(
                        SyncSettingsFiles.SettingsPurpose.Offline,
                        resolver,
                        ContextType.DEPARTMENT,
                        serializer
                );

                if (deptSettings != null) {
                    // Built from the department and root offline settings and used for every
                    // department value applied to the activity.
                    EpicSettings deptOffline = new EpicSettings(deptSettings, offlineSettings);

                    EpicApplicationContext context;
                    if (syncCheckRequired) {
                        context = EpicApplicationContext.createRootWithConnection(
                                activity.getEpicConnection(),
                                offlineSettings
                        );
                    } else {
                        context = EpicApplicationContext.createRoot(offlineSettings);
                    }
                    // The application and the activity get the same new context, and the session
                    // timeout is started from the root offline settings.
                    application.setApplicationContext(context);
                    application.startSessionTimeout(offlineSettings);

                    activity.setApplicationContext(context);
                    activity.applyDepartmentContext(
                            deptOffline.getDepartment(),
                            deptOffline._settings,
                            deptOffline.getSecurityPointProvider(),
                            deptOffline.getMenuActionProvider(),
                            deptOffline.getSettingsProvider(),
                            false
                    );

                    // Cached locale settings are optional; without them, a formatter for the
                    // activity's application context is used.
                    LocalizedFormatter localeSettings = SyncSettingsFiles.loadLocaleSettings(
                            resolver,
                            serializer
                    );
                    if (localeSettings == null) {
                        //  Default to a formatter for the application context.
                        localeSettings = new LocalizedFormatter2(activity.getApplicationContext());
                    }
                    application.applyLocaleSettings(localeSettings);

                    OfflineTransitionCallback controllerCallback = callback;
                    // Checked only after the context and locale are applied. Returning here skips
                    // enterOfflineMode, the audit session and onOnlineStateChanged.
                    if (controllerCallback.shouldStayOffline()) {
                        application.logout();
                        return;
                    }

                    application.enterOfflineMode();

                    // start an audit session
                    AuditSessionEntity session = new AuditSessionEntity();
                    session.start = new Date();
                    session.userID = deptOffline.getUserID();
                    session.departmentID = deptOffline.getDepartment().getID();
                    session.events = new ArrayList<>();

                    // The session is registered as current before either audit branch runs.
                    DependencyScope.getSingleton(CurrentSession.class).setSession(session);

                    if (!auditEnabled) {
                        AuditLogger.startSessionLog(session);
                    } else {
                        // Create an empty pending log for this user if none exists yet.
                        File logFile = resolver.getFileForPendingResource(
                                new AuditIdentifier(session.userID)
                        );

                        // An existing pending log file is left as it is, so the empty log is
                        // written only the first time for a user.
                        if (!logFile.exists()) {
                            LogEventsEntity logEventsEntity = new LogEventsEntity();

                            logEventsEntity.entryCounter = 0;
                            logEventsEntity.identifier = new AuditIdentifier(session.userID);
                            logEventsEntity.sessions = new ArrayList<>();
                            logEventsEntity.loginFailures = new ArrayList<>();

                            // The empty log is stored under the same AuditIdentifier whose pending
                            // file was checked above.
                            FileResourceStore fileStore = new FileResourceStore(resolver, serializer);

                            OfflineEntityStore.putBlocking(
                                    fileStore,
                                    logEventsEntity.identifier,
                                    logEventsEntity
                            );
                        }
                    }

                    // Signals success, passing auditEnabled as isPendingAuditAllowed.
                    controllerCallback.onOnlineStateChanged(auditEnabled);
                } else {
                    OfflineTransitionCallbackDefaults.onOfflineTransitionFailed(
                            callback,
                            OfflineTransitionFailure.EpicSettingsNotCached
                    );
                }
            } else {
                OfflineTransitionCallbackDefaults.onOfflineTransitionFailed(
                        callback,
                        OfflineTransitionFailure.EpicSettingsNotCached
                );
            }
        }
    }
}
