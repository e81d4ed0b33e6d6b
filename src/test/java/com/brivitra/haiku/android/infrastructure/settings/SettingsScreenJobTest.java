package com.brivitra.haiku.android.infrastructure.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.haiku.android.HaikuLoginActivity;
import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.configuration.ConfigurationManager;
import com.brivitra.test.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings screen, from the login screen's menu: a server typed there is called over HTTPS and becomes where the next login
 * goes, once chosen on the server configuration screen; a malformed one is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenJobTest {

    @Test
    public void aTypedServerIsWhereTheNextLoginGoes() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            // the login screen's menu opens the settings
            HaikuLoginActivity login = Robolectric.buildActivity(HaikuLoginActivity.class).setup().get();
            assertTrue(shadowOf(login).clickMenuItem(R.id.settings_item));
            HaikuPrefsActivity activity = (HaikuPrefsActivity) AppDriver.next(login);
            SettingsFragment settings = (SettingsFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
            EditTextPreference server = (EditTextPreference) settings.findPreference("prefServer");

            // a malformed server is refused, and not kept for the next start
            String kept = PreferenceManager.getDefaultSharedPreferences(driver.app).getString("prefServer", null);
            server.getOnPreferenceChangeListener().onPreferenceChange(server, "127.0.0.1:-5");
            assertEquals("Invalid url", ShadowToast.getTextOfLatestToast());
            assertEquals(kept, PreferenceManager.getDefaultSharedPreferences(driver.app).getString("prefServer", null));
            new ConfigurationManager(driver.app);

            // a normal build calls a typed server over HTTPS: the server's HTTPS listener
            String typed = "127.0.0.1:" + driver.server.getHttpsPort();
            assertTrue(server.getOnPreferenceChangeListener().onPreferenceChange(server, typed));
            server.setText(typed);
            ShadowLooper.idleMainLooper();
            assertEquals(typed, server.getSummary());

            // the server configuration screen lists it; choosing it sends the next login there
            shadowOf(activity).clearNextStartedActivities();
            settings.onPreferenceTreeClick(settings.getPreferenceScreen(), settings.findPreference("screenServer"));
            Activity configuration = AppDriver.next(activity);
            RecyclerView list = configuration.findViewById(ViewIds.environmentList);
            AppDriver.click(list.getChildAt(0));
            list = configuration.findViewById(ViewIds.environmentList);
            AppDriver.click(list.getChildAt(0));
            assertTrue(configuration.isFinishing());
            assertEquals("https://127.0.0.1:" + driver.server.getHttpsPort() + "/", driver.app.getConfiguration().resolveCurrentEnvironment().getAddress());
            assertTrue(driver.home("avery", "s3cret!") != null);
        }
    }
}
