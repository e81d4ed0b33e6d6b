/*
 * A task that, each time it runs, records activity on the ActivityTimeTracker passed to its
 * constructor.
 */
package com.brivitra.login.subsequentauth;

import com.brivitra.android.work.tasks.Task;

import com.brivitra.login.security.ActivityTimeTracker;

public final class ActivityTimeoutTask implements Task {
    private final ActivityTimeTracker tracker;

    @Override
    public void run() {
        this.tracker.recordActivity();
    }

    public ActivityTimeoutTask(ActivityTimeTracker lastActivityTracker) {
        this.tracker = lastActivityTracker;
    }
}
