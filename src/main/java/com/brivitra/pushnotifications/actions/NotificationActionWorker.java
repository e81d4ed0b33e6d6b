/*
 * Background worker that takes one queued action from PendingAction, ends the held broadcast and
 * sends the action key to the web service. It builds a NotificationActionHandler from the intent's
 * dismiss flag and payload, and that handler receives the request result later. A success result
 * therefore only means the request was started.
 */
package com.brivitra.pushnotifications.actions;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.brivitra.pushnotifications.NotificationPayload;
import com.brivitra.pushnotifications.intents.NotificationActionIntent;
import com.brivitra.pushnotifications.sounds.SoundManager2;

import java.util.HashMap;

public class NotificationActionWorker extends Worker
{
    public NotificationActionWorker(Context context, WorkerParameters params)
    {
        super(context, params);
    }

    private boolean processAction(Context context, Application application, Intent intent)
    {
        NotificationActionIntent actionIntent = new NotificationActionIntent(context, intent);

        NotificationActionHandler handler;
        if (application != null)
        {
            // Uses the Application constructor when an application was captured; otherwise the
            // handler derives its context from the given one.
            handler = new NotificationActionHandler(application, actionIntent.getShouldDismiss());
        }
        else
        {
            handler = new NotificationActionHandler(context, actionIntent.getShouldDismiss());
        }

        NotificationPayload payload = actionIntent.parsePayload(context);
        String action = actionIntent.getActionTaken();
        handler.setNotification(payload);

        // A missing payload, notification id or action key is reported through onResult(null),
        // which shows the generic server error on the payload's notification, if there is one.
        if (payload == null || TextUtils.isEmpty(payload.getNotificationId()) || TextUtils.isEmpty(action))
        {
            handler.onResult(null);
            return false;
        }

        // Stops the sound tied to this notification id before the request goes out.
        SoundManager2.getInstance().stop(payload.getNotificationId());

        HashMap<String, String> params = new HashMap<>();
        params.put("ActionKey", action);

        // ActionRequestTask throws IllegalArgumentException for an empty URL or token; that lands
        // in the catch and is reported as a null result.
        try
        {
            new ActionRequestTask(actionIntent.getWebServiceUrl(), payload.getToken(), handler).sendRequest(params);
            return true;
        }
        catch (Exception e)
        {
            handler.onResult(null);
        }

        return false;
    }

    @Override
    public Result doWork()
    {
        // The queue is polled in arrival order, so this takes the oldest waiting action, which
        // need not be the one enqueued with this work request; an empty queue fails the work.
        PendingAction pendingAction = PendingAction.takePending();
        if (pendingAction == null)
        {
            return Result.failure();
        }

        BroadcastReceiver.PendingResult pendingResult = pendingAction.getPendingResult();
        // Finishing first releases the broadcast whether or not processing then succeeds.
        pendingResult.finish();

        if (processAction(pendingAction.getContext(), pendingAction.getApplication(), pendingAction.getIntent()))
            return Result.success();

        return Result.failure();
    }
}
