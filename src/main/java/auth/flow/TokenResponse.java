package auth.flow;

import java.util.Map;

/**
 * Information related to access token such as the string,
 * the valid duration, the refresh string, and the authentication schema.
 */
public class TokenResponse {

    private String accessToken;

    private String tokenType;

    /**
     * Epoch milliseconds. A value of 0 means no expiry is known.
     */
    private long expiresAt;

    private String refreshToken;

    /**
     * Create a TokenResponse with some information.
     * @param accessToken the access string
     * @param tokenType the authentication schema
     * @param expiresAt the expired time
     * @param refreshToken the refresh string
     */
    public TokenResponse(String accessToken, String tokenType, long expiresAt, String refreshToken) {
        this.accessToken = accessToken;
        this.tokenType = tokenType;
        this.expiresAt = expiresAt;
        this.refreshToken = refreshToken;
    }

    static TokenResponse fromMap(Map<String, Object> params) {
        String accessToken = (String) params.get("access_token");
        String tokenType = (String) params.get("token_type");
        // Returns null when access_token or token_type is missing.
        if (accessToken == null || tokenType == null) return null;
        String refreshToken = (String) params.get("refresh_token");
        // The parsed number arrives as a Double, and longValue() drops fractional seconds.
        Double secondsExpiresIn =  (Double) params.get("expires_in");
        long expiresAt =  0;
        if (secondsExpiresIn != null) {
            // The expiry is moved one minute early so the refresh happens before the server
            // rejects the token. For example, expires_in 3600 gives now + 3,600,000 − 60,000 = now
            // + 3,540,000 ms. Without expires_in the value stays 0.
            expiresAt = System.currentTimeMillis() + secondsExpiresIn.longValue() * 1000 - 60000;
        }
        return new TokenResponse(accessToken, tokenType, expiresAt, refreshToken);
    }

    /**
     * Get the access string from the authorization server.
     * @return the access string.
     */
    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Get the expired time of the access string.
     * @return the expired time.
     */
    public long getExpiresAt() {
        return expiresAt;
    }

    /**
     * Get the refresh string provides in the authorization response.
     * @return the refresh string.
     */
    public String getRefreshToken() {
        return refreshToken;
    }

    /**
     * Get the authentication schema.
     * @return the authentication schema.
     */
    public String getTokenType() {
        return tokenType;
    }

    /**
     * Set the refresh string.
     * @param refreshToken the refresh string.
     */
    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
