/*
 * Saves and reads the time of the last logged-in activity for one environment in private shared
 * preferences, under a key that includes the environment's GUID so environments don't overwrite
 * each other.
 */
package com.brivitra.login.security;

import android.content.Context;
import android.content.SharedPreferences;

import app.config.Environment2;

/**
 * Records the time of the last logged-in activity for an environment.
 */
public final class ActivityTimeTracker {

    private final Context context;
    private final Environment2 environment;

    public ActivityTimeTracker(Context mContext,
                               Environment2 mEnvironment) {
        this.context = mContext;
        this.environment = mEnvironment;
    }

    private String buildKey(Environment2 env) {
        // Appending the GUID gives each environment its own entry in the same preferences file.
        return "LastLoggedInActivityTracker.LastActivityTime" + env.getGuid();
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(
                ActivityTimeTracker.class.getName(),
                Context.MODE_PRIVATE);
    }

    private void saveTime(long currentTimeMillis) {
        // apply writes asynchronously: later reads see the value at once, but it reaches disk
        // later.
        getPreferences().edit().putLong(buildKey(environment), currentTimeMillis)
                .apply();
    }

    public long getLastActivityTime() {
        // Returns 0 when no activity has been recorded for this environment.
        return getPreferences().getLong(buildKey(environment), 0);
    }

    public void recordActivity() {
        saveTime(System.currentTimeMillis());
    }
}
