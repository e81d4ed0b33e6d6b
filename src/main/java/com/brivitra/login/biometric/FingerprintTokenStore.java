/*
 * Extends the base token store with a biometric-bound cipher and keeps two extra entries beside
 * the token: the environment address it was saved for and a user name. Tokens are encrypted by
 * KeystoreCipher. isTokenValid accepts a token only when the stored address matches the caller's
 * and the base store reports a valid token. Saving writes the address before the token. Clearing
 * removes all three entries, wipes every BiometricPrefs flag and then lets the base store clear
 * its own state.
 */
package com.brivitra.login.biometric;

import android.content.Context;
import android.text.TextUtils;

import com.brivitra.login.security.BaseTokenStore;
import com.brivitra.login.security.SecureToken;
import com.brivitra.login.security.TokenCipher;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;

/**
 * Stores a fingerprint-protected token together with its environment address and the user name in shared preferences.
 */
public class FingerprintTokenStore extends BaseTokenStore {

    private FingerprintTokenStore(Context context) {
        super(context);
    }

    @Override
    protected String getPreferenceKey() {
        return PREFERENCE_KEY;
    }

    @Override
    protected TokenCipher createKeyProvider(){
        // A new KeystoreCipher on each call, backed by the same keystore alias.
        return new KeystoreCipher();
    }

    public static FingerprintTokenStore create(Context context) {
        return new FingerprintTokenStore(context);
    }

    @Override
    public void clearToken() {
        this.getPreferences().edit().remove("key_fingerprint_token_environmentAddress")
                .remove(this.getPreferenceKey()).remove("key user name").apply();
        BiometricPrefs prefs = BiometricPrefs.create(this.context);
        prefs.clearAll();
        super.clearToken();
    }

    public String getUserName() {
        // Empty string when no name was saved.
        return this.getPreferences().getString("key user name", "");
    }

    public boolean hasStoredToken() {
        return this.getPreferences().contains(this.getPreferenceKey());
    }

    public boolean isTokenValid(String environmentAddress) {
        // TextUtils.equals treats two nulls as equal, so a null address matches a store that has
        // no address saved.
        return TextUtils.equals(environmentAddress, this.getEnvironmentAddress()) && super.hasValidToken();
    }
    private String getEnvironmentAddress() {
        return this.getPreferences().getString("key_fingerprint_token_environmentAddress", (String) null);
    }

    public void saveToken(SecureToken token, String environmentAddress) throws InvalidKeyException, KeyStoreException {
        this.getPreferences().edit().putString("key_fingerprint_token_environmentAddress", environmentAddress).apply();
        super.saveToken(token);
    }

    public void setUserName(String userName) {
        this.getPreferences().edit().putString("key user name", userName).apply();
    }

    private static final String PREFERENCE_KEY = "key_fingerprint_token_string";

}
