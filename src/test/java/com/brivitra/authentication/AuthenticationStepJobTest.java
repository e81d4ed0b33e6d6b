/*
 * Drives the authentication step through the app's own screens. AppDriver logs a user in, the home
 * screen started by the login hosts a Requester fragment, and AuthenticationDialogs starts
 * AuthenticationActivity for a result. Robolectric records started activities instead of running
 * them, so each one is built from its captured intent. Its result is handed back with
 * receiveResult, and the home screen is paused and resumed around it. The user ID that logs in
 * decides which step appears: a password card, or a web form screen. The tests check password
 * errors, returned results and cancelling with back.
 */
package com.brivitra.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.brivitra.authentication.fragment.WebFormAuthActivity;
import com.brivitra.authentication.model.WorkflowContext;
import com.brivitra.haiku.android.HaikuLoginActivity;
import com.brivitra.haiku.android.UserTabActivity;
import com.brivitra.haiku.android.authentication.AuthenticationDialogs;
import com.brivitra.test.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The authentication step that a screen asks for (signing orders, for one) through
 * AuthenticationDialogs, on the home screen after a login from the launcher: the server says which
 * step the user's authentication takes, and it runs in the app's own screens.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationStepJobTest {

    /** A screen that asks for the step, as UserProfileFragment does. */
    public static class Requester extends Fragment implements AuthenticationDialogs.AuthenticationCallback<Object> {
        /**
         * Set by onCancel. finish() waits until either this flag or result changes.
         */
        boolean cancelled;
        /**
         * Holds whatever onResult delivers, and stays null until the step returns.
         */
        Object result;

        @Override
        public void onCancel() {
            cancelled = true;
        }

        @Override
        public void onFailure() {
        }

        @Override
        public void onResult(Object details) {
            result = details;
        }
    }

    /**
     * A fresh driver is created before each test and closed after it.
     */
    private AppDriver driver;
    private ActivityController<UserTabActivity> home;
    private final Requester requester = new Requester();
    /**
     * The captured request is kept so that finish() can return the step's result to the home
     * screen under the same request.
     */
    private ShadowActivity.IntentForResult started;

    @Before
    public void start() throws Exception {
        driver = new AppDriver();
    }

    @After
    public void stop() throws Exception {
        driver.close();
    }

    /** Logs in, and the home screen asks for the step; returns the step's screen. */
    private AuthenticationActivity ask(String userId, String password) throws InterruptedException {
        HaikuLoginActivity login = driver.login(userId, password);
        // Once the login screen is finishing, the next activity it started is the home screen.
        AppDriver.waitFor(login::isFinishing);
        home = Robolectric.buildActivity(UserTabActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        // commitNow attaches the fragment at once, so its child fragment manager can be used on
        // the next line.
        home.get().getSupportFragmentManager().beginTransaction().add(requester, "requester").commitNow();
        AuthenticationDialogs.showAuthentication(requester.getChildFragmentManager(), "Sign orders", false, true,
                WorkflowContext.MedOrdersInp.getValue());
        started = startedFor(home.get());
        // The home screen is paused because the step's screen now comes in front of it.
        home.pause();
        return Robolectric.buildActivity(AuthenticationActivity.class, started.intent).setup().get();
    }

    /** The activity that the given one started for a result. */
    private static ShadowActivity.IntentForResult startedFor(android.app.Activity activity) throws InterruptedException {
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        AppDriver.waitFor(() -> {
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            // A request code of -1 marks an activity started without a result, so the loop skips
            // it and keeps polling.
            if (started != null && started.requestCode != -1) {
                next[0] = started;
            }
            return next[0] != null;
        });
        return next[0];
    }

    /** The step's screen ends; the home screen gets its result back. */
    private void finish(AuthenticationActivity step) throws InterruptedException {
        AppDriver.waitFor(step::isFinishing);
        // The step's result code and intent are delivered to the home screen before it resumes,
        // which lets the requester's callback run.
        shadowOf(home.get()).receiveResult(started.intent, shadowOf(step).getResultCode(), shadowOf(step).getResultIntent());
        home.resume();
        AppDriver.waitFor(() -> requester.result != null || requester.cancelled);
    }

    private static void enterPassword(AuthenticationActivity step, String password) throws InterruptedException {
        EditText field = step.findViewById(ViewIds.password_edit_text);
        field.setText(password);
        // The done action submits the password, as the keyboard's done key would.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    static void dump(android.view.View v, String in) {
        System.out.println("DEBUG view " + in + v.getClass().getSimpleName() + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : "") + " shown=" + v.isShown());
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), in + "  ");
    }

    @Test
    public void thePasswordCardChecksThePasswordWithTheServer() throws Exception {
        // The user ID field is filled as well as the password.
        AuthenticationActivity step = ask("avery", "s3cret!");
        ((EditText) step.findViewById(ViewIds.user_id_edit_text)).setText("avery");

        enterPassword(step, "guess");
        // A wrong password keeps the step open and shows the error message.
        assertTrue(AppDriver.shows(step, "The user ID or password is not right."));
        enterPassword(step, "s3cret!");

        finish(step);
        assertNotNull(requester.result);
    }

    @Test
    public void theWebFormStepSignsInOnTheServersForm() throws Exception {
        AuthenticationActivity step = ask("emery", "em3ry!");
        // For this user, the step at once starts the web form screen for a result.
        ShadowActivity.IntentForResult form = startedFor(step);
        assertEquals(WebFormAuthActivity.class.getName(), form.intent.getComponent().getClassName());
        WebFormAuthActivity formScreen = Robolectric.buildActivity(WebFormAuthActivity.class, form.intent).setup().get();
        WebView page = formScreen.findViewById(ViewIds.web_form_view);

        // the user signs in on the form that the page shows, and the page goes on to the app's address
        HttpURLConnection signIn = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
        // Redirects are not followed, so the Location header that carries the next address can be
        // read.
        signIn.setInstanceFollowRedirects(false);
        signIn.setDoOutput(true);
        signIn.getOutputStream().write("loginId=emery&password=em3ry%21".getBytes(StandardCharsets.UTF_8));
        Uri next = Uri.parse(signIn.getHeaderField("Location"));
        // The next address is handed to the page's WebViewClient as a main-frame redirect, as a
        // real WebView would do.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, new WebResourceRequest() {
            public Uri getUrl() { return next; }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return true; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        });
        // Reaching that address finishes the form screen, and its result is then passed on to the
        // step.
        assertTrue(formScreen.isFinishing());
        shadowOf(step).receiveResult(form.intent, shadowOf(formScreen).getResultCode(), shadowOf(formScreen).getResultIntent());

        finish(step);
        assertNotNull(requester.result);
    }

    @Test
    public void backCancelsTheStep() throws Exception {
        AuthenticationActivity step = ask("avery", "s3cret!");

        // Pressing back on the step's screen cancels it.
        step.onBackPressed();

        finish(step);
        assertTrue(requester.cancelled);
        // After cancelling, the authentication fragment must no longer be shown in the requester's
        // child fragment manager.
        assertFalse(AuthenticationDialogs.isFragmentShown(requester.getChildFragmentManager()));
    }
}
