package auth.flow;

import android.os.Handler;
import android.os.Looper;

/**
 * Information about user authentication
 * that is able to help the authentication process silently.
 */
public class AuthState {

    private AuthStateListener listener;

    private final Handler handler;

    private ServiceConfiguration configuration;

    private TokenResponse tokens;

    private final Runnable refreshTask;

    AuthState(ServiceConfiguration configuration, TokenResponse tokens) {
        this.refreshTask = new RefreshTask();
        this.handler = new Handler(Looper.getMainLooper());
        this.configuration = configuration;
        this.tokens = tokens;
    }

    /**
     * Get information of granted accesses.
     * @return tokens information.
     */
    public TokenResponse getTokens() {
        return tokens;
    }

    /**
     * Setting the listener for this object.
     * @param listener an AuthStateListener object.
     */
    public void setListener(AuthStateListener listener) {
        this.listener = listener;
    }

    /**
     * Let the auth state by itself refresh before tokens expire time.
     */
    public void scheduleRefresh() {
        // Cancelling first keeps at most one refresh pending. With no known expiry (0) nothing is
        // scheduled. An expiry already past gives a negative delay, so the task runs without
        // waiting.
        cancelRefresh();
        if (tokens.getExpiresAt() > 0) {
            long delay = tokens.getExpiresAt() - System.currentTimeMillis();
            handler.postDelayed(refreshTask, delay);
        }
    }

    /**
     * Stop refreshing token.
     */
    public void cancelRefresh() {
        handler.removeCallbacks(refreshTask);
    }

    private class RefreshTask implements Runnable {

        @Override
        public void run() {
            if (tokens.getRefreshToken() == null) {
                listener.onRefreshFailed();
                return;
            }
            TokenRequest.refreshTokens(tokens.getRefreshToken(), configuration, new TokenRequest.TokenCallback() {
                @Override
                public void onError(Exception e) {
                    listener.onRefreshFailed();
                }

                @Override
                public void onSuccess(TokenResponse tokens) {
                    // This parameter shadows the field, which is why the field is reached through
                    // AuthState.this.tokens below.
                    if (tokens != null) {
                        // A server may omit a new refresh token. The previous one is carried over
                        // so that later refreshes still work.
                        if (tokens.getRefreshToken() == null) {
                            tokens.setRefreshToken(AuthState.this.tokens.getRefreshToken());
                        }
                        AuthState.this.tokens = tokens;
                        listener.onRefreshed(AuthState.this.tokens);
                        // Each successful refresh chains the next one from the new expiry.
                        scheduleRefresh();
                    } else {
                        listener.onRefreshFailed();
                    }
                }
            });
        }
    }

    /**
     * The listener of token updating flow.
     */
    public interface AuthStateListener {

        /**
         * Called when refreshing the tokens fails.
         */
        void onRefreshFailed();

        /**
         * Call when the tokens are refreshed.
         * @param tokens the token response object.
         */
        void onRefreshed(TokenResponse tokens);
    }
}
