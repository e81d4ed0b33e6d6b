/*
 * Tracks the local user's typing state and other participants' last typing times, and reports
 * changes to a TypingStateListener. Typing reports are throttled to one per 2000 ms, and the local
 * state falls back to NotTyping through the 5-second timeout task. Across a disconnection, the
 * machine remembers whether the user was typing so resumeAfterReconnect can restart or clear it. A
 * second task, scheduled at construction with 20 000 ms, expires remote users whose last typing
 * time is 20 seconds old or older.
 */
package com.brivitra.clinical.securechat.messaging;

import com.brivitra.android.CancelableDelayedTask;
import com.brivitra.haiku.android.signalR.RepeatingTask;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

class TypingStateMachine {
    private static final int TYPING_TIMEOUT_SECONDS = 5;
    private static final int STALE_USER_TIMEOUT_SECONDS = 20;

    private TypingState state = TypingState.NotTyping;
    /**
     * Time of the last reported Typing change, in ms; 0 means the next startTyping reports
     * immediately.
     */
    private long lastTypingTime;
    /**
     * Maps a user key to the local time its typing event was recorded, which the stale check
     * reads.
     */
    private Map<String, Long> typingTimestamps = new HashMap<>();
    private CancelableDelayedTask typingTimeoutTimer = new CancelableDelayedTask(new Runnable() {
        @Override
        public void run() {
            resetToNotTyping();
        }
    });
    private RepeatingTask staleUserTimer = new RepeatingTask(new Runnable() {
        @Override
        public void run() {
            expireStaleUsers();
        }
    });
    private TypingStateListener listener;

    interface TypingStateListener {
        void onTypingTimedOut(String userID);
        void onTypingStateChanged(TypingState state);
    }

    public TypingStateMachine(TypingStateListener listener) {
        staleUserTimer.schedule(STALE_USER_TIMEOUT_SECONDS * 1000);
        this.listener = listener;
    }

    /**
     * Iterates over a copy, so removing entries from the live map inside the loop does not break
     * iteration. Example: an entry recorded at 100 000 ms expires once now reaches 120 000 ms.
     */
    private void expireStaleUsers() {
        long now = new Date().getTime();
        for (Map.Entry<String, Long> entry : getTypingTimestamps().entrySet()) {
            long delta = now - entry.getValue();
            if (delta >= STALE_USER_TIMEOUT_SECONDS * 1000) {
                typingTimestamps.remove(entry.getKey());
                if (listener != null) {
                    listener.onTypingTimedOut(entry.getKey());
                }
            }
        }
    }

    private void startTyping()
    {
        // Scheduled on every call, including throttled ones, so each call schedules the timeout
        // again.
        typingTimeoutTimer.schedule(TYPING_TIMEOUT_SECONDS * 1000);

        long now = new Date().getTime();
        if (!shouldSendTyping(now)) {
            return;
        }

        this.lastTypingTime = now;
        this.state = TypingState.Typing;

        if (listener != null) {
            listener.onTypingStateChanged(this.state);
        }
    }

    /**
     * Example: with the last report at 10 000 ms, a call at 11 500 ms gives 1 500 and no report; a
     * call at 12 000 ms reports again.
     */
    private boolean shouldSendTyping(long currentTime) {
        return (this.lastTypingTime == 0 || (currentTime - this.lastTypingTime) >= 2000);
    }

    private void cancelTimers() {
        typingTimeoutTimer.cancel();
        staleUserTimer.cancel();
    }

    Map<String, Long> getTypingTimestamps() {
        return new HashMap<>(typingTimestamps);
    }

    void resumeAfterReconnect() {
        if (this.state == TypingState.DisconnectedAndTyping) {
            startTyping();
        } else if (this.state == TypingState.DisconnectedAndNotTyping) {
            resetToNotTyping();
        }
    }

    /**
     * From NotTyping, a connected call starts typing and reports it, while a disconnected call
     * moves straight to DisconnectedAndTyping so typing resumes on reconnect. From Typing, it only
     * refreshes. DisconnectedAndTyping is left unchanged.
     */
    void setConnected(boolean connected) {
        switch (this.state) {
            case NotTyping:
                this.state = connected ? TypingState.Typing : TypingState.DisconnectedAndTyping;
                if (connected) {
                    startTyping();
                }
                break;
            case Typing:
                startTyping();
                break;
            case DisconnectedAndNotTyping:
                this.state = TypingState.DisconnectedAndTyping;
                break;
        }
    }

    void removeTypingUser(String userKey) {
        typingTimestamps.remove(userKey);
    }

    /**
     * Keeps the caller's map itself, so later records and removals change that map.
     */
    void setTypingTimestamps(Map<String, Long> timestamps) {
        this.typingTimestamps = timestamps;
    }

    void recordTypingUser(String userKey, long startedTypingTime)
    {
        typingTimestamps.put(userKey, startedTypingTime);
    }

    void onDisconnected() {
        switch (this.state) {
            case Typing:
                // Cleared so the first startTyping after reconnecting reports at once instead of
                // waiting out the throttle.
                this.lastTypingTime = 0;
                typingTimeoutTimer.cancel();
                this.state = TypingState.DisconnectedAndTyping;
                break;
            case NotTyping:
                this.state = TypingState.DisconnectedAndNotTyping;
                break;
        }
    }

    /**
     * Also cancels the stale-user task, so no more expiries are reported afterwards.
     */
    void stop() {
        resetToNotTyping();
        cancelTimers();
    }

    void resetToNotTyping()
    {
        this.state = TypingState.NotTyping;
        this.lastTypingTime = 0;

        typingTimeoutTimer.cancel();

        // Notifies even when the state was already NotTyping, so each reset sends a stopped-typing
        // message through TypingSubscriber.
        if (listener != null) {
            listener.onTypingStateChanged(state);
        }
    }
}
