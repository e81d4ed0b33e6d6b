/*
 * Extends ConversationSubscriber with a second subscription, the "TLKConversationList" topic for
 * the current user, and forwards its ReadReceiptCountChanged events to a weakly held
 * ConversationListListener. When the service is ready, the superclass subscribes to the user topic
 * first and then this class subscribes to the list topic. Each incoming event goes to the
 * superclass first and is then dispatched here only if it came on the list subscription.
 */
package com.brivitra.clinical.securechat.messaging;

import android.os.AsyncTask;

import com.brivitra.android.EpicActivity;
import com.brivitra.haiku.android.signalR.ServiceClient;
import com.brivitra.signalr.Event;
import com.brivitra.signalr.Subscription;

import java.lang.ref.WeakReference;
import java.util.Set;

public class ConversationListSubscriber extends ConversationSubscriber {

    private final Subscription conversationListSubscription;
    /**
     * Held weakly so the subscriber does not keep the listener alive; callbacks are skipped once
     * the listener has been collected.
     */
    private WeakReference<ConversationListListener> conversationListListener;

    public ConversationListSubscriber(EpicActivity context, final ConversationListListener listener) {
        super(context, listener);

        this.conversationListSubscription = new Subscription("TLKConversationList", hashedUserId);
        this.conversationListListener = new WeakReference<>(listener);
    }

    /**
     * The event's "conversationID" is passed as messageKey, and both values are null when the
     * event has no data. valueOf throws for a Type that names no MessageEventType constant.
     */
    private void dispatchReadReceiptCount(Event serviceEvent) {
        String messageKey = null;
        String newReadReceiptCount = null;

        if (serviceEvent.Data != null) {
                messageKey = serviceEvent.Data.get("conversationID");
                newReadReceiptCount = serviceEvent.Data.get("readReceiptCount");
        }

        MessageEventType eventType = MessageEventType.valueOf(serviceEvent.Type);

        switch (eventType) {
            case ReadReceiptCountChanged:
                if (conversationListListener.get() != null) {
                    conversationListListener.get().onReadReceiptCountChanged(messageKey, newReadReceiptCount);
                }
                break;
            default:
                break;
        }
    }

    private void subscribe() {
        final ServiceClient subscriber = this;
        // Runs off the calling thread. The subscription is recorded as active only after the
        // service call, so events for it are ignored until then.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                if (isBound()) {
                    getService().subscribe(conversationListSubscription.getTopic(), conversationListSubscription.getSource(), subscriber);
                    addActiveSubscription(conversationListSubscription);
                }
            }
        });
    }

    @Override
    public Set<Subscription> getSubscribedEvents() {
        return activeSubscriptions;
    }

    @Override
    public void onServiceReady() {
        super.onServiceReady();
        subscribe();
    }

    @Override
    public void onEvent(Event serviceEvent, Subscription queueSubscription) {
        super.onEvent(serviceEvent, queueSubscription);
        // The superclass has already handled user-topic events, so this step reacts only to the
        // list topic.
        if (isActiveSubscription(queueSubscription) &&
                queueSubscription.equals(this.conversationListSubscription)) {
            dispatchReadReceiptCount(serviceEvent);
        }
    }
}
