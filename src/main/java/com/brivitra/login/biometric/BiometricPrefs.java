/*
 * Persists a per-user, per-environment biometric on/off flag in a private shared-preferences file
 * named after this class. Each key joins the environment GUID and the user id, so one user has
 * separate flags in different environments. Writes use apply and are therefore asynchronous, and
 * clearAll drops every flag at once.
 */
package com.brivitra.login.biometric;

import android.content.Context;
import android.content.SharedPreferences;

import app.config.Environment2;

/**
 * Manages fingerprint preferences for each account by storing whether fingerprint is enabled
 */
public final class BiometricPrefs {

    private final Context context;

    private SharedPreferences getPrefs() {
        SharedPreferences prefs = this.context.getSharedPreferences(BiometricPrefs.class.getName(), Context.MODE_PRIVATE);
        return prefs;
    }

    public final boolean isEnabled(String userId, Environment2 environment) {
        // Defaults to false when no choice has been saved.
        return this.getPrefs().getBoolean(this.buildKey(userId, environment), false);
    }

    /**
     * True once a choice, on or off, has been saved for this user and environment.
     */
    public final boolean hasChoice(String userId, Environment2 environment) {
        return this.getPrefs().contains(this.buildKey(userId, environment));
    }

    public final void clearAll() {
        this.getPrefs().edit().clear().apply();
    }

    private String buildKey(String userId, Environment2 environment) {
        // Example: environment GUID "abc" and user "u1" yield the key "abc:u1".
        StringBuilder sb = new StringBuilder();
        sb.append(environment.getGuid());
        sb.append(':');
        sb.append(userId);
        String key = sb.toString();
        return key;
    }

    public final void setEnabled(boolean enabled, String userId, Environment2 environment) {
        this.getPrefs().edit().putBoolean(this.buildKey(userId, environment), enabled).apply();
    }

    public BiometricPrefs(Context context) {
        super();
        this.context = context;
    }

    public static final class Factory {

        /** Constructs a new {@link BiometricPrefs} instance. */
        public final BiometricPrefs create(Context context) {
            return new BiometricPrefs(context);
        }

        private Factory() {
        }
    }

    /**
     * Delegates to the shared Factory instance.
     */
    public static final BiometricPrefs create(Context context) {
        return FACTORY.create(context);
    }

    public static final Factory FACTORY = new Factory();
}
