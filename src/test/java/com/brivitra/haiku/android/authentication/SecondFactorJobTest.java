/*
 * Drives a login that the server answers with a second factor, from the login screen to the home
 * screen. Each test gets a fresh AppDriver in start and closes it in stop. driver.login returns
 * the login screen, and AppDriver.next gives the passcode screen it opened. enter types a passcode
 * and presses Done. finish hands the passcode screen's result back to the login screen and takes
 * the screen that opens next. The server data records the codes it sent and the one-time passwords
 * still open, so the tests can check what the server kept.
 */
package com.brivitra.haiku.android.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.brivitra.haiku.android.HaikuLoginActivity;
import com.brivitra.haiku.android.UserTabActivity;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.authentication.otp.OTPAuthenticationActivity;
import com.brivitra.test.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A login that the server answers with a second factor, from the launcher's login screen. */
@RunWith(RobolectricTestRunner.class)
public class SecondFactorJobTest {

    private AppDriver driver;

    @Before
    public void start() throws Exception {
        driver = new AppDriver();
    }

    @After
    public void stop() throws Exception {
        driver.close();
    }

    private static void enter(OTPAuthenticationActivity factor, String passcode) throws InterruptedException {
        EditText field = factor.findViewById(ViewIds.TwoFactorPasscodeEditText);
        // Counted before typing, so that only a toast shown for this passcode ends the wait, not
        // one left from an earlier entry.
        int toasts = ShadowToast.shownToastCount();
        field.setText(passcode);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // A finishing screen means the passcode was taken, and a new toast means it was refused.
        // An empty passcode ends the wait at once, because the test then only checks that the
        // screen stays open.
        AppDriver.waitFor(() -> factor.isFinishing() || ShadowToast.shownToastCount() > toasts || passcode.isEmpty());
    }

    /** The second factor's screen hands its result back to the login screen, which goes on to the home screen. */
    private static UserTabActivity finish(HaikuLoginActivity login, OTPAuthenticationActivity factor) throws InterruptedException {
        // Robolectric does not deliver a finished screen's result by itself, so the passcode
        // screen's request intent, result code and result data are replayed into the login
        // screen's onActivityResult.
        shadowOf(login).receiveResult(factor.getIntent(), shadowOf(factor).getResultCode(), shadowOf(factor).getResultIntent());
        AppDriver.waitFor(login::isFinishing);
        // The cast fails the test if the login screen opened anything but the home screen.
        return (UserTabActivity) AppDriver.next(login);
    }

    @Test
    public void theCodeSentToTheUserCompletesTheLogin() throws Exception {
        HaikuLoginActivity login = driver.login("casey", "c4sey!");
        OTPAuthenticationActivity factor = (OTPAuthenticationActivity) AppDriver.next(login);
        // The codes the server data logged as sent to this user; the login must have sent exactly
        // one.
        List<String> sent = driver.data.findUser("casey").secondFactor.codesSent;
        assertEquals(1, sent.size());

        enter(factor, sent.get(0));

        UserTabActivity home = finish(login, factor);
        assertNotNull(home);
        assertEquals("E1003", home.getEpicSettings().getUserID());
    }

    @Test
    public void anEmptyOrWrongPasswordIsRefusedAndEachOneTimePasswordWorksOnce() throws Exception {
        HaikuLoginActivity login = driver.login("drew", "dr3w!");
        OTPAuthenticationActivity factor = (OTPAuthenticationActivity) AppDriver.next(login);

        enter(factor, "");
        assertFalse(factor.isFinishing());
        // Not one of drew's open passwords, so it is refused with a toast and the screen stays
        // open.
        enter(factor, "111111");
        assertEquals("The passcode is not right.", ShadowToast.getTextOfLatestToast());
        assertFalse(factor.isFinishing());

        enter(factor, "482913");
        assertNotNull(finish(login, factor));
        // Of drew's listed passwords, only the unused one is left after 482913 was accepted.
        assertEquals(List.of("105774"), driver.data.findUser("drew").secondFactor.passwords);
    }
}
