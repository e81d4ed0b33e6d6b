/*
 * Receives the broadcast sent when a notification is dismissed and stops whatever sound
 * SoundManager2 plays for that notification's ID. A missing or empty ID is ignored, and no stop
 * call is made.
 */
package com.brivitra.pushnotifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivitra.pushnotifications.intents.NotificationDismissedIntent;
import com.brivitra.pushnotifications.sounds.SoundManager2;

public class NotificationDismissedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String notificationId = (new NotificationDismissedIntent(context, intent)).getNotificationId();
        if (notificationId != null && !notificationId.isEmpty()) {
            SoundManager2.getInstance().stop(notificationId);
        }
    }
}
