/*
 * Hands a caller an AuthState built from saved tokens, refreshing them first only if they have
 * expired. An expiry of 0 counts as never expiring. An expired token with no refresh token gives
 * an error. Every result, including the immediate ones, is delivered later on the main thread,
 * either through a Handler post or the token task's completion.
 */
package auth.flow;

import android.os.Handler;
import android.os.Looper;

/**
 * Represents the token refresh flow
 * which allows the client to use the authorized access.
 */
public class TokenRefreshFlow implements Flow {

    private ServiceConfiguration configuration;

    private TokenResponse tokens;

    /**
     * Create an authorized session flow.
     */
    public TokenRefreshFlow(ServiceConfiguration configuration,TokenResponse tokens) {
        this.configuration = configuration;
        this.tokens = tokens;
    }

    @Override
    public void start(final FlowCallback callback) {
        // Expiry is the token time minus a minute (see TokenResponse.fromMap), so expires_in 3600
        // triggers a refresh after 59 minutes.
        if (tokens.getExpiresAt() > 0 && tokens.getExpiresAt() <= System.currentTimeMillis()) {
            String refreshToken = tokens.getRefreshToken();
            if (refreshToken == null) {
                // Posting makes this error arrive asynchronously on the main thread, like the
                // network path.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(new IllegalStateException("The token of refresh flow is invalid."));
                    }
                });
                return;
            }
            TokenRequest.refreshTokens(refreshToken, configuration, new TokenRequest.TokenCallback() {
                @Override
                public void onError(Exception e) {
                    callback.onError(e);
                }

                @Override
                public void onSuccess(TokenResponse tokens) {
                    // A server may omit a new refresh token; the one just used is kept for the next
                    // refresh.
                    if (tokens.getRefreshToken() == null) {
                        tokens.setRefreshToken(refreshToken);
                    }
                    callback.onComplete(new AuthState(configuration, tokens));
                }
            });
            return;
        }
        // Still-valid tokens are passed on unchanged, and also by posting so callers never get a
        // callback within start.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onComplete(new AuthState(configuration, tokens));
            }
        });
    }
}
