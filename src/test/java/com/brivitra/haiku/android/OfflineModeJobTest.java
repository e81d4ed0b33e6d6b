package com.brivitra.haiku.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.brivitra.test.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Base64;

/**
 * Offline mode from the login screen: an online login of a user with the Offline Mode security
 * point sets up the user's offline account; with no offline account on the device, a login while
 * the server can't be reached ends in the app's own message.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineModeJobTest {

    @Test
    public void anOnlineLoginSetsUpTheOfflineAccountWithTheServersKey() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            driver.home("oakley", "0akley!");

            assertNotNull(driver.app.getOfflineAccount());
            assertEquals("E1009", driver.app.getOfflineAccount().getUserId());
            assertArrayEquals(Base64.getDecoder().decode(driver.data.findUser("oakley").cipherKey), driver.app.getOfflineAccount().decryptCipherKey());
        }
    }

    @Test
    public void withNoOfflineAccountAnUnreachableServerGivesTheAppsMessage() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            driver.server.stop();
            HaikuLoginActivity login = driver.login("avery", "s3cret!");
            AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

            assertNull(driver.app.getOfflineAccount());
            assertNull(driver.app.getEpicConnection());
            assertEquals(login.getString(StringIds.loginErrorCommandFailure) + "\n" + login.getString(StringIds.contactSupport), ShadowToast.getTextOfLatestToast());
        }
    }
}
