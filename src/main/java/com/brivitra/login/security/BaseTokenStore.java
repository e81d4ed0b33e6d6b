/*
 * Persists an authentication token under a preference key chosen by the subclass, using two layers
 * of encryption. A fresh random AES key and IV encrypt the token's JSON, and the subclass's
 * TokenCipher encrypts that AES key. saveToken stores the result as SecureWrapper JSON, keeping
 * the expiration, token type and presence flags in plain form. hasValidToken reads only those
 * plain fields and checks that a cipher can be obtained, while loadToken needs a Cipher from the
 * caller to unwrap the AES key before it can decrypt the token.
 */
package com.brivitra.login.security;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.brivitra.util.AesUtil;
import com.brivitra.util.Base64Codec;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.StreamCorruptedException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

/**
 * Manages storage for secret tokens.
 * This class is used for storing authentication tokens and their
 * associated encryption keys.
 */
public abstract class BaseTokenStore {

    /**
     * Created lazily by getKeyProvider and then reused by saveToken; hasValidToken builds its own
     * instance instead of using this one.
     */
    private TokenCipher keyProvider;
    protected final Context context;

    protected BaseTokenStore(Context context) {
        this.context = context;
    }

    protected abstract TokenCipher createKeyProvider() throws KeyStoreException;

    private TokenCipher getKeyProvider() throws KeyStoreException {
        if (this.keyProvider == null) {
            this.keyProvider = createKeyProvider();
        }
        return keyProvider;
    }

    protected SharedPreferences getPreferences() {
        // All subclasses share this one preferences file, so getPreferenceKey is what keeps their
        // tokens apart.
        return context.getSharedPreferences(BaseTokenStore.class.getName(),
                Context.MODE_PRIVATE);
    }

    /**
     * Returns null when nothing is stored; padding and block-size failures and malformed JSON are
     * rethrown as StreamCorruptedException.
     */
    public SecureToken loadToken(Cipher cipher) throws StreamCorruptedException {
        String item = getPreferences().getString(getPreferenceKey(), null);
        if (item == null)
            return null;

        try {
            Gson gson = new Gson();
            SecureWrapper wrapper = gson.fromJson(item,
                    SecureWrapper.class);

            byte[] encryptedKey = Base64Codec.decode(wrapper.getEncryptedKey());
            byte[] iv = Base64Codec.decode(wrapper.getTokenIv());

            // decrypt the aes key with the private fingerprint key
            byte[] secretKey = cipher.doFinal(encryptedKey);

            // decrypt the aes token with the aes key
            byte[] encryptedToken = Base64Codec.decode(wrapper.getEncryptedToken());
            byte[] tokenJson = AesUtil.decrypt(encryptedToken, secretKey, iv);
            if (tokenJson == null) {
                String msg = "Unable to decrypt fingerprint token";
                throw new StreamCorruptedException(msg);
            }

            String tokenJsonString = new String(tokenJson, StandardCharsets.UTF_8);
            Gson gson1 = new Gson();
            return gson1.fromJson(tokenJsonString, SecureToken.class);

        } catch (BadPaddingException | IllegalBlockSizeException | JsonSyntaxException e) {
            throw new StreamCorruptedException(e.getMessage());
        }
    }

    protected abstract String getPreferenceKey();

    public boolean hasValidToken() {
        // Below API 23, no stored token is ever reported as valid.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return false;

        TokenCipher provider = null;
        try {
            // A usable cipher must be obtainable; if the key store or the key fails, the provider
            // is cleared and the token counts as invalid.
            provider = createKeyProvider();
            provider.getCipher();
        } catch (KeyStoreException | InvalidKeyException e) {
            if (provider != null) {
                provider.clear();
            }
            return false;
        }

        String item = getPreferences().getString(getPreferenceKey(), null);
        if (item == null)
            return false;

        try {
            Gson gson = new Gson();
            SecureWrapper wrapper = gson.fromJson(item,
                    SecureWrapper.class);

            boolean isTokenSet = wrapper.isTokenStringSet();
            boolean isRefreshTokenSet = wrapper.isRefreshTokenSet();
            boolean isExpired = wrapper.getExpiration() < System.currentTimeMillis();
            boolean isEncryptedTokenSet = !TextUtils.isEmpty(wrapper.getEncryptedToken()) && !TextUtils.isEmpty(wrapper.getTokenIv());

            // Expiry alone doesn't make the token invalid: an expiration in the past still returns
            // true when a refresh token was recorded, and returns false when none was.
            return isTokenSet && (!isExpired || isRefreshTokenSet) && isEncryptedTokenSet;
        } catch (JsonSyntaxException e) {
            return false;
        }
    }

    public void clearToken() {
        getPreferences().edit().remove(getPreferenceKey()).apply();
    }

    public void saveToken(SecureToken token) throws KeyStoreException {

        SecureRandom random = new SecureRandom();
        // 16 bytes gives a 128-bit AES key; the IV has the same size, one AES block.
        byte[] secret = new byte[16];
        byte[] iv = new byte[16];

        // generate random aes key
        random.nextBytes(secret);

        // generate random aes iv
        random.nextBytes(iv);

        // encrypt the aes key with the fingerprint key
        byte[] encryptedKey = getKeyProvider().encrypt(secret);

        // encrypt the token with the aes key
        Gson gson = new Gson();
        byte[] unencrypted = gson.toJson(token)
                .getBytes(StandardCharsets.UTF_8);
        byte[] encrypted = AesUtil.encrypt(unencrypted, secret, iv);

        // The plain fields let hasValidToken check the token without decrypting it; only the token
        // JSON itself is encrypted.
        SecureWrapper wrapper = new SecureWrapper(
                token.getExpiresAt(),
                token.getTokenType(),
                !TextUtils.isEmpty(token.getTokenString()),
                !TextUtils.isEmpty(token.getRefreshToken()),
                Base64Codec.encode(encrypted),
                Base64Codec.encode(encryptedKey),
                Base64Codec.encode(iv)
        );

        Gson gson1 = new Gson();
        String json = gson1.toJson(wrapper);

        // Saving replaces any earlier token stored under the same key.
        getPreferences().edit().putString(getPreferenceKey(), json)
                .apply();
    }
}
