/*
 * Sends a two-factor push notification request over a connection authorized with the caller's
 * access token, then reports the outcome to a PushNotificationListener. sendPushNotification
 * starts the command with an empty request. getResponseClass and getCommandName supply the
 * response type and the command name. Both the error path and the normal path end in
 * onCommandFinished, so the listener receives either onPushNotificationSent or
 * onPushNotificationFailed.
 */
package com.brivitra.haiku.android.authentication.multifactor.native2fa;

import android.app.Application;

import com.brivitra.communication.CommandError;
import com.brivitra.haiku.android.authentication.multifactor.native2fa.command.Send2FAPushNotification;

public final class Send2FAPushNotificationCommand extends AuthorizedConnectionRequest<Send2FAPushNotification.Request, Send2FAPushNotification.Response, PushNotificationListener> {

    public Send2FAPushNotificationCommand(Application application) {
        super(application);
    }

    public final void sendPushNotification(String accessToken, PushNotificationListener pushNotificationListener) {
        beginCommand(createConnection(accessToken), new Send2FAPushNotification.Request(), pushNotificationListener);
    }

    @Override
    public Class<Send2FAPushNotification.Response> getResponseClass() {
        return Send2FAPushNotification.Response.class;
    }

    @Override
    public String getCommandName() {
        return "SEND2FAPUSHNOTIFICATION";
    }

    @Override
    public void onCommandError(CommandError commandError, PushNotificationListener pushNotificationListener) {
        // A command error becomes an unsent response with a null error message, so the listener
        // still hears back and receives onPushNotificationFailed(null).
        onCommandFinished(new Send2FAPushNotification.Response(false, null), pushNotificationListener);
    }

    @Override
    public void onCommandFinished(Send2FAPushNotification.Response response, PushNotificationListener pushNotificationListener) {
        // Only the sent flag picks the callback. The error message is passed on as given and may
        // be null.
        if (response.getPushNotificationSent()) {
            pushNotificationListener.onPushNotificationSent();
        } else {
            pushNotificationListener.onPushNotificationFailed(response.getErrorMessage());
        }
    }
}
