/*
 * Listens on one SignalR topic for the answer to a two-factor push and reports it to a Callback.
 * Once the service is ready it subscribes to the topic off the calling thread, and once connected
 * it sends the push notification with send2FAOauthToken. Events for the topic are dispatched to
 * the callback, or held in pendingEvent while no callback is set and replayed by setCallback.
 * Setting a null callback switches the command deferrer into capturing, and setting a non-null one
 * switches it back out.
 */
package com.brivitra.haiku.android.authentication.multifactor.native2fa;

import android.app.Application;
import android.os.AsyncTask;

import com.brivitra.communication.CommandCollection;
import com.brivitra.communication.CommandDeferrer;
import com.brivitra.communication.CommandOwner;
import com.brivitra.haiku.android.signalR.ICEventNotificationService;
import com.brivitra.haiku.android.signalR.ServiceClient;
import com.brivitra.signalr.Event;
import com.brivitra.signalr.Subscription;

import kotlin.collections.SetsKt;

import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class TwoFactorSignalRListener extends ServiceClient implements PushNotificationListener, CommandOwner {
    /**
     * Holds at most one event; a later event overwrites an earlier one that no callback has seen
     * yet.
     */
    private Event pendingEvent;
    private Callback callback;
    private final Application application;
    private final Subscription topic;
    private final String send2FAOauthToken;
    private final CommandDeferrer commandCollection;

    public TwoFactorSignalRListener(Application application, Subscription topic, String serverURL,
            String sessionToken, String clientId, String accessToken, String send2FAOauthToken) {
        super(application, sessionToken, serverURL, clientId, accessToken);
        this.application = application;
        this.topic = topic;
        this.send2FAOauthToken = send2FAOauthToken;
        commandCollection = new CommandDeferrer(this);
    }

    private void dispatchEvent(Callback callback, Event event) {
        Map<String, String> data = event.Data;
        // A value of "1" means approved and needs a Token entry, and "0" means an error and needs
        // an ErrorMessage entry. Any other value, including a missing one, is treated as a
        // timeout. If a needed entry is absent, requireNonNull throws.
        String approval = data.get("ApproveAuthenticationAttempt");
        if ("1".equals(approval)) {
            callback.onApproved(Objects.requireNonNull(data.get("Token")));
        } else if ("0".equals(approval)) {
            callback.onError(Objects.requireNonNull(data.get("ErrorMessage")));
        } else {
            callback.onTimeout();
        }
    }

    @Override
    public Set<Subscription> getSubscribedEvents() {
        // A single-element set, because this listener follows only one topic.
        return SetsKt.mutableSetOf(topic);
    }

    @Override
    public void onPushNotificationFailed(String status) {
        Callback callback = this.callback;
        if (callback != null) {
            callback.onStatusChanged(status);
        }
    }

    @Override
    protected Class<? extends ICEventNotificationService> getServiceClass() {
        return ICEventNotificationService.class;
    }

    @Override
    public CommandCollection getCommandCollection() {
        return commandCollection;
    }

    @Override
    public void onServiceReady() {
        // Subscribing runs on a background thread, and isBound is checked there because the
        // service may have been unbound by the time the task runs.
        AsyncTask.execute(() -> {
            if (isBound()) {
                getService().subscribe(topic.getTopic(), topic.getSource(), this);
            }
        });
    }

    @Override
    public void onMessage(String status) {
        Callback callback = this.callback;
        if (callback != null) {
            // Unlike onPushNotificationFailed, this clears the status by passing null instead of
            // forwarding the text.
            callback.onStatusChanged(null);
        }
    }

    @Override
    public void onConnected() {
        // Passes this listener as the command owner, so the send command runs under its deferrer.
        new Send2FAPushNotificationCommand(application)
                .sendPushNotification(send2FAOauthToken, this);
    }

    @Override
    public void onEvent(Event event, Subscription topic) {
        // Only process push notifications for the correct topic.
        if (Objects.equals(this.topic, topic) && event != null) {
            Callback callback = this.callback;
            if (callback != null) {
                dispatchEvent(callback, event);
                return;
            }
            pendingEvent = event;
        }
    }

    @Override
    public void refreshSubscriptions() {
        // The topic is unsubscribed before the base class refreshes its subscriptions.
        getService().unsubscribe(topic.getTopic(), topic.getSource(), this);
        super.refreshSubscriptions();
    }

    public boolean isTopic(Subscription topic) {
        return Objects.equals(this.topic, topic);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
        if (callback == null) {
            commandCollection.startCapturing();
        } else {
            commandCollection.stopCapturing();
            // The pending event is taken and cleared before dispatch, so it is delivered only
            // once.
            Event event = pendingEvent;
            pendingEvent = null;
            if (event != null) {
                dispatchEvent(callback, event);
            }
        }
    }

    @Override
    public void onPushNotificationSent() {}

    public interface Callback {
        void onError(String errorMessage);

        void onApproved(String token);

        void onTimeout();

        void onStatusChanged(String status);
    }
}
