/*
 * Tests login through the browser. The environment's settings point the authorization and token
 * endpoints at the driver's local server, and the login screen then starts a browser intent. The
 * test posts the credentials straight to that page and hands the redirect it gets back to the
 * activity as a new intent, which should finish the login into the home screen.
 */
package com.brivitra.login.oauth2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.brivitra.haiku.android.HaikuLoginActivity;
import com.brivitra.haiku.android.UserTabActivity;
import com.brivitra.login.BiometricViewIds;
import com.brivitra.test.AppDriver;

import app.config.Environment2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The login of an environment whose login type is OAuth2, in the browser, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class OAuth2LoginJobTest {

    private AppDriver driver;

    @Before
    public void start() throws Exception {
        driver = new AppDriver();
        // the environment's configuration: OAuth2, at the server's authorization endpoints
        Environment2 environment = driver.app.getCurrentEnvironment();
        // Both endpoints use the local server's port, so the sign-in page and the token exchange
        // reach the same test server.
        String server = "http://127.0.0.1:" + driver.server.getPort();
        environment.getSettings().put("LOGIN.AUTH_TYPE", "1");
        environment.getSettings().put("OAUTH2.AUTHORIZATION_ENDPOINT", server + "/oauth2/authorize");
        environment.getSettings().put("OAUTH2.TOKEN_ENDPOINT", server + "/oauth2/token");
        environment.getSettings().put("OAUTH2.CLIENT_ID", "haiku");
    }

    @After
    public void stop() throws Exception {
        driver.close();
    }

    @Test
    public void theSignInInTheBrowserAndItsRedirectLogTheUserIn() throws Exception {
        ActivityController<HaikuLoginActivity> controller = Robolectric.buildActivity(HaikuLoginActivity.class).setup();
        HaikuLoginActivity login = controller.get();
        // The click on the view with id BiometricViewIds.cancelButton is expected to start the
        // browser intent that is checked next.
        login.findViewById(BiometricViewIds.cancelButton).performClick();
        Intent browser = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());

        // the user signs in on the page that the browser shows, which sends the browser back to the app
        HttpURLConnection page = (HttpURLConnection) new URL(browser.getData().toString()).openConnection();
        // Redirects are not followed, so the 302 response and its Location header, which carries
        // the app's return address, stay readable.
        page.setInstanceFollowRedirects(false);
        page.setDoOutput(true);
        // The body is form encoded, so %21 stands for the exclamation mark in the password.
        page.getOutputStream().write("loginId=avery&password=s3cret%21".getBytes(StandardCharsets.UTF_8));
        assertEquals(HttpURLConnection.HTTP_MOVED_TEMP, page.getResponseCode());
        // newIntent delivers the redirect to the running login activity, as the browser does when
        // it sends the user back to the app.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page.getHeaderField("Location"))));

        AppDriver.waitFor(login::isFinishing);
        UserTabActivity home = (UserTabActivity) AppDriver.next(login);
        assertEquals("E1001", home.getEpicSettings().getUserID());
    }
}
