/*
 * Callbacks through which Send2FAPushNotificationCommand reports whether the two-factor push
 * notification was sent or failed.
 */
package com.brivitra.haiku.android.authentication.multifactor.native2fa;

import com.brivitra.communication.CommandOwner;

public interface PushNotificationListener extends CommandOwner {
    void onPushNotificationSent();
    void onPushNotificationFailed(String errorMessage);
}
