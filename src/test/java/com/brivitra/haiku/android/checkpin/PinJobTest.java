/*
 * Tests the PIN path of the login. start marks device storage as encrypted and makes biometrics
 * unavailable, so the app keeps a check-PIN token and asks for a PIN rather than a fingerprint.
 * timeOut logs a user in to the home screen, moves the clock past the pending timeout job's
 * latency, and runs TimeoutService's job by hand. It then waits for the app's server connection to
 * drop and starts a new login screen, the way the launcher would. The tests cover a wrong and then
 * a right PIN after a timeout, setting a PIN after a first login, and switching user back to the
 * password login.
 */
package com.brivitra.haiku.android.checkpin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DevicePolicyManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.biometrics.BiometricManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.brivitra.haiku.android.HaikuLoginActivity;
import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.UserTabActivity;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.authentication.PasswordLoginFragment;
import com.brivitra.haiku.android.authentication.multifactor.SetChallengeValueActivity;
import com.brivitra.haiku.android.infrastructure.service.TimeoutService;
import com.brivitra.login.subsequentauth.CheckPinInfoStore;
import com.brivitra.pushnotifications.SignalRPushNotificationService;
import com.brivitra.test.AndroidKeyStoreProvider;
import com.brivitra.test.AppDriver;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** The user's PIN: set after the login, and asked for on the launcher's login screen after a timeout. */
@RunWith(RobolectricTestRunner.class)
public class PinJobTest {

    private AppDriver driver;

    @Before
    public void start() throws Exception {
        driver = new AppDriver();
        // Installed in each test before any login, because the check-PIN token is stored during
        // the tests.
        AndroidKeyStoreProvider.install();
        // the app keeps the server's check-PIN token only on an encrypted device; this one has no fingerprint
        shadowOf((DevicePolicyManager) driver.app.getSystemService(Context.DEVICE_POLICY_SERVICE))
                .setStorageEncryptionStatus(DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE);
        ((ShadowBiometricManager) Shadow.extract(driver.app.getSystemService(BiometricManager.class))).setCanAuthenticate(false);
    }

    @After
    public void stop() throws Exception {
        driver.close();
    }

    /** The user's session times out on the home screen; the app starts over with its login screen. */
    private HaikuLoginActivity timeOut(String userId, String password) throws Exception {
        driver.home(userId, password);
        // The home screen must have scheduled the timeout job; if none is pending, getPendingJob
        // returns null and the next line fails the test.
        JobInfo job = ((JobScheduler) driver.app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(ViewIds.TIMEOUT_JOB_ID);
        // This puts the clock one second past the earliest time the job may run. For example, a
        // latency of 900000 ms moves the clock by 901000 ms.
        ShadowSystemClock.advanceBy(Duration.ofMillis(job.getMinLatencyMillis() + 1000));
        SignalRPushNotificationService push = Robolectric.buildService(SignalRPushNotificationService.class).create().get();
        // A bindService call for the push service's component gets this created instance's binder,
        // instead of connecting to nothing while the session times out.
        shadowOf(driver.app).setComponentNameAndServiceForBindService(new ComponentName(driver.app, SignalRPushNotificationService.class), push.onBind(null));
        // Robolectric's JobScheduler only keeps pending jobs, so the job's onStartJob is called
        // directly, with no parameters.
        Robolectric.buildService(TimeoutService.class).create().get().onStartJob(null);
        // A null connection means the timeout has ended the session.
        AppDriver.waitFor(() -> driver.app.getEpicConnection() == null);
        return Robolectric.buildActivity(HaikuLoginActivity.class).setup().get();
    }

    private static Fragment screen(HaikuLoginActivity login) {
        // The fragment in the content frame tells which login screen is showing: the PIN screen,
        // or the password login.
        return login.getSupportFragmentManager().findFragmentById(R.id.activity_content_frame);
    }

    private static void enterPin(HaikuLoginActivity login, String pin) {
        TextView field = ((TextInputLayout) login.findViewById(R.id.password_input_layout)).getEditText();
        field.setText(pin);
        // Done submits the entry just as the keyboard's action key would.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    @Test
    public void afterATimeoutTheRightPinLogsInAgainAndAWrongOneIsRefused() throws Exception {
        HaikuLoginActivity login = timeOut("emery", "em3ry!");
        // After the timeout, the login screen asks the same user for a PIN and shows their name.
        assertTrue(screen(login) instanceof SwitchUserFragment);
        assertNotNull(AppDriver.find(login.getWindow().getDecorView(), "Cole, E."));

        enterPin(login, "1357");
        Fragment pinScreen = screen(login);
        // The error dialog is a child of the PIN screen's fragment, tagged with its class name,
        // and it appears only after the server has answered.
        AppDriver.waitFor(() -> pinScreen.getChildFragmentManager().findFragmentByTag(PinErrorDialog.class.getName()) != null);
        DialogFragment error = (DialogFragment) pinScreen.getChildFragmentManager().findFragmentByTag(PinErrorDialog.class.getName());
        assertEquals("The PIN is not right.", ((TextView) error.getDialog().findViewById(android.R.id.message)).getText().toString());
        error.dismiss();
        // the PIN field takes one entry a second
        Thread.sleep(1100);

        // The PIN the server data holds for this user, so the login completes and the home screen
        // opens.
        enterPin(login, "2468");
        AppDriver.waitFor(login::isFinishing);
        UserTabActivity home = (UserTabActivity) AppDriver.next(login);
        assertEquals("E1005", home.getEpicSettings().getUserID());
    }

    @Test
    public void aUserWithoutAPinSetsOneAfterTheLogin() throws Exception {
        HaikuLoginActivity login = driver.login("finley", "f1nley!");
        // The login screen finishes after starting both the home screen and the PIN screen.
        AppDriver.waitFor(login::isFinishing);
        // the PIN screen opens over the home screen
        SetChallengeValueActivity setPin = (SetChallengeValueActivity) AppDriver.next(login);
        // AppDriver.next has already taken the PIN screen, so the started intent that is left is
        // the home screen's. This shows the PIN screen opens on top of the home screen.
        assertEquals(UserTabActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // the PIN, a confirmation that doesn't match (its message's OK asks for the PIN again), the PIN, and again to confirm it
        String[] pins = {"2468", "1357", "2468", "2468"};
        // Four entries make the pins array, and each pass types one entry and presses accept.
        for (int pass = 0; pass < pins.length; pass++) {
            View screen = setPin.getWindow().getDecorView();
            // Each pass first waits until the keypad's "2" key is shown, so no digit is tapped
            // before the screen is ready after the previous accept.
            AppDriver.waitFor(() -> AppDriver.find(screen, "2") != null);
            for (char digit : pins[pass].toCharArray()) {
                // Each digit is tapped through the keypad key whose text is that digit.
                AppDriver.find(screen, String.valueOf(digit)).performClick();
            }
            setPin.findViewById(ViewIds.acceptButton).performClick();
            ShadowLooper.idleMainLooper();
            // Pass 1 is the confirmation that does not match, whose message must be dismissed with
            // OK before the PIN is asked for again.
            if (pass == 1) {
                AppDriver.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
            }
        }

        // the server keeps the PIN before it answers; the app keeps the token once the answer arrives
        AppDriver.waitFor(() -> CheckPinInfoStore.newInstance(driver.app, driver.app.getCurrentEnvironment()).hasValidToken());
        // The server data has stored the PIN the user chose.
        assertEquals("2468", driver.data.findUser("finley").pin);
        // the app keeps the server's check-PIN token, for the next timeout
        assertTrue(CheckPinInfoStore.newInstance(driver.app, driver.app.getCurrentEnvironment()).hasValidToken());
    }

    @Test
    public void switchUserReturnsToThePasswordLogin() throws Exception {
        // Starts on the PIN screen that follows a timeout.
        HaikuLoginActivity login = timeOut("emery", "em3ry!");

        login.findViewById(R.id.login_switch_user).performClick();
        AppDriver.waitFor(login::isFinishing);

        // A new login screen after switching user shows the password login, not the PIN screen.
        HaikuLoginActivity next = Robolectric.buildActivity(HaikuLoginActivity.class).setup().get();
        assertTrue(screen(next) instanceof PasswordLoginFragment);
        assertNull(driver.app.getEpicConnection());
        // Another user can still log in with a password afterwards.
        assertNotNull(driver.home("avery", "s3cret!"));
    }
}
