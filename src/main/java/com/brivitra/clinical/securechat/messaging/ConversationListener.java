/*
 * Callbacks that ConversationSubscriber makes for events on the current user's topic. The second
 * argument of each event method comes from the event's "conversationID" value, and the timestamp
 * comes from the event.
 */
package com.brivitra.clinical.securechat.messaging;

import java.util.Date;

public interface ConversationListener {
    void onParticipantAdded(String messageKey, String participantKey, Date timestamp);

    void onParticipantLeft(String messageKey, String participantKey, Date timestamp);

    void onNewMessage(String messageKey, String conversationKey, Date timestamp);

    void onConnectionRestored();
}
