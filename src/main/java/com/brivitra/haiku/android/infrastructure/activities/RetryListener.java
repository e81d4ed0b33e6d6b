package com.brivitra.haiku.android.infrastructure.activities;

/**
 * Told when content that was loaded again has finished loading.
 */
public interface RetryListener {
    void onRetry();
}
