/*
 * Runs the login job end to end under Robolectric against a StandInServer loaded from a copy of a
 * JSON resource, then checks the outcome both in the app and in the server's open sessions. Before
 * each test the server starts on a free port and the app's custom server points at it; after each
 * test the server stops and the looper platform saved at setup is handed back. The login helper
 * fills in the form, clicks login and polls until the login ends or yields a connection. Later
 * steps wait the same way, through waitFor and a view-tree search, for the home screen, the
 * department picker, toasts and the closing of server sessions.
 */
package com.brivitra.haiku.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.RestrictionsManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.communication.Connection;
import com.brivitra.haiku.android.department.DepartmentHostFragment;
import com.brivitra.haiku.android.department.DepartmentSelectionFragment;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.service.TimeoutService;
import com.brivitra.pushnotifications.SignalRPushNotificationService;
import com.brivitra.stubserver.ServerData;
import com.brivitra.test.AppDriver;
import com.brivitra.stubserver.StandInServer;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The login job from the login screen, through the app's own classes, against the server stand-in
 * on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenJobTest {

    private StandInServer server;
    /**
     * The value useMainLooperPlatform returned at setup, passed back to it in stopServer.
     */
    private Object platform;
    private HaikuApplication app;

    @Before
    public void startServer() throws Exception {
        // ServerData.load reads from a file path, so the classpath resource is first copied to a
        // temp file.
        File data = File.createTempFile("server", ".json");
        data.deleteOnExit();
        Files.copy(getClass().getResourceAsStream("/server-data.json"), data.toPath(), StandardCopyOption.REPLACE_EXISTING);
        server = new StandInServer(ServerData.load(data.toPath()));
        // Port 0 lets the system pick a free port, read back later with getPort.
        server.start(0);
        platform = AppDriver.useMainLooperPlatform(null);
        app = (HaikuApplication) RuntimeEnvironment.getApplication();
        // Android hands an app without managed settings an empty bundle; Robolectric's default is none.
        shadowOf((RestrictionsManager) app.getSystemService(Context.RESTRICTIONS_SERVICE)).setApplicationRestrictions(new Bundle());
        app.getConfiguration().setCustomServer("127.0.0.1:" + server.getPort(), "", false);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        AppDriver.useMainLooperPlatform(platform);
    }

    /**
     * Builds a new login activity, enters both fields and clicks login. It then waits until the
     * app has dropped the login (refused or failed) or has opened a connection, and returns the
     * activity in either case.
     */
    private HaikuLoginActivity login(String userId, String password) throws InterruptedException {
        HaikuLoginActivity activity = Robolectric.buildActivity(HaikuLoginActivity.class).setup().get();
        ((EditText) activity.findViewById(ViewIds.login_username_field)).setText(userId);
        ((TextInputLayout) activity.findViewById(ViewIds.login_password_layout)).getEditText().setText(password);
        activity.findViewById(ViewIds.login_button).performClick();
        waitFor(() -> app.getLogin() == null || app.getEpicConnection() != null);
        return activity;
    }

    /** Runs the main looper while the app waits on the server, until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 20 seconds. Each pass idles the main looper so callbacks posted from
        // server threads can run, then sleeps 20 ms to give those threads time. Reaching the
        // deadline throws nothing; the caller's asserts then fail.
        for (long deadline = System.currentTimeMillis() + 20000; !condition.getAsBoolean() && System.currentTimeMillis() < deadline; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // A last idle runs work posted after the final check of the condition.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void loginReachesTheHomeScreen() throws Exception {
        HaikuLoginActivity activity = login("avery", "s3cret!");

        Connection connection = app.getEpicConnection();
        assertNotNull(connection);
        // The token in the connection's settings must name a session the server still holds open.
        assertTrue(server.isSessionOpen(connection.getEpicSettings().getSessionToken()));
        // The login screen finishes once it has started the home screen.
        waitFor(activity::isFinishing);
        // the home screen opens in the department that the server set for the session
        UserTabActivity home = Robolectric.buildActivity(UserTabActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(Lifecycle.State.RESUMED, home.getLifecycle().getCurrentState());
        assertEquals("101", home.getEpicSettings().getDepartment().getID());
        // its tabs are the features of the user's security points: the patient list tab shows the server's lists,
        View screen = home.getWindow().getDecorView();
        AppDriver.tab(home, MenuEntry.PatientList);
        // Tab contents come from the server, so the test waits for them before asserting.
        waitFor(() -> shows(screen, "Medicine Team A"));
        assertTrue(shows(screen, "Medicine Team A"));
        // and the notifications tab lists the user's notifications from the server
        AppDriver.tab(home, MenuEntry.Notifications);
        // It waits on one notification and asserts another; both come from the same list.
        waitFor(() -> shows(screen, "Potassium 6.1 for Reed, Jordan"));
        assertTrue(shows(screen, "Chest X-ray for Reed, Jordan"));
    }

    /**
     * Depth-first search for a visible TextView whose text equals the given string exactly.
     * contentEquals compares against the CharSequence itself. A view that is not a ViewGroup skips
     * the loop, so a leaf that does not match returns false.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aUserOfSeveralDepartmentsPicksOneFromTheList() throws Exception {
        HaikuLoginActivity activity = login("blake", "b1ake!");

        Fragment host = activity.getSupportFragmentManager().findFragmentByTag(DepartmentHostFragment.class.getName());
        // The picker is built asynchronously, so the test waits until its list holds a row for
        // each of the two departments.
        waitFor(() -> departmentList(host) != null && departmentList(host).getChildCount() == 2);
        RecyclerView list = departmentList(host);
        // Row index 1 is the second department, the one the test picks.
        assertEquals("Surgery", ((TextView) list.getChildAt(1).findViewById(android.R.id.text1)).getText().toString());
        list.getChildAt(1).performClick();
        waitFor(activity::isFinishing);

        UserTabActivity home = Robolectric.buildActivity(UserTabActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("102", home.getEpicSettings().getDepartment().getID());
    }

    /**
     * Looks up the picker by tag in the host's child fragment manager and returns its
     * searchResults list. It returns null while the fragment or its dialog does not exist yet, so
     * waitFor can keep polling.
     */
    private static RecyclerView departmentList(Fragment host) {
        DialogFragment picker = (DialogFragment) host.getChildFragmentManager().findFragmentByTag(DepartmentSelectionFragment.class.getName());
        return picker == null || picker.getDialog() == null ? null : picker.getDialog().findViewById(ViewIds.searchResults);
    }

    @Test
    public void wrongPasswordIsRefusedWithTheAppsMessage() throws Exception {
        HaikuLoginActivity activity = login("avery", "guess");

        assertNull(app.getEpicConnection());
        // The toast must show the app's own generic login error string.
        assertEquals(activity.getString(StringIds.loginErrorGeneric), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutEndsTheSessionOnTheServer() throws Exception {
        HaikuLoginActivity activity = login("avery", "s3cret!");
        String token = app.getEpicConnection().getEpicSettings().getSessionToken();
        // the home screen has opened: the department is set for the session
        waitFor(activity::isFinishing);

        app.logout();
        assertSessionEnds(token);
    }

    @Test
    public void sessionTimeoutLogsTheUserOut() throws Exception {
        HaikuLoginActivity activity = login("avery", "s3cret!");
        String token = app.getEpicConnection().getEpicSettings().getSessionToken();
        // the home screen has opened: the department is set for the session
        waitFor(activity::isFinishing);

        // Android runs the scheduled timeout job once its latency has passed without user interaction
        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(ViewIds.TIMEOUT_JOB_ID);
        assertEquals(TimeoutService.class.getName(), job.getService().getClassName());
        // Moves the clock past the job's minimum latency, with one second to spare.
        ShadowSystemClock.advanceBy(Duration.ofMillis(job.getMinLatencyMillis() + 1000));
        // the timed-out logout binds the app's push service, which Android creates for it
        SignalRPushNotificationService push = Robolectric.buildService(SignalRPushNotificationService.class).create().get();
        // Gives the bind call the push service's binder from onBind, so the logout's bind can
        // complete.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SignalRPushNotificationService.class), push.onBind(null));
        // onStartJob is called directly with null parameters, because the test stands in for the
        // job scheduler.
        Robolectric.buildService(TimeoutService.class).create().get().onStartJob(null);
        assertSessionEnds(token);
    }

    /**
     * Waits until the server reports the session closed, then asserts that and that the app has
     * also dropped its connection.
     */
    private void assertSessionEnds(String token) throws InterruptedException {
        waitFor(() -> !server.isSessionOpen(token));
        assertFalse(server.isSessionOpen(token));
        assertNull(app.getEpicConnection());
    }
}
