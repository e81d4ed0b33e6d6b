/*
 * Carries a broadcast's context, intent, pending result and optional application from
 * NotificationActionReceiver to NotificationActionWorker. A static in-memory queue links the two.
 * enqueueAndStartWork adds one item and schedules one one-time work request, and each worker run
 * polls one item, so items are consumed in arrival order.
 */
package com.brivitra.pushnotifications.actions;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import java.util.concurrent.ConcurrentLinkedQueue;

public class PendingAction
{
    /**
     * A thread-safe queue, because receivers add to it while workers poll from background threads.
     */
    private static ConcurrentLinkedQueue<PendingAction> queue = new ConcurrentLinkedQueue<>();

    private final Context context;
    private final Intent intent;
    private final BroadcastReceiver.PendingResult pendingResult;
    private final Application application;

    public PendingAction(Context context, Intent intent, BroadcastReceiver.PendingResult pendingResult, Application application)
    {
        // Only the application context is kept, so a queued item does not hold on to the
        // receiver's context.
        this.context = context.getApplicationContext();
        this.intent = intent;
        this.pendingResult = pendingResult;
        this.application = application;
    }

    public static PendingAction takePending()
    {
        return queue.poll();
    }

    private static void enqueue(PendingAction pendingAction)
    {
        queue.add(pendingAction);
    }

    public static void enqueueAndStartWork(PendingAction action)
    {
        // Enqueueing comes first so the item is already waiting when the worker polls.
        PendingAction.enqueue(action);
        WorkRequest request = new OneTimeWorkRequest.Builder(NotificationActionWorker.class).build();
        WorkManager.getInstance(action.getContext()).enqueue(request);
    }

    public Application getApplication()
    {
        return application;
    }

    public Context getContext()
    {
        return context;
    }

    public Intent getIntent()
    {
        return intent;
    }

    public BroadcastReceiver.PendingResult getPendingResult()
    {
        return pendingResult;
    }


}
