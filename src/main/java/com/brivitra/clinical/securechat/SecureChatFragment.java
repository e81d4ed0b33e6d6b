/*
 * Keeps the secure-chat menu badge current by listening for conversation events while the fragment
 * is started. onStart creates a ConversationSubscriber for the host activity, with this fragment
 * as its listener, and binds it. Participant joins and departures are sent through onNewMessage,
 * which asks BadgeManager to refresh badges. onResume checks for a stored badge under the
 * "securechat" key and either refreshes all badges or just this one. onStop and onDestroy call
 * refreshSubscriptions on the subscriber.
 */
package com.brivitra.clinical.securechat;

import com.brivitra.clinical.securechat.messaging.ConversationListener;
import com.brivitra.clinical.securechat.messaging.ConversationSubscriber;
import com.brivitra.haiku.android.infrastructure.menu.SimpleBadgeMenuFragment;
import com.brivitra.haiku.android.notifications.badgemanager.BadgeManager;

import java.util.Date;

public class SecureChatFragment extends SimpleBadgeMenuFragment implements ConversationListener {

    /**
     * Null until onStart assigns it, which is why onDestroy checks for null.
     */
    private ConversationSubscriber chatConnection = null;

    @Override
    protected String getBadgeActivity() {
        // This key is used by onResume to look up this fragment's badge.
        return "securechat";
    }

    // region Callbacks

    @Override
    public void onParticipantAdded(String encounterEmk, String participantName, Date timestamp) {
        // The participant name goes in as the message argument, but onNewMessage uses none of its
        // arguments and only refreshes badges.
        this.onNewMessage(encounterEmk, participantName, timestamp);
    }

    @Override
    public void onParticipantLeft(String encounterEmk, String participantName, Date timestamp) {
        this.onNewMessage(encounterEmk, participantName, timestamp);
    }

    @Override
    public void onNewMessage(String encounterEmk, String message, Date timestamp) {
        BadgeManager.refreshBadges(this.getHaikuActivity());
    }

    @Override
    public void onConnectionRestored() {

    }

    // endregion

    @Override
    public void onDestroy() {
        if(this.chatConnection != null) {
            this.chatConnection.refreshSubscriptions();
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // If no badge exists yet for "securechat", a full refresh is requested; otherwise only
        // this fragment's badge is refreshed.
        if(BadgeManager.getBadges(this.getEpicContext()).getBadge(this.getBadgeActivity()) == null) {
            BadgeManager.refreshBadges(this.getHaikuActivity());
        } else {
            this.refreshBadge();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start replaces any earlier subscriber with a new one bound to the current activity.
        this.chatConnection = new ConversationSubscriber(this.getHaikuActivity(), this);
        this.chatConnection.bind();
    }

    @Override
    public void onStop() {
        this.chatConnection.refreshSubscriptions();
        super.onStop();
    }
}
