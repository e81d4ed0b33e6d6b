package com.brivitra.haiku.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.brivitra.test.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The home screen from the start: its patient list tab lists the server's lists and a list its
 * patients; logging out from the home screen's drawer menu brings the login screen back.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenJobTest {

    @Test
    public void aListShowsItsPatientsAndLogoutReturnsToTheLoginScreen() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            UserTabActivity home = driver.home("avery", "s3cret!");
            AppDriver.tab(home, MenuEntry.PatientList);
            assertTrue(AppDriver.shows(home, "Medicine Team A"));

            AppDriver.tap(home, "Medicine Team A");
            assertTrue(AppDriver.shows(home, "Reed, Jordan"));

            // the drawer menu (the app bar's home button slides it open) offers logout
            ((DrawerLayout) home.findViewById(ViewIds.drawer_layout)).openDrawer(GravityCompat.START, false);
            assertTrue(AppDriver.shows(home, "Log Out"));
            AppDriver.tap(home, "Log Out");

            Intent start = shadowOf(driver.app).getNextStartedActivity();
            assertEquals(HaikuLoginActivity.class.getName(), start.getComponent().getClassName());
            HaikuLoginActivity login = Robolectric.buildActivity(HaikuLoginActivity.class, start).setup().get();
            assertEquals("avery", ((EditText) login.findViewById(ViewIds.login_username_field)).getText().toString());
        }
    }
}
