/*
 * Receives notification action broadcasts and either turns them away while the device is locked or
 * hands them off to background work. On a locked keyguard it parses the payload, stops its sound
 * and shows the device-locked message, and no request is sent. Otherwise goAsync keeps the
 * broadcast open, and PendingAction queues it and starts a NotificationActionWorker, which
 * finishes the pending result.
 */
package com.brivitra.pushnotifications.actions;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.config.EnvironmentLookup;
import com.brivitra.pushnotifications.NotificationPayload;
import com.brivitra.pushnotifications.StringResources2;
import com.brivitra.pushnotifications.intents.NotificationActionIntent;
import com.brivitra.pushnotifications.sounds.SoundManager2;

public class NotificationActionReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Application application = null;
        Context contextAppCtx = context.getApplicationContext();
        // The application is passed on only when the application context implements
        // EnvironmentLookup; otherwise it stays null.
        if (contextAppCtx instanceof EnvironmentLookup)
        {
            application = (Application)contextAppCtx;
        }

        KeyguardManager km = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
        if (km != null && km.isKeyguardLocked())
        {
            NotificationPayload notification = new NotificationActionIntent(context, intent).parsePayload(context);
            if (notification != null)
            {
                SoundManager2.getInstance().stop(notification.getNotificationId());
                NotificationHelper.showNotification(context, application, notification, context.getResources().getString(StringResources2.device_locked_message));
            }
            return;
        }

        PendingResult pendingResult = goAsync();
        PendingAction.enqueueAndStartWork(new PendingAction(context, intent, pendingResult, application));
    }
}
