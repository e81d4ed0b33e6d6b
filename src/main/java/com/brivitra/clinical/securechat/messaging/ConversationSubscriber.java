/*
 * Subscribes a ServiceClient to the current user's "TLK" topic and turns its events into
 * ConversationListener calls. The subscription is made on a background thread once the service is
 * ready and recorded in activeSubscriptions. onEvent dispatches only events from a subscription
 * that is both active and equal to the user subscription. Disconnecting clears the active set, so
 * nothing is dispatched until a subscribe runs again, and connecting notifies the listener.
 * Subclasses add their own subscriptions to the same set and reuse hashedUserId.
 */
package com.brivitra.clinical.securechat.messaging;

import android.os.AsyncTask;

import com.brivitra.android.EpicActivity;
import com.brivitra.clinical.securechat.core.SecureChatKeys;
import com.brivitra.haiku.android.signalR.ServiceClient;
import com.brivitra.signalr.Event;
import com.brivitra.signalr.Subscription;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

public class ConversationSubscriber extends ServiceClient {
    protected final String hashedUserId;
    protected final Subscription userSubscription;
    private WeakReference<ConversationListener> listener;
    protected HashSet<Subscription> activeSubscriptions;

    public ConversationSubscriber(final EpicActivity context, final ConversationListener listener) {
        super(context);

        // Built from the connection's user id only when the activity and its connection are
        // present and the connection is authenticated; otherwise the value is empty.
        this.hashedUserId = context != null && context.getEpicConnection() != null &&
                context.getEpicConnection().isConnectionAuthenticated()
                ? SecureChatKeys.toEmployeeKey(context.getEpicConnection().getConnectionContext().getUserID()) : "";

        this.userSubscription = new Subscription("TLK", hashedUserId);
        this.activeSubscriptions = new HashSet<>();
        this.listener = new WeakReference<>(listener);
    }

    /**
     * Participant-joined and auto-added events both map to onParticipantAdded; all other types,
     * including typing events, are ignored here.
     */
    private void dispatchEvent(Event serviceEvent) {
        if (listener.get() == null) {
            return;
        }

        MessageEventType eventType = MessageEventType.valueOf(serviceEvent.Type);

        switch (eventType) {
            case ParticipantJoined:
                listener.get().onParticipantAdded(serviceEvent.Data.get("messageKey"),
                        serviceEvent.Data.get("conversationID"),
                        serviceEvent.getTimestamp());
                break;
            case ParticipantLeft:
                listener.get().onParticipantLeft(serviceEvent.Data.get("messageKey"),
                        serviceEvent.Data.get("conversationID"),
                        serviceEvent.getTimestamp());
                break;
            case NewMessageReceived:
                listener.get().onNewMessage(serviceEvent.Data.get("messageKey"),
                        serviceEvent.Data.get("conversationID"),
                        serviceEvent.getTimestamp());
                break;
            case ParticipantAutoAdded:
                listener.get().onParticipantAdded(serviceEvent.Data.get("messageKey"),
                        serviceEvent.Data.get("conversationID"),
                        serviceEvent.getTimestamp());
                break;
            default:
                break;
        }
    }

    private void subscribe() {
        final ServiceClient subscriber = this;
        // Runs on AsyncTask's shared executor. If the client is not bound by then, nothing is
        // subscribed or recorded.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                if (isBound()) {
                    getService().subscribe(userSubscription.getTopic(), userSubscription.getSource(), subscriber);
                    addActiveSubscription(userSubscription);
                }
            }
        });
    }

    /**
     * The set is shared with the subclasses and read from the service's threads, so each add and
     * lookup takes its lock.
     */
    protected void addActiveSubscription(Subscription subscription) {
        synchronized (activeSubscriptions) {
            activeSubscriptions.add(subscription);
        }
    }

    protected boolean isActiveSubscription(Subscription subscription) {
        synchronized (activeSubscriptions) {
            return activeSubscriptions.contains(subscription);
        }
    }

    /**
     * Returns the live set, not a copy, so callers see later additions and clears.
     */
    @Override
    public Set<Subscription> getSubscribedEvents() {
        return activeSubscriptions;
    }

    @Override
    public void onServiceReady() {
        subscribe();
    }

    @Override
    public void onConnected() {
        super.onConnected();
        if (listener.get() != null) {
            listener.get().onConnectionRestored();
        }
    }

    @Override
    public void onDisconnected() {
        // Emptying the set stops onEvent from dispatching anything until a subscribe records a
        // subscription again.
        if (activeSubscriptions != null) {
            synchronized (activeSubscriptions) {
                activeSubscriptions.clear();
            }
        }
        super.onDisconnected();
    }

    @Override
    public void onEvent(Event serviceEvent, Subscription queueSubscription) {
        if (isActiveSubscription(queueSubscription) &&
                queueSubscription.equals(this.userSubscription)) {
            dispatchEvent(serviceEvent);
        }
    }
}
