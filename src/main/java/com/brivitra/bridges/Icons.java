/*
 * Re-exports six drawable resource ids from R: one bridges image and five status images named
 * busy, default, error, running and stopped.
 */
package com.brivitra.bridges;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (drawable).
 */
public final class Icons {
    public static final int bridges = R.drawable.bridges;
    public static final int statusBusy = R.drawable.status_busy;
    public static final int statusDefault = R.drawable.status_default;
    public static final int statusError = R.drawable.status_error;
    public static final int statusRunning = R.drawable.status_running;
    public static final int statusStopped = R.drawable.status_stopped;
}
