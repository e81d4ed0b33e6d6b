/*
 * Keeps a PIN-check session for one environment: an encrypted token with an expiry, handled by
 * BaseTokenStore, plus username, user ID, barcode, inactivity limit and capability value, stored
 * in preferences under keys that end in the environment's GUID. saveSession clears everything and
 * then writes the new values. hasValidToken needs both the base token check and the inactivity
 * check to pass, and it wipes the stored fields when either fails. Tokens are encrypted with
 * RsaKeyStoreCipher, and instances come from newInstance or Factory.create.
 */
package com.brivitra.login.subsequentauth;

import android.content.Context;

import app.config.Environment2;

import com.brivitra.login.security.ActivityTimeTracker;
import com.brivitra.login.security.BaseTokenStore;
import com.brivitra.login.security.SecureToken;
import com.brivitra.login.security.TokenCipher;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.util.Calendar;

public final class CheckPinInfoStore extends BaseTokenStore {
    private final Environment2 environment;
    private final ActivityTimeTracker lastActivityTracker;

    public static final Factory factory = new Factory(null);

    private CheckPinInfoStore(Context context, Environment2 environment) {
        super(context);
        this.environment = environment;
        // The tracker is built from the same context and environment as the store.
        this.lastActivityTracker = new ActivityTimeTracker(context, environment);
    }

    @Override
    protected TokenCipher createKeyProvider() {
        return new RsaKeyStoreCipher();
    }

    /**
     * Adding the GUID to each key lets several environments keep separate values in the same
     * preferences.
     */
    private String barcodeKey(Environment2 environment) {
        return "CheckPINInfoStore.Barcode" + environment.getGuid();
    }

    private String capabilityValueKey(Environment2 environment) {
        return "CheckPINInfoStore.CapabilityValue" + environment.getGuid();
    }

    private String inactivityKey(Environment2 environment) {
        return "CheckPINInfoStore.Inactivity" + environment.getGuid();
    }

    private String userIdKey(Environment2 environment) {
        return "CheckPINInfoStore.UserID" + environment.getGuid();
    }

    private String usernameKey(Environment2 environment) {
        return "CheckPINInfoStore.Username" + environment.getGuid();
    }

    // Valid while the time since the last recorded activity is below the stored inactivity limit (seconds).
    private boolean isInactivityValid() {
        // The limit is stored in seconds. For example, 300 becomes 300000 ms, so activity 200000
        // ms ago passes and 300000 ms ago fails; a missing limit reads as 0 and fails whenever the
        // elapsed time is zero or more.
        long inactivityMillis = this.getInactivityTime() * 1000;
        Calendar calendar = Calendar.getInstance();
        return inactivityMillis > calendar.getTimeInMillis() - this.lastActivityTracker.getLastActivityTime();
    }

    @Override
    protected String getPreferenceKey() {
        // The token key ends in the environment name, unlike the other keys, which end in its
        // GUID.
        return "CheckPINInfoStore.TokenString" + this.environment.getName();
    }

    @Override
    public boolean hasValidToken() {
        // The inactivity check runs only if the base check passes, and any failure clears the
        // token together with the per-environment fields.
        boolean valid = super.hasValidToken() && this.isInactivityValid();
        if (!valid) {
            this.clearToken();
        }

        return valid;
    }

    @Override
    public void clearToken() {
        // The capability value is not removed here.
        this.getPreferences().edit().remove(this.usernameKey(this.environment)).remove(this.userIdKey(this.environment)).remove(this.barcodeKey(this.environment)).remove(this.inactivityKey(this.environment)).apply();
        super.clearToken();
    }

    public final void saveSession(String token, String username, String userID, double seconds, double inactivity, String barcode) {
        try {
            this.clearToken();
            // The fraction is dropped before scaling: 3600.7 seconds gives an expiry of now plus
            // 3600000 ms.
            long expiry = (long)seconds * 1000L + System.currentTimeMillis();
            this.saveToken(new SecureToken(token, expiry));
            this.setUsername(username);
            this.setUserId(userID);
            this.setInactivityTime((long)inactivity);
            // clearToken already removed the barcode, so a null barcode reads back as an empty
            // string.
            if (barcode != null) {
                this.setBarcode(barcode);
            }
        } catch (Exception e) {
            // InvalidKeyException and KeyStoreException are printed and not rethrown, so the
            // caller gets no sign of the failure.
            if (e instanceof InvalidKeyException ||
                    e instanceof KeyStoreException ) {
                e.printStackTrace();
            } else {
                throw (RuntimeException) e;
            }
        }
    }

    public final String getBarcode() {
        // Missing values read as an empty string, or as 0 for the inactivity time.
        return this.getPreferences().getString(this.barcodeKey(this.environment), "");
    }

    public final long getInactivityTime() {
        return this.getPreferences().getLong(this.inactivityKey(this.environment), 0L);
    }

    public final String getUserId() {
        return this.getPreferences().getString(this.userIdKey(this.environment), "");
    }

    public final String getUsername() {
        return this.getPreferences().getString(this.usernameKey(this.environment), "");
    }

    public final void setBarcode(String value) {
        this.getPreferences().edit().putString(this.barcodeKey(this.environment), value).apply();
    }

    public final void setCapabilityValue(int value) {
        this.getPreferences().edit().putInt(this.capabilityValueKey(this.environment), value).apply();
    }

    public final void setInactivityTime(long value) {
        // Recording activity here restarts the inactivity window whenever a limit is saved,
        // including on every saveSession.
        this.lastActivityTracker.recordActivity();
        this.getPreferences().edit().putLong(this.inactivityKey(this.environment), value).apply();
    }

    public final void setUserId(String value) {
        this.getPreferences().edit().putString(this.userIdKey(this.environment), value).apply();
    }

    public final void setUsername(String value) {
        this.getPreferences().edit().putString(this.usernameKey(this.environment), value).apply();
    }

    public CheckPinInfoStore(Context context, Environment2 environment, DefaultConstructorMarker marker) {
        this(context, environment);
    }

    public static final CheckPinInfoStore newInstance(Context context, Environment2 environment) {
        return factory.create(context, environment);
    }

    public static final class Factory {
        private Factory() {
        }

        public final CheckPinInfoStore create(Context context, Environment2 environment) {
            return new CheckPinInfoStore(context, environment, null);
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }
    }
}
