/*
 * Tests biometric login. Each test sets up a device that can authenticate, logs in with the
 * password and accepts the offer to turn biometrics on. It then logs out and checks that a fresh
 * login activity shows the biometric fragment. From there the shadowed prompt is driven: a success
 * should log in, and a lockout error should show its message and let the password field log in
 * instead. A new driver is created before each test and closed after it, so no state carries
 * between tests.
 */
package com.brivitra.login.biometric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.brivitra.haiku.android.HaikuLoginActivity;
import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.UserTabActivity;
import com.brivitra.login.BiometricViewIds;
import com.brivitra.test.AndroidKeyStoreProvider;
import com.brivitra.test.AppDriver;
import com.brivitra.test.ShadowCryptoBiometricPrompt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;

/** Biometric login: turned on after a password login, offered on the launcher's login screen from then on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCryptoBiometricPrompt.class)
public class BiometricLoginJobTest {

    private AppDriver driver;

    @Before
    public void start() throws Exception {
        driver = new AppDriver();
        // The key store provider is installed before any login, so the app can create and use keys
        // when biometrics are turned on. The configured shadow prompt handles the crypto side of
        // the prompt.
        AndroidKeyStoreProvider.install();
        // a secure device with an enrolled fingerprint
        shadowOf((DevicePolicyManager) driver.app.getSystemService(Context.DEVICE_POLICY_SERVICE))
                .setStorageEncryptionStatus(DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE);
        // Active storage encryption, a secure lock screen and a biometric manager that can
        // authenticate are set together, so the app sees a device where the tests expect the
        // biometric offer.
        shadowOf((KeyguardManager) driver.app.getSystemService(Context.KEYGUARD_SERVICE)).setIsDeviceSecure(true);
        ((ShadowBiometricManager) Shadow.extract(driver.app.getSystemService(BiometricManager.class))).setCanAuthenticate(true);
    }

    @After
    public void stop() throws Exception {
        driver.close();
    }

    /** The user logs in with the password and turns biometric login on when the app offers it, then logs out. */
    private HaikuLoginActivity turnOnAndStartAgain() throws Exception {
        HaikuLoginActivity login = driver.login("avery", "s3cret!");
        // The offer dialog comes after the password login, so the test waits for its fragment tag
        // before reading it.
        AppDriver.waitFor(() -> login.getSupportFragmentManager().findFragmentByTag(BiometricAuthDialog.class.getName()) != null);
        DialogFragment offer = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag(BiometricAuthDialog.class.getName());
        ((AlertDialog) offer.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.waitFor(login::isFinishing);
        assertTrue(AppDriver.next(login) instanceof UserTabActivity);
        driver.app.logout();
        // Waiting for the connection to clear makes sure the logout has finished before a new
        // login activity is built with no open session.
        AppDriver.waitFor(() -> driver.app.getEpicConnection() == null);

        HaikuLoginActivity next = Robolectric.buildActivity(HaikuLoginActivity.class).setup().get();
        // The content frame must hold the biometric fragment, which shows that the setting
        // survived the logout.
        assertTrue(next.getSupportFragmentManager().findFragmentById(R.id.activity_content_frame) instanceof BiometricLoginFragment);
        return next;
    }

    @Test
    public void aPassedPromptLogsInWithTheStoredToken() throws Exception {
        HaikuLoginActivity login = turnOnAndStartAgain();

        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        AppDriver.waitFor(login::isFinishing);

        UserTabActivity home = (UserTabActivity) AppDriver.next(login);
        // The user ID on the home screen shows that the stored token logged in the same user as
        // the password login.
        assertEquals("E1001", home.getEpicSettings().getUserID());
    }

    @Test
    public void aFailedPromptFallsBackToThePassword() throws Exception {
        HaikuLoginActivity login = turnOnAndStartAgain();

        // The prompt ends with a lockout error and its message, which the screen is expected to
        // show before the password field takes over.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT, "Too many attempts");
        AppDriver.waitFor(() -> AppDriver.find(login.getWindow().getDecorView(), "Too many attempts") != null);
        assertNotNull(AppDriver.find(login.getWindow().getDecorView(), "Too many attempts"));
        TextView password = login.findViewById(BiometricViewIds.passwordField);
        password.setText("s3cret!");
        // The done action on the keyboard submits the password without tapping a button.
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppDriver.waitFor(login::isFinishing);

        assertTrue(AppDriver.next(login) instanceof UserTabActivity);
    }
}
