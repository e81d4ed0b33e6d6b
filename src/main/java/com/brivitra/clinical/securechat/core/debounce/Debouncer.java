package com.brivitra.clinical.securechat.core.debounce;

import android.os.Handler;
import android.os.Looper;

/**
 * A class that represents a simple Debouncer for callbacks on the UI
 *
 * schedule(...) starts (or restarts) the delay
 *
 * and the callback fires on the main thread when the delayMillis is reached
 */
public final class Debouncer implements Runnable {

    private Runnable task;

    private Handler handler = new Handler(Looper.getMainLooper());

    private boolean pending;

    public Debouncer(Runnable task) {
        this.task = task;
    }

    public void schedule(int delayMillis) {
        // Removing the earlier post makes each call restart the delay, so only the last schedule
        // in a burst runs the task.
        if (pending) {
            handler.removeCallbacks(this);
        }

        pending = true;
        handler.postDelayed(this, delayMillis);
    }

    @Override
    public void run() {
        // Cleared before the task runs, so the task itself may call schedule again.
        pending = false;
        task.run();
    }
}
