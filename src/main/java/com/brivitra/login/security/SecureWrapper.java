/*
 * Stored form of an encrypted token: the Base64 ciphertext of the token, its encrypted key and its
 * IV, next to metadata kept in plain form (expiration, token type, and whether a token string and
 * a refresh token exist). Gson maps the fields to the JSON names given in SerializedName, so
 * changing those names stops wrappers that were already saved from being read back. Equality and
 * hashing cover all seven fields.
 */
package com.brivitra.login.security;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

public final class SecureWrapper implements Serializable {

    /**
     * Copied from the token and compared with System.currentTimeMillis by the token store, so it
     * is in milliseconds.
     */
    @SerializedName("Expiration")
    private final long expiration;

    @SerializedName("TokenType")
    private final String tokenType;

    /**
     * Records only whether a value was present, never the value itself.
     */
    @SerializedName("HasTokenString")
    private final boolean hasTokenString;

    @SerializedName("HasRefreshToken")
    private final boolean hasRefreshToken;

    @SerializedName("EncryptedToken")
    private final String encryptedToken;

    @SerializedName("EncryptedKey")
    private final String encryptedKey;

    /**
     * Base64 IV needed to decrypt encryptedToken with the unwrapped AES key.
     */
    @SerializedName("TokenIV")
    private final String tokenIv;

    public SecureWrapper(long expiration,
                         String tokenType,
                         boolean hasTokenString,
                         boolean hasRefreshToken,
                         String encryptedToken,
                         String encryptedKey,
                         String tokenIV) {
        this.expiration = expiration;
        this.tokenType = tokenType;
        this.hasTokenString = hasTokenString;
        this.hasRefreshToken = hasRefreshToken;
        this.encryptedToken = encryptedToken;
        this.encryptedKey = encryptedKey;
        this.tokenIv = tokenIV;
    }

    public String getEncryptedKey() {
        return encryptedKey;
    }

    public String getEncryptedToken() {
        return encryptedToken;
    }

    public long getExpiration() {
        return expiration;
    }

    public boolean isRefreshTokenSet() {
        return hasRefreshToken;
    }

    public boolean isTokenStringSet() {
        return hasTokenString;
    }

    public String getTokenIv() {
        return tokenIv;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;

        if (other instanceof SecureWrapper) {
            SecureWrapper wrapper = (SecureWrapper) other;
            return expiration == wrapper.expiration &&
                    Objects.equals(tokenType, wrapper.tokenType) &&
                    hasTokenString == wrapper.hasTokenString &&
                    hasRefreshToken == wrapper.hasRefreshToken &&
                    Objects.equals(encryptedToken, wrapper.encryptedToken) &&
                    Objects.equals(encryptedKey, wrapper.encryptedKey) &&
                    Objects.equals(tokenIv, wrapper.tokenIv);
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit expiration into an int by XORing its two halves; for example,
        // 0x100000001 becomes 0x100000000 after the XOR, whose low 32 bits give 0.
        int result = (int) (expiration ^ (expiration >>> 32));
        result = 31 * result + (tokenType != null ? tokenType.hashCode() : 0);
        // Booleans add 1 for true and 0 for false, and null strings add 0.
        result = 31 * result + (hasTokenString ? 1 : 0);
        result = 31 * result + (hasRefreshToken ? 1 : 0);
        result = 31 * result + (encryptedToken != null ? encryptedToken.hashCode() : 0);
        result = 31 * result + (encryptedKey != null ? encryptedKey.hashCode() : 0);
        result = 31 * result + (tokenIv != null ? tokenIv.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "SecureWrapper(expiration=" + expiration + ", tokenType=" + tokenType + ", hasTokenString=" + hasTokenString + ", hasRefreshToken=" + hasRefreshToken + ", encryptedToken=" + encryptedToken + ", encryptedKey=" + encryptedKey + ", tokenIV=" + tokenIv + ")";
    }
}
