/*
 * Keeps the connection alive across short gaps between clients by delaying the base unbind by
 * three seconds and cancelling that delay if a client binds again.
 */
package com.brivitra.haiku.android.signalR;

import android.content.Intent;

import com.brivitra.android.CancelableDelayedTask;

public final class SharedSessionICEventNotificationService
        extends ICEventNotificationService {

    private CancelableDelayedTask unbindTask;

    @Override
    public void onRebind(Intent intent) {
        if (unbindTask != null) {
            unbindTask.cancel();
        }

        // Cleared so a later onUnbind schedules a fresh task.
        unbindTask = null;

        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(final Intent intent) {

        // Delays unbinding for 3 seconds
        // so onRebind() can cancel unbindTask().

        CancelableDelayedTask t = new CancelableDelayedTask(new Runnable() {
            @Override
            public final void run() {
                // Runs the base stop logic, which clears subscriptions and disconnects.
                SharedSessionICEventNotificationService.super.onUnbind(intent);
                unbindTask = null;
            }
        });

        t.schedule(3000);

        unbindTask = t;

        // Returning true keeps Android calling onRebind for later binds, which is where the
        // pending stop is cancelled.
        return true;
    }
}
