/*
 * Adds a per-conversation typing channel on top of the user-topic handling in
 * ConversationSubscriber. It subscribes to the "TLK" topic with the conversation key as source and
 * forwards other participants' Typing, StoppedTyping and ReadReceipt events to a weakly held
 * TypingListener. It also records typing users in a TypingStateMachine so stale ones time out. In
 * the other direction, refreshConnectionState drives the machine, whose state changes come back
 * through onTypingStateChanged and are sent on the same subscription. Connect and disconnect
 * events go to the machine so typing can resume after reconnecting.
 */
package com.brivitra.clinical.securechat.messaging;

import android.os.AsyncTask;

import com.brivitra.android.EpicActivity;
import com.brivitra.haiku.android.signalR.ServiceClient;
import com.brivitra.signalr.Event;
import com.brivitra.signalr.Subscription;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class TypingSubscriber extends ConversationSubscriber implements TypingStateMachine.TypingStateListener {
    protected Subscription typingSubscription;
    private WeakReference<TypingListener> typingListener;
    private TypingStateMachine typingStateMachine;

    public TypingSubscriber(final EpicActivity activity,
                            final TypingListener listener,
                            final String conversationKey) {
        super(activity, listener);

        // Uses the same topic as the user subscription but a different source; onEvent tells the
        // two apart with equals.
        this.typingSubscription = new Subscription("TLK", conversationKey);
        this.typingListener = new WeakReference<>(listener);
        // Passing this makes the subscriber the machine's listener, and the machine's stale-user
        // task is scheduled here as well.
        this.typingStateMachine = new TypingStateMachine(this);
    }

    private void subscribeToTypingEvents() {
        final ServiceClient subscriber = this;
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                if (isBound()) {
                    getService().subscribe(typingSubscription.getTopic(), typingSubscription.getSource(), subscriber);
                    addActiveSubscription(typingSubscription);
                }
            }
        });
    }

    /**
     * Outgoing messages carry hashedUserId as userKey, so this check drops the local user's own
     * echoes as well as events without a sender.
     */
    private void dispatchTypingEvent(Event serviceEvent) {
        String senderKey = null;
        if (serviceEvent.Data != null) {
            senderKey = serviceEvent.Data.get("userKey");
        }

        // Don't dispatch event if user is same as current
        if (senderKey == null || senderKey.equals(hashedUserId)) {
            return;
        }

        MessageEventType eventType = MessageEventType.valueOf(serviceEvent.Type);

        switch (eventType) {
            case Typing: {
                // Stores the local receipt time rather than the event timestamp, so stale expiry
                // is measured against this device's clock.
                typingStateMachine.recordTypingUser(senderKey, new Date().getTime());
                if (typingListener.get() != null) {
                    typingListener.get().onTypingStarted(senderKey, serviceEvent.getTimestamp());
                }
                break;
            }
            case StoppedTyping: {
                typingStateMachine.removeTypingUser(senderKey);
                if (typingListener.get() != null) {
                    typingListener.get().onTypingStopped(senderKey, serviceEvent.getTimestamp());
                }
                break;
            }
            case ReadReceipt:
                if (serviceEvent.Data != null && typingListener.get() != null) {
                    typingListener.get().onReadReceipt(senderKey,
                            serviceEvent.Data.get("messageKey"),
                            serviceEvent.getTimestamp());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends only the local user's key as data, with the type name as the event type; sendTyping
     * below builds the same shape.
     */
    private void sendStoppedTyping() {
        Map<String, String> data = new HashMap<>();
        data.put("userKey", hashedUserId);
        sendMessage(typingSubscription,
                data,
                String.valueOf(MessageEventType.StoppedTyping));
    }

    private void sendTyping() {
        Map<String, String> data = new HashMap<>();
        data.put("userKey", hashedUserId);
        sendMessage(typingSubscription,
                data,
                String.valueOf(MessageEventType.Typing));
    }

    public void resetTypingState() {
        typingStateMachine.resetToNotTyping();
    }

    @Override
    public void onTypingTimedOut(final String userID) {
        if (typingListener.get() != null) {
            typingListener.get().onTypingStopped(userID, new Date());
        }
    }

    @Override
    public void onTypingStateChanged(final TypingState state) {
        // The two disconnected states send nothing.
        switch (state) {
            case Typing:
                sendTyping();
                break;
            case NotTyping:
                sendStoppedTyping();
                break;
        }
    }

    @Override
    public Set<Subscription> getSubscribedEvents() {
        return activeSubscriptions;
    }

    @Override
    public void onServiceReady() {
        // The superclass subscribes to the user topic; the typing topic is subscribed separately.
        super.onServiceReady();
        subscribeToTypingEvents();
    }

    @Override
    public void onConnected() {
        super.onConnected();
        // Runs after the superclass has told the listener that the connection was restored.
        typingStateMachine.resumeAfterReconnect();
    }

    @Override
    public void onDisconnected() {
        // Records the disconnection in the machine, so a typing state is remembered for
        // onConnected.
        typingStateMachine.onDisconnected();
    }

    @Override
    public void onEvent(Event serviceEvent, Subscription queueSubscription) {
        // The superclass dispatches user-topic events; this step then handles only the typing
        // subscription.
        super.onEvent(serviceEvent, queueSubscription);
        if (isActiveSubscription(queueSubscription) &&
                queueSubscription.equals(this.typingSubscription)) {
            dispatchTypingEvent(serviceEvent);
        }
    }

    @Override
    public void refreshSubscriptions() {
        // Stopping first resets to NotTyping, which sends StoppedTyping, and cancels both timers
        // before the inherited refresh runs.
        typingStateMachine.stop();
        super.refreshSubscriptions();
    }

    public Map<String, Long> getTypingTimestamps() {
        // Returns a copy of the machine's map.
        return typingStateMachine.getTypingTimestamps();
    }

    public void setTypingTimestamps(Map<String, Long> timestamps) {
        typingStateMachine.setTypingTimestamps(timestamps);
    }

    public void refreshConnectionState() {
        // Each call pushes the machine toward typing: a connected call starts or refreshes typing,
        // and a disconnected call marks typing to resume after reconnecting.
        typingStateMachine.setConnected(isReady());
    }
}
