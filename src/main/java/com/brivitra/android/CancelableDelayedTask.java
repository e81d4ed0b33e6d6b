package com.brivitra.android;

import android.os.Handler;
import android.os.Looper;

/**
 * Class representing a single task that can be scheduled at some point in
 * the future, and can also be cancelled.
 * Cancellation will stop the future scheduled execution of the task.
 *
 * @see Runnable
 * @see Handler
 */
public class CancelableDelayedTask implements Runnable {

    protected Handler handler;
    protected Runnable task;
    protected boolean scheduled;

    /**
     * Constructor taking a task to execute
     * after a designated time.
     *
     * @param task Task that will be run when the specified time has elapsed
     */
    public CancelableDelayedTask(Runnable task) {
        // The handler is bound to the main looper, so the task always runs on the UI thread,
        // whatever thread calls schedule.
        handler = new Handler(Looper.getMainLooper());
        this.task = task;
    }

    /**
     * Method for scheduling the task to be run after given time
     * in milliseconds.
     * If the task has already been scheduled it will be cancelled.
     *
     * @param delay The time used in determining when to start the task
     */
    public void schedule(int delay) {
        // Rescheduling replaces the pending run instead of adding a second one; the delay counts
        // from this call.
        if (scheduled) {
            cancel();
        }
        scheduled = true;
        handler.postDelayed(this, delay);
    }

    /**
     * Method for cancelling the future scheduled execution of the task.
     */
    public void cancel() {
        if (scheduled) {
            handler.removeCallbacks(this);
            scheduled = false;
        }
    }

    @Override
    public void run() {
        // The flag is cleared before the task runs, so the task may call schedule on this instance
        // again from inside run.
        scheduled = false;
        task.run();
    }
}
