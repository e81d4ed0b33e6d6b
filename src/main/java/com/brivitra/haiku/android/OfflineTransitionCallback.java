package com.brivitra.haiku.android;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A callback used to determine the behavior of an attempted offline transition.
 */
public interface OfflineTransitionCallback {
    /**
     * Before entering offline mode, asks if the user should be logged out instead.
     * @return true to log out instead of entering offline mode
     */
    boolean shouldStayOffline();

    /**
     * Called after offline mode has been entered.
     * @param isPendingAuditAllowed   Whether audit logs are saved as pending resources instead of
     *                                starting a session log.
     */
    void onOnlineStateChanged(boolean isPendingAuditAllowed);

    /**
     * Called if any specific step in the offline mode transition process failed.
     * @param error The reason entering offline mode failed.
     * @param cause The exception that caused the failure, if applicable. (May be null)
     */
    void onOfflineTransitionFailed(@NonNull OfflineTransitionFailure error, @Nullable Throwable cause);

    /**
     * Shortcut for failures that have no underlying exception.
     */
    class OfflineTransitionCallbackDefaults {
        public static void onOfflineTransitionFailed(
                @NonNull OfflineTransitionCallback callback,
                @NonNull OfflineTransitionFailure error
        )
        {
            // The cause is always null on this path.
            callback.onOfflineTransitionFailed(error, null);
        }
    }
}
