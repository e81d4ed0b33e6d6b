/*
 * Builds and reads the intent sent to NotificationActionReceiver when a notification action is
 * chosen. The public constructor packs the action key, a web service URL, a dismiss flag and the
 * payload bundle as extras. The copy constructor wraps a received intent so the getters can read
 * those extras back, and parsePayload rebuilds the payload from them.
 */
package com.brivitra.pushnotifications.intents;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brivitra.pushnotifications.actions.NotificationActionReceiver;
import com.brivitra.pushnotifications.NotificationPayload;
import com.brivitra.pushnotifications.payloads.ParcelablePayloadFactory;

public class NotificationActionIntent extends Intent {


    private NotificationActionIntent(Context context) {
        super(context, NotificationActionReceiver.class);
        // Limits the intent to this app's package on top of naming the receiver class.
        this.setPackage(context.getPackageName());
    }

    //Action key
    //WebService Url
    //Notification Payload
    public NotificationActionIntent(Context context, String actionKey, String webServiceUrl, NotificationPayload payload, Boolean shouldDismiss) {
        this(context);
        this.putExtra("NotificationAction_ActionTakenKey", actionKey);
        this.putExtra("NotificationAction_WebServiceUrl", webServiceUrl);
        this.putExtra("NotificationAction_ShouldDismiss", shouldDismiss);
        // The payload is stored as a Bundle under the key payload.
        this.putExtra("payload", payload.toBundle());
     }

    public NotificationActionIntent(Context context, Intent originalIntent) {
        super(originalIntent);
        this.setPackage(context.getPackageName());
    }


    public String getActionTaken() {
        return this.getStringExtra("NotificationAction_ActionTakenKey");
    }

    public NotificationPayload parsePayload(Context context) {
        Bundle bundle = this.getExtras();
        if(bundle == null) {
            return null;
        }
        // The factory receives the full extras bundle, including the action key, URL and dismiss
        // flag, not only the payload entry.
        return new ParcelablePayloadFactory().create(context, bundle);
    }

    public String getWebServiceUrl() {
        return this.getStringExtra("NotificationAction_WebServiceUrl");
    }

    public Boolean getShouldDismiss() {
        // If no flag is present, the notification is dismissed by default.
        return this.getBooleanExtra("NotificationAction_ShouldDismiss", true);
    }
}
