/*
 * Builds the intent that carries a notification's identifier to NotificationDismissedReceiver,
 * limited to this app's package. It also reads the identifier back from a received intent that the
 * copy constructor wraps.
 */
package com.brivitra.pushnotifications.intents;

import android.content.Context;
import android.content.Intent;

import com.brivitra.pushnotifications.NotificationDismissedReceiver;

public class NotificationDismissedIntent extends Intent {

    private NotificationDismissedIntent(Context context) {
        super(context, NotificationDismissedReceiver.class);
        this.setPackage(context.getPackageName());
    }

    public NotificationDismissedIntent(Context context, String notificationId) {
        this(context);
        this.putExtra("NotificationDismissed_NotificationId", notificationId);
    }

    public NotificationDismissedIntent(Context context, Intent originalIntent) {
        super(originalIntent);
        // The copy keeps the received intent's component and extras, and only the package is set
        // again.
        this.setPackage(context.getPackageName());
    }

    public String getNotificationId() {
        return this.getStringExtra("NotificationDismissed_NotificationId");
    }
}
