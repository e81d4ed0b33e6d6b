package com.brivitra.haiku.android.infrastructure;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

public final class CallbackScheduler {
    private CallbackScheduler() {
    }

    /**
     * Tied to the main looper, so listeners are called on the main thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Static and unsynchronized, and shared by every instance.
     */
    private static final Map<Integer, Runnable> pending = new LinkedHashMap<>();

    public static final Map getPending(CallbackScheduler scheduler) {
        return pending;
    }

    /**
     * The delay is in seconds, so 5 posts after 5000 ms. Reusing a live id replaces its map entry,
     * and the earlier post is removed from the queue.
     */
    public void schedule(int id, int delay, ResultListener2 listener) {
        WeakReference reference = new WeakReference<>(listener);
        Handler handler = CallbackScheduler.handler;
        
        ScheduledTask task = new ScheduledTask(reference, id);
        // remembered so that cancel() can find it
        Runnable previous = pending.put(id, task);
        if (previous != null) {
            handler.removeCallbacks(previous);
        }
        handler.postDelayed(task, delay * 1000L);
    }

    /**
     * An unknown id does nothing.
     */
    public void cancel(int id) {
        Runnable toCancel;
        if ((toCancel = CallbackScheduler.pending.get(id)) != null) {
            CallbackScheduler.handler.removeCallbacks(toCancel);
        }

        CallbackScheduler.pending.remove(Integer.valueOf(id));
    }

    public static final CallbackScheduler INSTANCE = new CallbackScheduler();
}
