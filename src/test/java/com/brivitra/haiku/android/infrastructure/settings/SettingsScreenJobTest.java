package com.brivitra.haiku.android.infrastructure.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.EditTextPreference;

import com.brivitra.haiku.android.infrastructure.HaikuApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The settings screen: a server address typed there becomes the app's custom server.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenJobTest {

    @Test
    public void aServerTypedInSettingsBecomesTheCustomServer() {
        HaikuApplication app = (HaikuApplication) RuntimeEnvironment.getApplication();
        HaikuPrefsActivity activity = Robolectric.buildActivity(HaikuPrefsActivity.class, HaikuPrefsActivity.createIntent(app, false)).setup().get();
        SettingsFragment settings = (SettingsFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);

        ((EditTextPreference) settings.findPreference("prefServer")).setText("127.0.0.1:8443");
        ShadowLooper.idleMainLooper();

        assertTrue(app.getConfiguration2().getConfigurations().get(0).getDefaultEnvironment().getAddress().contains("127.0.0.1:8443"));
        assertEquals("127.0.0.1:8443", settings.findPreference("prefServer").getSummary());
    }
}
