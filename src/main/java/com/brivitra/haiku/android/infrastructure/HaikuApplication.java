/*
 * Holds the app-wide session state: the offline account whose keys drive local file storage, which
 * resource server (online or offline) answers resource requests, the session timeout, and small
 * registries that screens use to notify each other and pass objects along. onCreate builds the
 * helpers and a SyncController whose host callbacks rebuild the dependency scope while syncing.
 * refreshResolver must run whenever the offline account changes, because it rebuilds the shared
 * dependency scope and the offline server from that account's keys. onConnect creates the online
 * server, while enterOfflineMode and exitOfflineMode flip which provider getResourceClientProvider
 * returns. Session expiry compares elapsedRealtime with a start stamp; touchSession moves the
 * stamp, and a scheduled job (API 23+) or a handler task checks it. logout and resetSession tear
 * the session down, finish the activities and relaunch the app when it is initialized.
 */
package com.brivitra.haiku.android.infrastructure;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.webkit.WebStorage;
import android.widget.Toast;

import androidx.lifecycle.LifecycleObserver;

import com.brivitra.android.ComponentLifecycleCallbacks;
import com.brivitra.android.EpicApplication;
import com.brivitra.android.EpicApplicationContext;
import com.brivitra.android.HandlerDispatchQueue;
import com.brivitra.barcoding.BarcodeReader;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandLifecycleListener;
import com.brivitra.communication.CommandOwner;
import com.brivitra.communication.Connection;
import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.configuration.ConfigurationManager;
import com.brivitra.haiku.android.infrastructure.activities.MessageDialogHelper;
import com.brivitra.haiku.android.infrastructure.clipboard.ClipboardCache;
import com.brivitra.haiku.android.infrastructure.clipboard.ClipboardMonitor;
import com.brivitra.haiku.android.infrastructure.serialization.SerializerFactory;
import com.brivitra.haiku.android.infrastructure.service.TimeoutService;
import com.brivitra.haiku.android.infrastructure.sync.PurgeUtilsKt;
import com.brivitra.haiku.android.infrastructure.sync.SyncController;
import com.brivitra.haiku.android.infrastructure.sync.SyncController.SyncHost;
import com.brivitra.haiku.android.infrastructure.sync.SyncSettingsFiles;
import com.brivitra.haiku.android.infrastructure.webviewbrowser.TimeZoneReceiver;
import com.brivitra.haiku.android.infrastructure.webviewbrowser.TimeZoneReceiver.TimeZoneListener;
import com.brivitra.haiku.android.login.OfflineAccountStore;
import com.brivitra.haiku.android.login.OfflineCredentials;
import com.brivitra.haiku.android.login.UnlockedCredentials;
import com.brivitra.haiku.android.profile.ProfilePhotoStore;
import com.brivitra.haiku.android.syncmanager.NetworkStateMonitor;
import com.brivitra.haiku.android.syncmanager.SignInManager;
import com.brivitra.haiku.android.useractionlog.ActivityTracker;
import com.brivitra.haiku.resources.audit.AuditEventType;
import com.brivitra.haiku.resources.audit.AuditLogger;
import com.brivitra.haiku.resources.audit.CurrentSession;
import com.brivitra.login.LoginController;
import com.brivitra.login.LoginIdStore;
import com.brivitra.login.subsequentauth.CheckPinInfoStore;
import com.brivitra.pushnotifications.SignalRPushNotificationService;
import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.concurrent.DispatchQueue;
import com.brivitra.switchboard.io.FilePathResolver;
import com.brivitra.switchboard.resources.ResourceClient;
import com.brivitra.switchboard.resources.ResourceClientProvider;
import com.brivitra.switchboard.resources.ResourceResponderStrategy;
import com.brivitra.switchboard.resources.io.FilePathResolverImpl;
import com.brivitra.switchboard.resources.server.OfflineResourceServer;
import com.brivitra.switchboard.resources.server.ResourceServer;
import com.brivitra.switchboard.support.DependencyResolver;
import com.brivitra.switchboard.support.DependencyScope;
import com.brivitra.switchboard.support.Function;
import com.brivitra.util.io.EncryptedObjectStore;
import com.brivitra.util.io.FileSerializer;
import com.brivitra.util.serialization.ClassNameChecker;
import com.google.gson.Gson;
import app.config.Environment2;
import app.config.EnvironmentLookup;
import app.offline.controller.OfflineChangeListener;
import app.resources.registry.ResourceServers;
import app.resources.registry.ServerSetup;
import app.speech.SpeechEngineFactory;
import app.speech2.SpeechSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observer;

public class HaikuApplication extends EpicApplication implements CommandLifecycleListener, Refreshable, EnvironmentLookup, LifecycleObserver {

    /**
     * Registry whose entries resetSession disposes as its last step, so anything kept here lasts
     * one session.
     */
    public final SubscriberRegistry appState = new SubscriberRegistry();
    /**
     * Created lazily by getSessionState and replaced with a fresh BundleStore on every
     * resetSession.
     */
    private BundleStore sessionState;
    /**
     * Main-looper handler that runs SessionTimeoutTask below API 23; logout and isSessionExpired
     * remove that task from it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Shared by the online server, the sync controller and logout; logout queues a LogoutCallback
     * on it, and that callback clears it.
     */
    private final ServerSetup cacheFactory = new ServerShutdownQueue();
    private LoginController login;
    private SignalRPushNotificationService.ServiceConnector pushService;
    private SpeechSession offlineConnection;
    /**
     * Set only through setOfflineMode and read only by resetSession, so it does not affect which
     * resource server answers.
     */
    private boolean offlineMode;
    /**
     * Decides the resource provider: true sends resource requests to offlineServer, false sends
     * them to onlineServer.
     */
    private boolean useOfflineResources = false;
    /**
     * Null until the first onConnect; while the online provider is selected and this is null,
     * resource calls return a NullResourceClient.
     */
    private ResourceServer onlineServer;
    /**
     * Rebuilt by every refreshResolver call, so it always belongs to the dependency scope
     * installed last.
     */
    private OfflineResourceServer offlineServer;
    public ActivityTracker activityTracker;
    /**
     * Milliseconds. It is 0 until startSessionTimeout runs and again after resetSession, so until
     * then isSessionExpired reports true as soon as the clock passes sessionStart.
     */
    private long sessionTimeout;
    /**
     * elapsedRealtime stamp of the last activity; the session expires once now > sessionStart +
     * sessionTimeout.
     */
    private long sessionStart;
    /**
     * The handler runnable pending right now; each reschedule replaces it, so removeCallbacks
     * always targets the latest one.
     */
    private Runnable timeoutTask;
    private UnlockedCredentials offlineAccount;
    /**
     * While registered through registerBrowser, a time-zone change sets browserOpen; needsRestart
     * and restart then act on it, and closeBrowser unregisters and clears it.
     */
    private final TimeZoneReceiver webViewBrowser = new TimeZoneReceiver(new TimeZoneListener() {
        @Override
        public void onTimeZoneChanged() {
            browserOpen = true;
        }
    });
    private boolean browserOpen;
    private ConfigurationManager configuration;
    private ResourceResponderStrategy resourceStrategy;
    private ClipboardCache clipboardStore;
    private ClipboardMonitor clipboardHelper;
    private LocalizedFormatter2 defaultSettings;
    private LocaleFormatting localeSettings;
    private ProfilePhotoStore userProfile;
    private SyncController syncManager;
    private MessageDialogHelper messageDialogHelper;
    private boolean restarting;
    /**
     * Keyed by the runtime class, so each class holds one component and a later registration
     * replaces the earlier one.
     */
    private final Map<Class<? extends CommandOwner>, CommandOwner> componentsByClass = new HashMap<>();
    private final SignInManager signInManager = new SignInManager();
    // The older screens' notifications (HaikuMessageType), their login's idle time in seconds, and
    // the objects they hand to the next screen by index.
    private final Map<HaikuMessageType, List<Observer>> notificationObservers = new HashMap<>();
    /**
     * Entries are only ever appended here, so an index returned by setCollectionObject stays valid
     * for the life of the process.
     */
    private final List<Object> collectionObjects = new ArrayList<>();
    /**
     * Updated by notifyObservers whenever a NeedsFullScreen message passes through.
     */
    public boolean fullscreenRequested;
    public int maxIdleTime;

    public static HaikuApplication getSharedApplication() {
        // Casts the base class's shared instance; this only works when the running application is
        // this class.
        return (HaikuApplication) getInstance();
    }

    public void registerNotificationObserver(HaikuMessageType type, Observer observer) {
        // computeIfAbsent creates the list on the first registration; an observer registered twice
        // is called twice.
        notificationObservers.computeIfAbsent(type, key -> new ArrayList<>()).add(observer);
    }

    public void unregisterNotificationObserver(HaikuMessageType type, Observer observer) {
        List<Observer> observers = notificationObservers.get(type);
        // Removes only the first matching entry; an unknown type or observer is ignored.
        if (observers != null) observers.remove(observer);
    }

    public void notifyObservers(HaikuMessageType type, Object data) {
        // For NeedsFullScreen the data must be a Boolean: null fails on unboxing and any other
        // type fails the cast.
        if (type == HaikuMessageType.NeedsFullScreen) fullscreenRequested = (Boolean) data;
        // Iterates over a copy so observers can register or unregister during update; each
        // observer receives null as the Observable.
        for (Observer observer : new ArrayList<>(notificationObservers.getOrDefault(type, new ArrayList<>()))) {
            observer.update(null, data);
        }
    }

    public int setCollectionObject(Object object) {
        collectionObjects.add(object);
        // Returns the position of the new entry: the first call returns 0, the second 1, and so
        // on.
        return collectionObjects.size() - 1;
    }

    public Object getCollectionObject(int index) {
        // Throws IndexOutOfBoundsException for an index that setCollectionObject never returned.
        return collectionObjects.get(index);
    }

    public boolean getHasTimedOut() {
        // Besides answering, isSessionExpired removes the pending handler task once the session
        // has expired.
        return isSessionExpired();
    }

    public final boolean isRestarting() {
        return restarting;
    }

    public final void setRestarting(boolean newValue) {
        restarting = newValue;
    }

    public final OfflineCredentials getOfflineAccountOrCurrent() {
        UnlockedCredentials offlineAccount = this.offlineAccount;

        if (offlineAccount != null) {
            return offlineAccount;
        } else {
            // Without an unlocked account, falls back to the stored account for the current login,
            // which may also be null.
            return resolveOfflineAccount(this, getCurrentEnvironment());
        }
    }

    /**
     * Returns null when there is no environment, when it uses OAuth2, or when no login id is
     * stored; otherwise it returns what the environment's account store loads.
     */
    private static OfflineCredentials resolveOfflineAccount(Context app, Environment2 currentEnv) {
        if (currentEnv == null) {
            return null;
        }

        // Offline accounts are not used for OAuth2 environments.
        if (currentEnv.getAuthType() == Environment2.AuthType.OAUTH2) {
            return null;
        }

        String loginId = LoginIdStore.getUserId(app);
        if (!TextUtils.isEmpty(loginId)) {
            // The store is keyed by the environment GUID, so an account saved under another
            // environment is not found.
            return new OfflineAccountStore(currentEnv.getGuid(), app).loadAccount(loginId);
        }
        return null;
    }

    public final UnlockedCredentials getOfflineAccount() {
        return offlineAccount;
    }

    public final void setOfflineAccount(UnlockedCredentials value) {
        offlineAccount = value;
        // Rebuilds the dependency scope so file paths and encryption follow the new account's
        // keys, or the stored account when value is null.
        refreshResolver();
    }

    public LocaleFormatting getLocaleSettings() {
        return localeSettings;
    }

    public ProfilePhotoStore getUserProfile() {
        return userProfile;
    }

    public SignalRPushNotificationService.ServiceConnector getPushService() {
        return pushService;
    }

    public SpeechSession getOfflineConnection() {
        // Built from the signed-in user's settings on first use; resetSession drops it.
        if (offlineConnection == null && getEpicSettings() != null) {
            offlineConnection = new SpeechEngineFactory(getEpicSettings(), Locale.getDefault()).createEngine();
        }
        return offlineConnection;
    }

    public SyncController getSyncManager() {
        return syncManager;
    }

    public MessageDialogHelper getMessageDialogHelper() {
        return messageDialogHelper;
    }

    public SyncController getSyncController() {
        return syncManager;
    }

    public LocaleFormatting getLocaleFormatting() {
        return localeSettings;
    }

    public SignInManager getSignInManager() {
        return signInManager;
    }

    /**
     * The account whose offline data is unlocked, or null when there is none.
     */
    public UnlockedCredentials getOfflineStore() {
        return offlineAccount;
    }

    public boolean isOnlineMode() {
        // The inverse of useOfflineResources alone; the separate offlineMode flag plays no part.
        return !isUsingOfflineResources();
    }

    public void setOfflineMode(boolean value) {
        offlineMode = value;
    }

    public boolean isOfflineMode() {
        return offlineMode;
    }

    public boolean isUsingOfflineResources() {
        return useOfflineResources;
    }

    /**
     * Offline use is allowed while the app works from the user's offline account (an offline login
     * or the offline banner's switch): changes are kept on the device until the upload.
     */
    public boolean isOfflineAllowed() {
        return isUsingOfflineResources() && offlineAccount != null;
    }

    public boolean isUserLoggingEnabled() {
        // Any missing settings or server info counts as logging disabled.
        return (getEpicSettings() != null && getEpicSettings().getServerInfo() != null &&
                getEpicSettings().getServerInfo().getIsUserLoggingEnabled());
    }

    public void enterOfflineMode() {
        // The flag is set first, so resource calls go to offlineServer at once.
        useOfflineResources = true;

        Connection rootConnection = getEpicConnection() == null ? null : getEpicConnection().getRootConnection();
        // The app stops observing the root connection only when that connection is authenticated.
        if (Connection.isAuthenticated(rootConnection)) {
            rootConnection.removeObserver(this);
        }

    }

    public void exitOfflineMode() {
        // onConnect calls this, so each new connection sends resource requests back to the online
        // server.
        useOfflineResources = false;
    }

    public void logAuditEvent(AuditEventType auditEventType, String desc, String objectId, String[] info) {
        // Events are recorded only while offline resources are in use; otherwise they are dropped
        // here.
        if(isUsingOfflineResources()) {
            AuditLogger.recordEvent(auditEventType, desc, objectId, info, null);
        }
    }

    public void setOfflineConnection(SpeechSession value) {
        offlineConnection = value;
    }

    public void logOfflineAccountChange(String newLoginId) {
        // Records a login failure for the unlocked account's user when newLoginId equals that
        // account's login id; newLoginId must not be null.
        if(offlineAccount != null && newLoginId.equals(offlineAccount.getLoginId())) {
            AuditLogger.recordLoginFailure(offlineAccount.getUserId());
        }
    }

    public final <E extends Entity> ResourceClient<E> createResourceClient(Class<? extends Identifier> typeOfIdentifier) {
        if (getResourceClientProvider() == null) {
            // Without a provider, callers get a NullResourceClient instead of null.
            return new NullResourceClient<>();
        }

        // Uses the shared strategy whose locale applyLocaleSettings keeps current.
        return getResourceClientProvider().create(typeOfIdentifier, resourceStrategy);
    }

    public <T extends CommandOwner> void registerComponent(T component) {
        componentsByClass.put(component.getClass(), component);
    }

    @SuppressWarnings("unchecked")
    public <T extends CommandOwner> T getComponent(Class<T> componentClass) {
        // Looks up by exact class, so a component registered as a subclass is not found through
        // its superclass, and a missing class gives null.
        return (T) componentsByClass.get(componentClass);
    }

    private ResourceClientProvider getResourceClientProvider() {
        // Re-read on every call, so switching modes affects the next resource request without
        // rebuilding any client.
        return (isUsingOfflineResources()) ? offlineServer : onlineServer;
    }

    public final <E extends Entity> ResourceClient<E> getResourceClient(Identifier resourceId) {
        return connectResource(resourceId);
    }

    public final <E extends Entity> ResourceClient<E> connectResource(Identifier resourceId) {
        return connectResource(resourceId, resourceStrategy);
    }

    public final <E extends Entity> ResourceClient<E> connectResource(Identifier resourceId, ResourceResponderStrategy callbacks) {
        if (getResourceClientProvider() == null) {
            return new NullResourceClient<>();
        }

        // The given callbacks replace the shared resourceStrategy for this connection only.
        return getResourceClientProvider().connect(resourceId, callbacks);
    }

    public void closeBrowser() {
        // Unregisters before clearing the flag, so no later time-zone change can set it again.
        TimeZoneReceiver.unregister(this, webViewBrowser);
        browserOpen = false;
    }

    public void registerBrowser() {
        TimeZoneReceiver.register(this, webViewBrowser);
    }

    public boolean needsRestart() {
        // True when the session has expired or a time-zone change was seen while the receiver was
        // registered.
        return isSessionExpired() || browserOpen;
    }

    public BundleStore getSessionState() {
        if (sessionState == null) {
            sessionState = new BundleStore();
        }

        return sessionState;
    }

    public ClipboardCache getClipboardStore() {
        return clipboardStore;
    }

    public ClipboardMonitor getClipboardHelper() {
        return clipboardHelper;
    }

    public ConfigurationManager getConfiguration() {
        return configuration;
    }

    public void purgeCache(Function<Object, Boolean> discard) {
        // Always purges the online server, even in offline mode, so it must run only after
        // onConnect has set onlineServer.
        onlineServer.purgeCacheItems(discard);
    }

    @Override
    public void onCreate() {
        // Base setup runs first; the rest of onCreate depends on the application context being
        // ready.
        super.onCreate();
        // Created before anything can call applyLocaleSettings or createResourceClient, both of
        // which read it.
        resourceStrategy = new DefaultResponderStrategy(this);
        activityTracker = new ActivityTracker();
        refresh();
        // Deletes all WebView storage at each process start, as resetSession does at each session
        // reset.
        WebStorage.getInstance().deleteAllData();
        clipboardStore = new ClipboardCache(this);
        clipboardHelper = new ClipboardMonitor(this, clipboardStore);
        // Both fields start as the same object; applyLocale later restores localeSettings from
        // defaultSettings.
        localeSettings = defaultSettings = new LocalizedFormatter2(this);
        userProfile = new ProfilePhotoStore(PreferenceManager.getDefaultSharedPreferences(this));
        configuration = new ConfigurationManager(this);
        pushService = new SignalRPushNotificationService.ServiceConnector(getApplicationContext());
        BarcodeReader.setContext(this);

        // With no unlocked account yet, the cipher key stays null and the file path key comes from
        // the stored account for the current login, if there is one.
        refreshResolver();

        syncManager = new SyncController(getApplicationContext(), cacheFactory, new SyncHost() {
            @Override
            public void prepare() {
                UnlockedCredentials offlineAccount = getOfflineAccount();
                Environment2 env = getCurrentEnvironment();
                if (offlineAccount == null) {
                    // A sync needs an unlocked account and an environment, and prepare writes that
                    // account back into the environment's store before syncing starts.
                    throw new IllegalStateException("Cannot have started a sync if there is no verified offline account");
                }

                if (env == null) {
                    throw new IllegalStateException("Should have an environment when attempting a sync.");
                }

                OfflineAccountStore offlineLogin = new OfflineAccountStore(env.getGuid(), getApplicationContext());
                offlineLogin.replaceAccount(offlineAccount);
            }

            @Override
            public void release() {
                // Restarts the idle timer when a sync ends without adding the time to the user
                // activity log.
                resetSessionTimer(false);
            }

            @Override
            public LocaleFormatting getLocaleFormatting() {
                return localeSettings;
            }

            @Override
            public void setSyncing(boolean useOfflineData) {
                if (useOfflineData) {
                    // When syncing with offline data, the root resource folder is created before
                    // the scope is rebuilt.
                    refreshOfflineResources();
                } else {
                    refreshResolver();
                }
            }
        });

        // Clears the sync cache at startup when the auto-purge rule says so.
        if (PurgeUtilsKt.shouldAutoPurgeOnAppCreation(syncManager)) { syncManager.clearCache(); }

        this.messageDialogHelper = new MessageDialogHelper();

        browserOpen = false;

        NetworkStateMonitor.getInstance().register(this);
    }

    private void disablePushServiceRestart() {
        // Binds first; if getService still returns null, the restart setting is left unchanged.
        pushService.bind();
        if (pushService.getService() != null) {
            pushService.getService().setRestartOnTaskRemoved(false);
        }
    }

    private void refreshOfflineResources() {
        // Uses the FilePathResolver from the scope that is current before refreshResolver replaces
        // it.
        SyncSettingsFiles.ensureRootResourcesFolder(DependencyScope.getSingleton(FilePathResolver.class));
        refreshResolver();
    }

    public LoginController getLogin() {
        return login;
    }

    public void setLogin(LoginController login) {
        this.login = login;
    }

    @Override
    public Environment2 getCurrentEnvironment() {
        // Relies on configuration, which onCreate sets.
        return getConfiguration().resolveCurrentEnvironment();
    }

    @Override
    public void refresh() {
        SessionHolder.initialize();
    }

    @Override
    public void onConnect(Connection connection) {
        // Passed to the server in the units the settings report; startSessionTimeout converts the
        // same value from seconds to milliseconds.
        final long sessionTimeout = (long) connection.getEpicSettings().getSessionTimeout();
        onlineServer = ResourceServers.createResourceServer(connection, cacheFactory, sessionTimeout, HandlerDispatchQueue.getFactory());
        exitOfflineMode();
    }

    @Override
    public void onReconnect(Connection connection) {
        // Reconnects of any connection other than the app's current one are ignored.
        if (connection != getEpicConnection()) {
            return;
        }

        resetSession();

        if (!isInitialized())
            return;

        // Posted to the main looper so the toast is shown on the main thread whatever thread
        // reports the reconnect.
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), StringIds.SESSION_RESET_MESSAGE, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean hasEnvironment(String guid) {

        OfflineCredentials offlineAccount = getOfflineAccountOrCurrent();

        if (offlineAccount != null) {
            Environment2 currentEnv = getCurrentEnvironment();
            // An offline account with local data for the current environment blocks the switch,
            // and the method returns false without selecting anything.
            if (SyncController.hasLocalData(offlineAccount.getLoginId(), currentEnv)) {
                return false;
            }
        }

        ConfigurationManager cfg = getConfiguration();
        // Otherwise the result is whatever selectEnvironmentByGuid reports for the requested GUID.
        return cfg.selectEnvironmentByGuid(guid);
    }

    @Override
    public Environment2 getDefaultEnvironment() {
        return getCurrentEnvironment();
    }

    @Override
    public Environment2 findEnvironment(String guid) {
        return getConfiguration().findEnvironment(guid);
    }

    @Override
    public void onDisconnect(Connection connection) { }

    @Override
    public void onIdle(Connection connection) { }

    @Override
    public void onCommandSent(final Connection connection, final Command<?, ?> command) { }

    @Override
    public void onCommandReceived(final Connection connection, final Command<?, ?> command) { }

    public void touchSession() {
        resetSessionTimer(true);
    }

    // From API 23 the timeout runs as a scheduled job; older versions check it from a handler.
    public void startSessionTimeout(EpicSettings settings) {
        // Converts seconds to milliseconds: a 900 s timeout gives 900000 ms counted from now.
        sessionTimeout = (long) settings.getSessionTimeout() * 1000L;
        sessionStart = SystemClock.elapsedRealtime();

        // Scheduling reuses one job id, so a new schedule replaces any earlier timeout job.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ((JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE)).schedule(buildTimeoutJob());
        } else {
            timeoutTask = new SessionTimeoutTask();
            // Below API 23 the handler task checks the clock and reschedules itself until the
            // session expires.
            mainHandler.postDelayed(timeoutTask, sessionTimeout);
        }
    }

    public void resetSessionTimer(boolean logSessionToUserTimeLog) {
        // Only moves the stamp; the pending job or task measures the remaining time from
        // sessionStart when it runs.
        sessionStart = android.os.SystemClock.elapsedRealtime();

        if (isUserLoggingEnabled() && logSessionToUserTimeLog) {
            // The time goes to the activity log only when user logging is on and the caller asks
            // for it.
            activityTracker.resumeSelected();
        }

    }

    @Override
    public void setApplicationContext(EpicApplicationContext epicApplicationContext) {
        Connection connection = getEpicConnection();

        if (connection != null) {
            // Detaches this app only if it is still the old connection's observer, so another
            // observer is left in place.
            if (connection.getObserver() == this) {
                connection.setObserver(null);
            }
        }
        super.setApplicationContext(epicApplicationContext);

        // A null context only detaches; nothing is attached.
        if (epicApplicationContext == null) {
            return;
        }

        Connection applicationConnection = epicApplicationContext.getConnection();

        if (applicationConnection == null) {
            return;
        }

        // The new connection reports its connect, reconnect and command events to this app.
        applicationConnection.setObserver(this);
    }

    public void refreshResolver() {
        byte[] cipherKey = null;

        String objectKey = null;


        UnlockedCredentials offlineAccount = getOfflineAccount();

        if (offlineAccount != null) {
            // The cipher key comes only from an unlocked account; with none, the store is built
            // with a null key.
            cipherKey = offlineAccount.decryptCipherKey();
            objectKey = offlineAccount.getAccountKey();
        }

        // The path key falls back to the stored account for the current login, so paths can be
        // resolved before the account is unlocked.
        if ((objectKey == null) && (getOfflineAccountOrCurrent() != null)) {
            objectKey = getOfflineAccountOrCurrent().getAccountKey();
        }

        Gson serializer = SerializerFactory.createGson(ClassNameChecker.DEFAULT);
        // Binds the five services that code fetches through DependencyScope, including a
        // pending-data listener around the current syncManager.
        DependencyResolver resolver = DependencyResolver.Cache.with(
                DispatchQueue.Factory.class, HandlerDispatchQueue.getFactory(),
                FilePathResolver.class, new FilePathResolverImpl(getFilesDir(), objectKey),
                FileSerializer.class, new EncryptedObjectStore(cipherKey, serializer),
                OfflineChangeListener.class, new SyncController.PendingDataListener(syncManager),
                CurrentSession.class, new CurrentSession());

        // Replaces the global resolver; anything fetched from DependencyScope after this comes
        // from the new bindings.
        DependencyScope.setResolver(resolver);

        // Created after the new resolver is installed, so it is built while that scope is current.
        offlineServer = ResourceServers.createOfflineServer(HandlerDispatchQueue.getFactory());
    }

    public void applyLocale() {
        // Restores the default formatting, then forces the resource configuration to the JVM
        // default locale.
        applyLocaleSettings(defaultSettings);

        Resources resources = getBaseContext().getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = Locale.getDefault();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public void applyLocaleSettings(LocaleFormatting locale) {
        this.localeSettings = locale;
        // Requires resourceStrategy, so it must not run before onCreate.
        resourceStrategy.updateLocale(locale.getLocale());

        // The command cache learns the locale only when a connection, its delegate and its cache
        // all exist.
        if (getEpicConnection() != null &&
                getEpicConnection().getDelegate() != null &&
                getEpicConnection().getDelegate().getCommandCache() != null) {
            
            getEpicConnection().getDelegate().getCommandCache().setLocale2(locale.getLocale());
        }
    }

    public void restartApp() {
        restart(false);
    }

    public void restart(boolean forceRestart) {
        // Warns only when a time-zone change was seen; closeBrowser then clears the flag either
        // way.
        if (browserOpen) {
            Toast.makeText(this, StringIds.BROWSER_RESTART_MESSAGE, Toast.LENGTH_LONG).show();
        }

        closeBrowser();
        applyLocale();

        // restartApp passes false, so an uninitialized app stops here after closing the browser
        // and applying the locale; true forces the relaunch.
        if (!isInitialized()) {
            if (!forceRestart) {
                return;
            }
        }

        refresh();
        launchMainActivity();
    }

    public void launchMainActivity() {
        Intent i = getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
        // NEW_TASK is needed to start from the application context, and CLEAR_TASK removes the
        // activities already in the task.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(i);
    }

    private boolean isSessionExpired() {
        long now = SystemClock.elapsedRealtime();
        // With sessionStart 10000 and sessionTimeout 900000, the session expires once now passes
        // 910000.
        if (now > sessionStart + sessionTimeout) {
            mainHandler.removeCallbacks(timeoutTask);
            return true;
        }

        return false;
    }

    public void logout() {
        Connection connection = getEpicConnection();

        // Logout commands are cached before the session is torn down, while the connection is
        // still in hand.
        if (connection != null) connection.cacheLogoutCommands();

        // In a live session the PIN token is cleared when no barcode is stored; after a timeout,
        // the push service is told not to restart instead.
        if (!isSessionExpired()) {
            CheckPinInfoStore pinStore = CheckPinInfoStore.factory.create(getBaseContext(), getCurrentEnvironment());
            if (pinStore.getBarcode().isEmpty()) {
                pinStore.clearToken();
            }
        }
        else {
            disablePushServiceRestart();
        }

        // Runs before the logout callback is queued, so the context, clipboard and offline account
        // are already cleared when the callback fires.
        resetSession();

        if (connection != null) {
            cacheFactory.addCallback(new LogoutCallback(connection));
        }

        // cancelAll cancels every job this app has scheduled, not only the timeout job.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ((JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE)).cancelAll();
        } else {
            mainHandler.removeCallbacks(timeoutTask);
        }
        SessionCleanup.execute();
    }

    public void resetSession() {
        int apiLevel = Build.VERSION.SDK_INT;

        // Stays true until something calls setRestarting(false).
        setRestarting(true);

        if (isUserLoggingEnabled()) {
            // The activity log is flushed over the connection only when offlineMode is set and
            // offline resources are not in use; otherwise it receives null.
            Connection c = (!isUsingOfflineResources() && isOfflineMode()) ? getEpicConnection() : null;
            activityTracker.flush(c);
        }
        else
        {
            activityTracker.clearActivities();
        }
        // Clearing the context also detaches this app as the connection's observer; the current
        // instance is cleared as well.
        setApplicationContext(null);
        EpicApplication.getCurrentInstance().setApplicationContext(null);

        WebStorage.getInstance().deleteAllData();
        clipboardStore.clear();

        if (offlineConnection != null) {
            offlineConnection.disconnect();
            offlineConnection = null;
        }

        // The unlocked account is dropped without calling refreshResolver, so the installed scope
        // keeps its keys until the next rebuild.
        offlineAccount = null;
        sessionTimeout = 0;

        Activity currentActivity = ComponentLifecycleCallbacks.install(this).getCurrentActivity();

        if (currentActivity != null) {
            // From Lollipop, finishAndRemoveTask also takes the task out of recents; older
            // versions finish the activity's affinity.
            if (apiLevel >= Build.VERSION_CODES.LOLLIPOP) {
                currentActivity.finishAndRemoveTask();
            } else {
                currentActivity.finishAffinity();
            }
        }

        if (isInitialized()) {
            // restartApp relaunches the main activity before sessionState is replaced and appState
            // is disposed below.
            restartApp();
        }
        else {
            if (apiLevel >= Build.VERSION_CODES.LOLLIPOP) {
                // When the app is not initialized, every app task is finished instead of
                // relaunching.
                List<ActivityManager.AppTask> tasks = ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getAppTasks();
                for (ActivityManager.AppTask task : tasks) {
                    task.finishAndRemoveTask();
                }
            }
        }

        sessionState = new BundleStore();

        closeBrowser();
        appState.disposeAll();
    }

    /**
     * Below API 23, re-checks the session at the end of each interval and posts itself again until
     * the session has expired.
     */
    private class SessionTimeoutTask implements Runnable {

        @Override
        public void run() {
            long now = SystemClock.elapsedRealtime();
            // Example: with sessionStart 0 and sessionTimeout 900000, a run at 600000 reposts for
            // the remaining 300000.
            if (now - sessionStart > sessionTimeout) {
                logout();
            }
            else {
                // A new instance is stored so that logout and isSessionExpired remove the one
                // actually pending.
                timeoutTask = new SessionTimeoutTask();

                // Try again in however much time remains before the
                // timeout.
                mainHandler.postDelayed(timeoutTask, sessionTimeout + (sessionStart - now));
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public JobInfo buildTimeoutJob() {
        long now = SystemClock.elapsedRealtime();
        // Remaining time, for example 900000 + (5000 - 305000) = 600000 ms.
        long timeRemaining = sessionTimeout + (sessionStart - now);
        JobInfo.Builder builder = new JobInfo.Builder(ViewIds.TIMEOUT_JOB_ID, new ComponentName(this, TimeoutService.class));

        // Using the same value for minimum latency and deadline makes the job due exactly when the
        // timeout ends.
        builder.setMinimumLatency(timeRemaining);
        builder.setOverrideDeadline(timeRemaining);

        return builder.build();
    }

    private class LogoutCallback implements ServerSetup.Callback {
        private final Connection connection;

        private LogoutCallback(Connection connection) {
            this.connection = connection;
        }

        @Override
        public void onComplete() {
            // Clears the setup queue, starts the connection's logout, then forgets the login
            // controller, in that order.
            cacheFactory.clear();
            connection.beginLogout();
            setLogin(null);
        }
    }
}
