package com.brivitra.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.RestrictionsManager;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.platform.AppInfo;
import app.platform.Platform2;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivitra.android.ComponentLifecycleCallbacks;
import com.brivitra.barcoding.BarcodeReader;
import com.brivitra.communication.ClientType;
import com.brivitra.haiku.android.HaikuLoginActivity;
import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.infrastructure.NavigationMenuItem;
import com.brivitra.haiku.android.UserTabActivity;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.clinicalreview.PatientContext;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.signalR.SharedSessionICEventNotificationService;
import com.brivitra.haiku.android.syncmanager.NetworkStateMonitor;
import com.brivitra.pushnotifications.SignalRPushNotificationService;
import com.brivitra.stubserver.ServerData;
import com.brivitra.stubserver.StandInServer;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Drives the app from its start as a user does, for the job tests: the server stand-in on a data
 * file (the README's example by default), the app's server setting pointed at it, the launcher's
 * login screen, and the home screen that the login opens. Call {@link #close()} after the test.
 */
public final class AppDriver implements AutoCloseable {

    /** The activities that next() started, to pause and resume them as Android does. */
    private static final Map<Activity, ActivityController<? extends Activity>> controllers = new WeakHashMap<>();

    public final StandInServer server;
    /** The stand-in's data, as the server holds it now. */
    public final ServerData data;
    public final HaikuApplication app;
    private final Object platform;

    /** The README's example data (src/test/resources/server-data.json). */
    public AppDriver() throws Exception {
        this("/server-data.json");
    }

    /** The README's example data, the app run as the given client (the identity that a build with -Dclient=NAME gives it). */
    public AppDriver(ClientType client) throws Exception {
        this("/server-data.json");
        JUnitPlatform.setAppInfo(new AppInfo(client.name(), client.value(), "4.0", false, true, false, "sampleapp", "", "http://vendor.example", app.getPackageName()));
    }

    /** A data file on the test class path. */
    public AppDriver(String resource) throws Exception {
        File data = File.createTempFile("server", ".json");
        data.deleteOnExit();
        Files.copy(AppDriver.class.getResourceAsStream(resource), data.toPath(), StandardCopyOption.REPLACE_EXISTING);
        this.data = ServerData.load(data.toPath());
        server = new StandInServer(this.data);
        server.start(0);
        platform = useMainLooperPlatform(null);
        app = (HaikuApplication) RuntimeEnvironment.getApplication();
        newBarcodeReader(app);
        // Android names the app's process after its package (WorkManager runs work only there); Robolectric leaves it out
        app.getApplicationInfo().processName = app.getPackageName();
        startProviders(app);
        // on Android the app's own links take its package id as their scheme, which the manifest's links name
        JUnitPlatform.setAppInfo(new AppInfo("Haiku", ClientType.Haiku.value(), "4.0", false, true, false, "sampleapp", "", "http://vendor.example", app.getPackageName()));
        // Android hands an app without managed settings an empty bundle; Robolectric's default is none.
        shadowOf((RestrictionsManager) app.getSystemService(Context.RESTRICTIONS_SERVICE)).setApplicationRestrictions(new Bundle());
        app.getConfiguration().setCustomServer("127.0.0.1:" + server.getPort(), "", false);
        // each run is a new process, whose network check registers with the app that starts; Robolectric keeps the previous test's
        Field registered = NetworkStateMonitor.class.getDeclaredField("registered");
        registered.setAccessible(true);
        registered.set(NetworkStateMonitor.getInstance(), false);
        NetworkStateMonitor.getInstance().register(app);
        // Android creates the event service that the app's resource subscribers bind; Robolectric hands a null binder unless told
        ComponentName events = new ComponentName(app, SharedSessionICEventNotificationService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(events, Robolectric.buildService(SharedSessionICEventNotificationService.class)
                .create().get().onBind(new Intent().setComponent(events)));
        // and the push service that the login's device registration binds and starts
        ComponentName push = new ComponentName(app, SignalRPushNotificationService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(push), push, Robolectric.buildService(SignalRPushNotificationService.class)
                .create().get().onBind(new Intent().setComponent(push)));
    }

    @Override
    public void close() throws Exception {
        // the test's process ends, and with it the app's screens
        try {
            for (ActivityController<? extends Activity> screen : controllers.values()) {
                if (!screen.get().isDestroyed()) {
                    screen.close();
                }
            }
            // and the background work that their closing started (a push client's unsubscribing, say) ends with them,
            // its results handed back on the main looper (not on the next test's), and so does the work that those
            // results start. AsyncTask's serial tasks run one after another: one queued behind them runs once they
            // have all posted their results.
            ThreadPoolExecutor work = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
            for (int round = 0; round < 5; round++) {
                CountDownLatch serial = new CountDownLatch(1);
                AsyncTask.SERIAL_EXECUTOR.execute(serial::countDown);
                serial.await(10, TimeUnit.SECONDS);
                for (long deadline = System.currentTimeMillis() + 5000; work.getActiveCount() + work.getQueue().size() > 0 && System.currentTimeMillis() < deadline; ) {
                    Thread.sleep(20);
                }
                boolean idle = shadowOf(Looper.getMainLooper()).isIdle();
                ShadowLooper.idleMainLooper();
                if (idle) {
                    break;
                }
            }
        } finally {
            // a screen that fails to close (a failed test's) leaves no state to the next test: its
            // screens, the server, the platform that runs command results
            controllers.clear();
            server.stop();
            useMainLooperPlatform(platform);
            JUnitPlatform.setAppInfo(null);
        }
    }

    /** The launcher's login screen, with the user ID and password typed and Log In tapped. */
    public HaikuLoginActivity login(String userId, String password) throws InterruptedException {
        ActivityController<HaikuLoginActivity> controller = Robolectric.buildActivity(HaikuLoginActivity.class).setup();
        HaikuLoginActivity activity = controller.get();
        controllers.put(activity, controller);
        ((EditText) activity.findViewById(ViewIds.login_username_field)).setText(userId);
        ((TextInputLayout) activity.findViewById(ViewIds.login_password_layout)).getEditText().setText(password);
        activity.findViewById(ViewIds.login_button).performClick();
        waitFor(() -> app.getLogin() == null || app.getEpicConnection() != null);
        return activity;
    }

    /** Logs in a user whose department needs no choice, and returns the home screen that opens. */
    public UserTabActivity home(String userId, String password) throws InterruptedException {
        HaikuLoginActivity login = login(userId, password);
        waitFor(login::isFinishing);
        // Android creates each service that the home screen binds (robolectric.bindRealServices);
        // a binder that a test handed Robolectric for all binds is dropped.
        shadowOf(app).setComponentNameAndServiceForBindService(null, null);
        UserTabActivity home = (UserTabActivity) next(login);
        // Android ends the login screen, which has finished
        lifecycle(login).pause().stop().destroy();
        return home;
    }

    /**
     * Opens a patient's chart from the home screen's patient list tab as a user does: taps the list,
     * then the patient, and returns the chart that opens once the server has answered (its patient
     * loaded, or the break-the-glass screen asked for).
     */
    public static Activity openChart(UserTabActivity home, String list, String patient) throws InterruptedException {
        tab(home, MenuEntry.PatientList);
        tap(home, list);
        tap(home, patient);
        Activity chart = next(home);
        waitFor(() -> ((PatientContext) chart).getPatient() != null || shadowOf(chart).peekNextStartedActivity() != null || chart.isFinishing());
        return chart;
    }

    /** Taps the shown text (the view that takes the tap: the text or the row that holds it), once the server has answered. */
    public static void tap(Activity activity, String text) throws InterruptedException {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** Taps the shown text under the given view (a dialog's, say), once the server has answered. */
    public static void tap(View screen, String text) throws InterruptedException {
        waitFor(() -> find(screen, text) != null);
        View view = find(screen, text);
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            throw new AssertionError("Nothing to tap shows " + text);
        }
        click(view);
    }

    /** Taps the view, and lets the app handle the tap (its main looper runs). */
    public static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Hands the result of a finished activity back to the activity (or its fragment) that started it,
     * as Android does: the caller, paused while the other one showed, gets the result and resumes.
     */
    public static void returnResult(Activity caller, Activity finished) {
        controllers.get(caller).pause();
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        controllers.get(caller).resume();
        ShadowLooper.idleMainLooper();
    }

    /** Selects the home screen's tab of the given page, as a user taps it; its screen shows in the home screen. */
    public static void tab(UserTabActivity home, MenuEntry entry) {
        NavigationMenuItem[] entries = home.getMenuEntries();
        for (int i = 0; i < entries.length; i++) {
            if (entries[i].getMenuEntry() == entry) {
                ((TabLayout) home.findViewById(ViewIds.userTabs)).getTabAt(i).select();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new IllegalStateException("The home screen has no tab " + entry);
    }

    /** The activity's lifecycle, which Android runs (the user leaves the app: pause, stop; comes back: restart, resume). */
    public static ActivityController<? extends Activity> lifecycle(Activity activity) {
        return controllers.get(activity);
    }

    /** Android starts the service that the intent names (Robolectric only records the start) and hands it the intent. */
    public static <S extends Service> S startService(Class<S> type, Intent intent) {
        ServiceController<S> service = Robolectric.buildService(type, intent).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        return service.get();
    }

    /** Builds and resumes the activity that the given one started last, as Android would; null if none. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // a link names no class: Android starts the activity that the manifest declares for it
        if (intent == null || intent.resolveActivity(from.getPackageManager()) == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.resolveActivity(from.getPackageManager()).getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            Activity activity = controller.get();
            controllers.put(activity, controller);
            ShadowLooper.idleMainLooper();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper while the app waits on the server, until the condition holds (20 s at most). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long deadline = System.currentTimeMillis() + 20000; !condition.getAsBoolean() && System.currentTimeMillis() < deadline; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    /** The shown text view under the given view whose text is the given text, or null. */
    public static TextView find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Whether the activity's screen shows the text, once the server has answered (waits for it). */
    public static boolean shows(Activity activity, String text) throws InterruptedException {
        View screen = activity.getWindow().getDecorView();
        waitFor(() -> find(screen, text) != null);
        return find(screen, text) != null;
    }

    /**
     * Android creates the manifest's content providers (the libraries' initializers: lifecycle
     * tracking, WorkManager) as the app starts; Robolectric leaves them out, so this creates them.
     */
    public static void startProviders(Application app) throws Exception {
        // Each run is a new process, whose lifecycle tracking counts no started activity yet;
        // Robolectric keeps the library's process-wide state from the previous test.
        ProcessLifecycleOwner process = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
        ((LifecycleRegistry) process.getLifecycle()).setCurrentState(Lifecycle.State.CREATED);
        for (String field : new String[] {"mStartedCounter", "mResumedCounter", "mPauseSent", "mStopSent"}) {
            Field count = ProcessLifecycleOwner.class.getDeclaredField(field);
            count.setAccessible(true);
            count.set(process, count.getType() == int.class ? (Object) 0 : (Object) true);
        }
        // and so does the app's own tracking (resumed screens, foreground), a singleton
        for (String field : new String[] {"resumedCount", "activityRef", "inForeground"}) {
            Field tracked = ComponentLifecycleCallbacks.class.getDeclaredField(field);
            tracked.setAccessible(true);
            tracked.set(ComponentLifecycleCallbacks.getInstance(), tracked.getType() == int.class ? (Object) 0 : tracked.getType() == boolean.class ? (Object) false : null);
        }
        for (ProviderInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
        }
    }

    /**
     * Each run is a new process, whose barcode reader holds only the context that the app's start
     * handed it; Robolectric keeps the reader of the previous test, and its app state receiver.
     */
    private static void newBarcodeReader(Application app) throws Exception {
        Field shared = BarcodeReader.class.getDeclaredField("_sharedReader");
        Field context = BarcodeReader.class.getDeclaredField("_context");
        Field receiver = BarcodeReader.class.getDeclaredField("_backgroundForegroundBroadcastReceiver");
        Constructor<BarcodeReader> create = BarcodeReader.class.getDeclaredConstructor();
        shared.setAccessible(true);
        context.setAccessible(true);
        receiver.setAccessible(true);
        create.setAccessible(true);
        if (receiver.get(shared.get(null)) != null) {
            LocalBroadcastManager.getInstance(app).unregisterReceiver((BroadcastReceiver) receiver.get(shared.get(null)));
        }
        BarcodeReader reader = create.newInstance();
        context.set(reader, context.get(shared.get(null)));
        shared.set(null, reader);
    }

    /**
     * The tests' class path holds a plain-Java platform that Platform2 prefers, which runs command
     * results on the network thread; on Android they reach the main looper, as here.
     */
    public static Object useMainLooperPlatform(Object platform) throws Exception {
        Field instance = Platform2.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Object previous = instance.get(null);
        instance.set(null, platform != null ? platform : new JUnitPlatform() {
            @Override
            public void runInBackground(Object token, Runnable run) {
                new Handler(Looper.getMainLooper()).post(run);
            }
        });
        return previous;
    }
}
