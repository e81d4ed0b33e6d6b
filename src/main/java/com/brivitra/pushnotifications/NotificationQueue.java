package com.brivitra.pushnotifications;

import java.util.Date;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * A queue that hands notifications to a handler in order, spacing them out by a display time.
 *
 */
public class NotificationQueue {

    /**
     * An item handler for notifications.
     */
    public interface ItemHandler {

        /**
         * Called when an item has been removed from the queue and should be handled.
         * @param item The item to handle
         */
        void handle(final PushEnvironment item);
    }

    private final Queue<PushEnvironment> queue;
    private final ItemHandler handler;
    private final Object lock = new Object();

    /**
     * Null means no display time is running. It is set only for permission items and cleared when
     * a drain finds the queue empty.
     */
    private Date lastShown;
    private final ScheduledExecutorService executor;
    private ScheduledFuture pendingTask;

    /**
     * Constructs a new queue that can be used to process items as they are received.
     */
    public NotificationQueue(ItemHandler handler) {

        if (handler == null) {
            throw new IllegalArgumentException("A QueueItemHandler must be specified when building a NotificationQueue.");
        }

        // A single thread, so drains never run in parallel with each other.
        executor = Executors.newSingleThreadScheduledExecutor();
        queue = new LinkedList<>();
        this.handler = handler;
    }

    /**
     * Enqueues the item for processing at the appropriate time.
     *
     * @param environment The environment to enqueue.
     */
    private void enqueue(PushEnvironment environment) {

        // The handler runs while lock is held, so other adds and the drain wait until it returns.
        synchronized (lock) {

            // Permission items skip the queue even when others are waiting. They also restart the
            // 8 s display time that queued items must wait out.
            if (environment.hasPermission()) {

                // Environments with permission are dispatched right away and start a new
                // display time.
                lastShown = new Date();
                dispatch(environment);
                return;

            } else {

                // Without permission, an item is immediate only if no display time is running and
                // nothing is queued, so it never overtakes queued items. This dispatch does not
                // set lastShown.
                if (environment.isUpdateToExisting() || isReadyNow()) {
                    // Updates and items arriving while the queue is idle are dispatched right away.
                    dispatch(environment);
                } else {
                    // Payload needs to be delayed.
                    queue.add(environment);
                    scheduleIfNeeded();
                }
            }
        }
    }

    /**
     * Calculates whether or not the queue is ready.
     *
     * @return True if ready at the moment, synchronously. False otherwise.
     */
    private boolean isReadyNow() {
        return remainingDelay() <= 0 && queue.size() <= 0;
    }

    /**
     * Remaining wait duration for the queue become ready.
     *
     * @return Remaining delay in milliseconds.
     */
    private long remainingDelay() {
        Date shown = lastShown;
        if (shown == null) {
            // No last show time? Keep processing.
            return -1;
        }

        // Example: lastShown at 10000 ms and now 13000 ms give 10000 + 8000 − 13000 = 5000 ms
        // left.
        long displayTime = 8000L; // Increase this value to expand the duration.
        return shown.getTime() + displayTime - new Date().getTime();
    }

    /**
     * Dispatches the item to be handled.
     *
     * @param environment environment to handle.
     */
    private void dispatch(PushEnvironment environment) {
        handler.handle(environment);
    }

    /**
     * Drain the queue, managing the wait time.
     */
    private void drainQueue() {

        boolean empty = false;
        while (!empty) {
            synchronized (lock) {

                if (remainingDelay() > 0) {

                    // The delay can grow while draining if a permission item arrived meanwhile;
                    // the drain then reschedules for the rest.
                    scheduleDrain(remainingDelay());

                    // There is still remaining delay, wait it out further. We must stop processing.
                    empty = true;

                } else {

                    PushEnvironment nextEnvironment = queue.poll();

                    if (nextEnvironment != null) {
                        dispatch(nextEnvironment);

                    } else {
                        // The queue is empty; reset the state.
                        pendingTask = null;
                        // Clearing lastShown makes the next non-permission item immediate.
                        lastShown = null;
                        empty = true;
                    }
                }
            }

            if (!empty) {
                try {
                    // Sleeping outside the lock lets add run between items. Queued items go out 2
                    // s apart once the display time is over. An interrupt only ends the sleep
                    // early.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    // It's fine to ignore this case.
                }
            }
        }
    }

    /**
     * Schedules a drain of the queue after the given delay.
     *
     * @return A handle to the scheduled task.
     */
    private ScheduledFuture scheduleDrain(long duration) {

        // The queue is not processed until the duration has expired.
        duration = Math.max(duration, 0);

        // After clamping, a negative delay (−1 when lastShown is null) runs at once.
        return executor.schedule(new Runnable() {
            @Override
            public void run() {
                drainQueue();
            }
        }, duration, TimeUnit.MILLISECONDS);
    }

    /**
     * Schedules a drain unless one is already pending.
     */
    private void scheduleIfNeeded() {
        // Called under lock from enqueue, so the check and the assignment don't race with other
        // adds.
        if (pendingTask == null || pendingTask.isDone()) {
            // There is no pending task, lets schedule something.
            pendingTask = scheduleDrain(remainingDelay());
        }
    }

    /**
     * Enqueue an item and apply the delay if neccessary.
     *
     * @param item      An item to add
     */
    public void add(PushEnvironment item) {
        enqueue(item);
    }

    /**
     * Finalize and release resources.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        synchronized (lock) {
            queue.clear();

            if (pendingTask != null) {
                // cancel(true) interrupts a drain that is currently running.
                pendingTask.cancel(true);
            }
            pendingTask = null;

            executor.shutdownNow();
        }
    }
}
