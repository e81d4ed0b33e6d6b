package com.brivitra.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.RestrictionsManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.brivitra.authentication.fragment.AuthenticationWorkflowFragment;
import com.brivitra.authentication.fragment.LoginFragment;
import com.brivitra.authentication.model.WorkflowContext;
import com.brivitra.haiku.android.HaikuLoginActivity;
import com.brivitra.haiku.android.UserTabActivity;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.authentication.AuthenticationDialogs;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.stubserver.ServerData;
import com.brivitra.stubserver.StandInServer;
import com.brivitra.test.JUnitPlatform;
import com.google.android.material.textfield.TextInputLayout;

import app.platform.Platform2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * The second authentication step (signing an order, for one) as a screen of the app asks for it
 * through AuthenticationDialogs, after a login against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationStepJobTest {

    /** A screen that asks for the step, as UserProfileFragment does. */
    public static class Requester extends Fragment implements AuthenticationDialogs.AuthenticationCallback<Object> {
        boolean cancelled;
        boolean failed;
        Object result;

        @Override
        public void onCancel2() {
            cancelled = true;
        }

        @Override
        public void onFailure() {
            failed = true;
        }

        @Override
        public void onResult(Object details) {
            result = details;
        }
    }

    private StandInServer server;
    private Object platform;
    private HaikuApplication app;

    /** Before 8.4 a server has no challenge questions, and the app works out the step's plan itself. */
    private void startServer(String version) throws Exception {
        File data = File.createTempFile("server", ".json");
        data.deleteOnExit();
        String json = new String(getClass().getResourceAsStream("/server-data.json").readAllBytes(), StandardCharsets.UTF_8);
        Files.write(data.toPath(), json.replace("\"version\": \"8.4\"", "\"version\": \"" + version + "\"").getBytes(StandardCharsets.UTF_8));
        server = new StandInServer(ServerData.load(data.toPath()));
        server.start(0);
        // command results reach the main looper, as on Android
        Field instance = Platform2.class.getDeclaredField("instance");
        instance.setAccessible(true);
        platform = instance.get(null);
        instance.set(null, new JUnitPlatform() {
            @Override
            public void runInBackground(Object token, Runnable run) {
                new Handler(Looper.getMainLooper()).post(run);
            }
        });
        app = (HaikuApplication) RuntimeEnvironment.getApplication();
        shadowOf((RestrictionsManager) app.getSystemService(Context.RESTRICTIONS_SERVICE)).setApplicationRestrictions(new Bundle());
        app.getConfiguration2().setCustomServer("127.0.0.1:" + server.getPort(), "", false);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        Field instance = Platform2.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, platform);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long deadline = System.currentTimeMillis() + 20000; !condition.getAsBoolean() && System.currentTimeMillis() < deadline; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    private ActivityController<UserTabActivity> logIn() throws InterruptedException {
        HaikuLoginActivity login = Robolectric.buildActivity(HaikuLoginActivity.class).setup().get();
        ((EditText) login.findViewById(ViewIds.login_username_field)).setText("avery");
        ((TextInputLayout) login.findViewById(ViewIds.login_password_layout)).getEditText().setText("s3cret!");
        login.findViewById(ViewIds.login_button).performClick();
        waitFor(login::isFinishing);
        return Robolectric.buildActivity(UserTabActivity.class, shadowOf(login).getNextStartedActivity()).setup();
    }

    @Test
    public void theStepOpensThePasswordCardAndBackCancelsIt() throws Exception {
        startServer("8.3");
        ActivityController<UserTabActivity> homeScreen = logIn();
        UserTabActivity home = homeScreen.get();
        Requester requester = new Requester();
        home.getSupportFragmentManager().beginTransaction().add(requester, "requester").commitNow();

        AuthenticationDialogs.showAuthentication(requester.getChildFragmentManager(), "Sign orders", false, true,
                WorkflowContext.MedOrdersInp.getValue());
        ShadowLooper.idleMainLooper();
        assertTrue(AuthenticationDialogs.isFragmentShown(requester.getChildFragmentManager()));

        // the plan from the settings: the password
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        waitFor(() -> {
            ShadowActivity.IntentForResult next = shadowOf(home).getNextStartedActivityForResult();
            if (next != null && next.requestCode != -1) {
                started[0] = next;
            }
            return started[0] != null;
        });
        assertNotNull(started[0]);
        assertEquals(AuthenticationActivity.class.getName(), started[0].intent.getComponent().getClassName());
        homeScreen.pause();
        AuthenticationActivity step = Robolectric.buildActivity(AuthenticationActivity.class, started[0].intent).setup().get();
        ShadowLooper.idleMainLooper();
        FragmentManager workflow = step.getSupportFragmentManager()
                .findFragmentByTag(AuthenticationWorkflowFragment.class.getName()).getChildFragmentManager();
        assertTrue(workflow.findFragmentByTag("AuthenticationDeviceFragment_0") instanceof LoginFragment);

        step.onBackPressed();
        assertTrue(step.isFinishing());
        assertEquals(1, shadowOf(step).getResultCode());
        shadowOf(home).receiveResult(started[0].intent, shadowOf(step).getResultCode(), shadowOf(step).getResultIntent());
        homeScreen.resume();
        ShadowLooper.idleMainLooper();

        assertTrue(requester.cancelled);
        assertFalse(requester.failed);
        assertFalse(AuthenticationDialogs.isFragmentShown(requester.getChildFragmentManager()));
    }

    @Test
    public void aServerThatCannotResolveTheStepEndsItAsAFailure() throws Exception {
        // from 8.4 the server resolves the plan; the stand-in knows no such command
        startServer("8.4");
        UserTabActivity home = logIn().get();
        Requester requester = new Requester();
        home.getSupportFragmentManager().beginTransaction().add(requester, "requester").commitNow();

        AuthenticationDialogs.showAuthentication(requester.getChildFragmentManager(), null, false, false,
                WorkflowContext.MedOrdersInp.getValue());
        waitFor(() -> requester.failed);

        assertTrue(requester.failed);
        for (Intent opened; (opened = shadowOf(home).getNextStartedActivity()) != null; ) {
            assertNotEquals(AuthenticationActivity.class.getName(), opened.getComponent().getClassName());
        }
        assertFalse(AuthenticationDialogs.isFragmentShown(requester.getChildFragmentManager()));
    }
}
