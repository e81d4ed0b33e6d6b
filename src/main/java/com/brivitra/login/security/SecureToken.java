package com.brivitra.login.security;

import auth.flow.TokenResponse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * Describes an authentication token that persists
 * across application instances. Also retains information
 * about the token's expiration.
 */
public final class SecureToken implements Serializable {

    /**
     * These JSON key names are what gets encrypted and stored. Renaming one stops older saved
     * tokens from restoring that field.
     */
    @SerializedName("TokenString")
    private final String tokenString;

    @SerializedName("ExpiresAt")
    private final long expiresAt;

    @SerializedName("TokenType")
    private final String tokenType;

    @SerializedName("RefreshToken")
    private final String refreshToken;


    /**
     * Initializes a new instance of this class.
     *
     * @param tokenString  The token string value
     * @param expiresAt    The token expiration (milliseconds)
     * @param tokenType    The kind of token (bearer, etc).
     * @param refreshToken The refresh token value.
     */
    public SecureToken(String tokenString, long expiresAt, String tokenType, String refreshToken) {
        this.tokenString = tokenString;
        this.expiresAt = expiresAt;
        this.tokenType = tokenType;
        this.refreshToken = refreshToken;
    }

    /**
     * Copies the access token, expiration, type and refresh token from the response.
     */
    public SecureToken(TokenResponse token) {
        this(token.getAccessToken(),
                token.getExpiresAt(),
                token.getTokenType(),
                token.getRefreshToken());
    }

    /**
     * Initializes a new instance of this class.
     *
     * @param tokenString The token string value.
     * @param expiresAt   The token expiration (milliseconds).
     */
    public SecureToken(String tokenString, long expiresAt) {
        // Type and refresh token are null. A saved token of this kind records no refresh token, so
        // once expired, hasValidToken rejects it.
        this(tokenString, expiresAt, null, null);
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getTokenString() {
        return tokenString;
    }

    public String getTokenType() {
        return tokenType;
    }

    /**
     * TokenResponse takes the type before the expiration, which differs from this class's
     * constructor order.
     */
    public TokenResponse toOAuth2Token() {
        return new TokenResponse(this.tokenString, this.tokenType, this.expiresAt, this.refreshToken);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;

        if (other instanceof SecureToken) {
            SecureToken t = (SecureToken) other;
            // All four fields are compared, with two nulls counting as equal. hashCode uses the
            // same fields.
            return Objects.equals(tokenString, t.tokenString) &&
                    expiresAt == t.expiresAt &&
                    Objects.equals(tokenType, t.tokenType) &&
                    Objects.equals(refreshToken, t.refreshToken);
        }

        return false;
    }

    @Override
    public int hashCode() {
        int result = (tokenString != null ? tokenString.hashCode() : 0);
        // Folds the 64-bit expiration into an int by XOR of its halves. For example, 2^32 + 5
        // gives 1 ^ 5 = 4.
        result = 31 * result + (int) (expiresAt ^ (expiresAt >>> 32));
        result = 31 * result + (tokenType != null ? tokenType.hashCode() : 0);
        result = 31 * result + (refreshToken != null ? refreshToken.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "SecureToken(tokenString=" + tokenString + ", expiration=" + expiresAt + ", tokenType=" + tokenType + ", refreshToken=" + refreshToken + ")";
    }
}
