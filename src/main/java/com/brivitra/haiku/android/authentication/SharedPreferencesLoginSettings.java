/*
 * Reads login options from the app's default shared preferences. Remember-username, fingerprint
 * and profile-photo each default to true when unset. isPasswordShown is the exception: it comes
 * from the environment through isUserIdDisplayed, with false passed as the fallback. Values are
 * read on every call rather than cached.
 */
package com.brivitra.haiku.android.authentication;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.config.Environment2;

public class SharedPreferencesLoginSettings implements LoginSettings
{
    private final Context context;
    private final Environment2 environmentSettings;

    public SharedPreferencesLoginSettings(Context context, Environment2 environmentSettings)
    {
        this.context = context;
        this.environmentSettings = environmentSettings;
    }

    private SharedPreferences preferences()
    {
        // Fetched on every call, so changes to the preferences made elsewhere are seen
        // immediately.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public boolean isUsernameRemembered()
    {
        return preferences().getBoolean("prefUsername", true);
    }

    @Override
    public boolean isPasswordShown()
    {
        // Read from the environment configuration, not from preferences.
        return Environment2.isUserIdDisplayed(environmentSettings, false);
    }

    @Override
    public boolean isFingerprintEnabled()
    {
        return preferences().getBoolean("prefFingerprintLoginEnabled", true);
    }

    /**
     * Not part of LoginSettings, so callers need this concrete type to use it.
     */
    public boolean isProfilePhotoShown()
    {
        return preferences().getBoolean("prefShowProfilePhoto", true);
    }
}
