/*
 * Saves a string preference under one user ID and server key, then reads it back with fresh
 * settings objects. Only the same user on the same server gets the value back. Another user on
 * that server, or the same user on another server, gets the default, which is null here.
 */
package com.brivitra.android.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.brivitra.communication.EpicSettings;
import com.brivitra.communication.ServerInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * A preference saved in a session is found again by the same user on the same server only.
 */
@RunWith(RobolectricTestRunner.class)
public class ScopedPrefsTest {

    private static EpicSettings session(String userId, String serverKey) {
        // Only the first ServerInfo argument, the server key, differs between sessions; every
        // other argument is fixed.
        EpicSettings settings = new EpicSettings(new ServerInfo(serverKey, "8.4", true, Collections.<String>emptySet(), false, "", false));
        settings.setUserID(userId);
        return settings;
    }

    @Test
    public void preferencesAreKeptPerUserAndServer() {
        Context context = RuntimeEnvironment.getApplication();

        // Every call builds new settings, so the preference can only be found again through the
        // user ID and server key, not by object identity.
        ScopedPrefs.putString3(context, session("U1", "K1"), "sound", "bells");

        assertEquals("bells", ScopedPrefs.getString4(context, session("U1", "K1"), "sound", null));
        assertNull(ScopedPrefs.getString4(context, session("U2", "K1"), "sound", null));
        assertNull(ScopedPrefs.getString4(context, session("U1", "K2"), "sound", null));
    }
}
