/*
 * Builds an action-based intent, limited to this app, that carries a notification identifier and,
 * through the longer constructor, the notification's URL and environment token.
 */
package com.brivitra.pushnotifications.intents;

import android.content.Context;
import android.content.Intent;

public class NotificationIntent extends Intent {

    public NotificationIntent(Context context, String notificationId)
    {
        super("com.brivitra.pushnotifications.intents.NotificationIntent");
        // Starts the target in a new task, clearing any existing task, with no transition
        // animation.
        this.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        this.setPackage(context.getPackageName());
        putExtra("NOTIFICATION_ID", notificationId);
    }
    public NotificationIntent(Context context, String notificationId, String notificationUrl, String environmentToken)
    {
        this(context, notificationId);

        putExtra("NOTIFICATION_URL", notificationUrl);
        putExtra("ENVIRONMENT_TOKEN", environmentToken );
    }
}
