/*
 * Shows, refreshes and cancels notifications after an action is handled. The public show methods
 * copy the original payload with a new title, body and actions and mark the copy as a follow-up.
 * They then decide whether it can update the notification still on screen, and pass it as a bundle
 * inside an Intent to NotificationDispatcher. Cancelling and the active-notification lookup both
 * work by tag through the system NotificationManager.
 */
package com.brivitra.pushnotifications.actions;

import android.annotation.TargetApi;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;

import com.brivitra.pushnotifications.NotificationDispatcher;
import com.brivitra.pushnotifications.NotificationPayload;
import com.brivitra.pushnotifications.StringResources2;

public class NotificationHelper
{
    /**
     * Cancels by tag with the fixed id 1, and returns true whenever a manager was available,
     * whether or not such a notification was showing.
     */
    public static boolean cancelNotification(Context context, String tag)
    {
        NotificationManager notificationManager = getNotificationManager(context);
        if (notificationManager != null)
        {
            notificationManager.cancel(tag, 1);
            return true;
        }

        return false;
    }

    // Returns the active notification posted with the given tag, or null if there is none.
    @TargetApi(Build.VERSION_CODES.M)
    private static Notification findActiveNotification(Context context, String notificationId)
    {
        NotificationManager notificationManager = getNotificationManager(context);
        if (notificationManager == null)
        {
            return null;
        }

        String tempTag = null;
        Notification tempNotification = null;
        String id = notificationId;
        // Notifications without a tag are skipped, and the first tag match wins.
        for (StatusBarNotification statusBarNotification : notificationManager.getActiveNotifications())
        {
            tempTag = statusBarNotification.getTag();
            if (tempTag != null && tempTag.equals(id))
            {
                tempNotification = statusBarNotification.getNotification();
                break;
            }
        }
        return tempNotification;
    }

    /**
     * The update flag is cleared when the shown notification can no longer be found, or on
     * releases before M where active notifications cannot be queried, so that a new notification
     * is posted instead. These changes must happen before toBundle, which captures the payload's
     * state.
     */
    private static void showResultNotification(Context context, Application application, NotificationPayload notification)
    {
        Bundle bundle = new Bundle();
        bundle.putBoolean("ActionResultNotification", true);
        notification.setFollowUp(true);

        if (notification.isUpdateToExisting())
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                //  We know the OS supports finding an existing active notification
                Notification existingNotification = findActiveNotification(context, notification.getNotificationId());
                //  if the notification is no longer active, post a new one instead of updating it
                if (existingNotification == null)
                    notification.setUpdateToExisting(false);
            }
            else  //  in this case the OS does not support finding an existing notification.
                notification.setUpdateToExisting(false);
        }
        bundle.putBundle("payload", notification.toBundle());
        Intent intent = new Intent();
        intent.putExtras(bundle);

        // The intent carries the ActionResultNotification marker and the payload bundle for
        // NotificationDispatcher.
        NotificationDispatcher.getInstance().handleIntent(intent, context, application);
    }

    private static NotificationManager getNotificationManager(Context context)
    {
        if (context == null)
        {
            return null;
        }
        return (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static boolean showNotification(Context context, Application application, NotificationPayload originalNotification, String body)
    {
        return showNotificationWithActions(context, application, originalNotification, body, null);
    }

    public static boolean showNotificationWithActions(Context context, Application application, NotificationPayload originalNotification, String body, NotificationAction[] actions)
    {
        Resources res = context.getResources();
        // Every message-style notification uses the same update title from resources.
        String title = res.getString(StringResources2.update);

        return showNotificationInternal(context, application, originalNotification, title, body, actions);
    }

    public static boolean showNotificationNoTitle(Context context, Application application, NotificationPayload originalNotification)
    {
        return showNotificationInternal(context, application, originalNotification, null, null, null);
    }

    /**
     * Returns false only for a null original payload; otherwise a copy with the given values is
     * dispatched and true is returned without checking the dispatcher's outcome.
     */
    private static boolean showNotificationInternal(Context context, Application application, NotificationPayload originalNotification, String title, String body, NotificationAction[] actions)
    {
        if (originalNotification == null)
        {
            return false;
        }
        NotificationPayload newNotification = originalNotification.copyWith(title, body, actions, null);
        showResultNotification(context, application, newNotification);
        return true;
    }
}
