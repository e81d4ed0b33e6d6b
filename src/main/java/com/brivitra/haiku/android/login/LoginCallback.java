package com.brivitra.haiku.android.login;

/**
 * Callback for offline login results.
 */
public interface LoginCallback
{
    /**
     * Receives credentials whose password has already been verified.
     */
    void onSuccess(UnlockedCredentials credentials);

    /**
     * Localized text ready to display.
     */
    void onError(String message);
}
