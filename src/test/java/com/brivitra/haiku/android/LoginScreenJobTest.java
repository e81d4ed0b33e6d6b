package com.brivitra.haiku.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.RestrictionsManager;
import android.os.Bundle;
import android.widget.EditText;

import com.brivitra.communication.Connection;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.stubserver.ServerData;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.robolectric.Shadows.shadowOf;

/**
 * The login job from the login screen, through the app's own classes, against the server stand-in
 * on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenJobTest {

    private StandInServer server;
    private Object platform;
    private HaikuApplication app;

    @Before
    public void startServer() throws Exception {
        File data = File.createTempFile("server", ".json");
        data.deleteOnExit();
        Files.copy(getClass().getResourceAsStream("/server-data.json"), data.toPath(), StandardCopyOption.REPLACE_EXISTING);
        server = new StandInServer(ServerData.load(data.toPath()));
        server.start(0);
        platform = StartApp.useMainLooperPlatform(null);
        app = (HaikuApplication) RuntimeEnvironment.getApplication();
        // Android hands an app without managed settings an empty bundle; Robolectric's default is none.
        shadowOf((RestrictionsManager) app.getSystemService(Context.RESTRICTIONS_SERVICE)).setApplicationRestrictions(new Bundle());
        app.getConfiguration2().setCustomServer("127.0.0.1:" + server.getPort(), "", false);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        StartApp.useMainLooperPlatform(platform);
    }

    private HaikuLoginActivity login(String userId, String password) throws InterruptedException {
        HaikuLoginActivity activity = Robolectric.buildActivity(HaikuLoginActivity.class).setup().get();
        ((EditText) activity.findViewById(ViewIds.login_username_field)).setText(userId);
        ((TextInputLayout) activity.findViewById(ViewIds.login_password_layout)).getEditText().setText(password);
        activity.findViewById(ViewIds.login_button).performClick();
        long deadline = System.currentTimeMillis() + 20000;
        while (app.getLogin() != null && !activity.isFinishing() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void loginReachesTheHomeScreen() throws Exception {
        HaikuLoginActivity activity = login("avery", "s3cret!");

        Connection connection = app.getEpicConnection();
        assertNotNull(connection);
        assertTrue(server.isSessionOpen(connection.getEpicSettings().getSessionToken()));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserTabActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        UserTabActivity home = Robolectric.buildActivity(UserTabActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        Thread.sleep(2000);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void wrongPasswordIsRefusedWithTheAppsMessage() throws Exception {
        HaikuLoginActivity activity = login("avery", "guess");

        assertNull(app.getEpicConnection());
        assertEquals(activity.getString(StringIds.loginErrorGeneric), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutEndsTheSessionOnTheServer() throws Exception {
        login("avery", "s3cret!");
        String token = app.getEpicConnection().getEpicSettings().getSessionToken();

        app.logout();
        long deadline = System.currentTimeMillis() + 10000;
        while (server.isSessionOpen(token) && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertFalse(server.isSessionOpen(token));
        assertNull(app.getEpicConnection());
    }
}
