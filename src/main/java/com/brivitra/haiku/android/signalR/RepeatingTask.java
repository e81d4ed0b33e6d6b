package com.brivitra.haiku.android.signalR;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the task on the main looper, repeating until cancelled.
 */
public final class RepeatingTask implements Runnable {

    private Runnable task;
    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean scheduled = false;
    private int intervalMs;

    public RepeatingTask(Runnable task) {
        this.task = task;
    }

    /**
     * Cancels any queued run first so only one is pending. The first run comes one interval after
     * scheduling.
     */
    public void schedule(int interval_ms) {
        if (scheduled) {
            cancel();
        }
        intervalMs = interval_ms;
        scheduled = true;
        handler.postDelayed(this, intervalMs);
    }

    public void cancel() {
        scheduled = false;
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        task.run();
        // Re-posts after each run while still scheduled, so the interval counts from the end of one
        // run to the start of the next.
        if (scheduled) {
            handler.postDelayed(this, intervalMs);
        }
    }
}
