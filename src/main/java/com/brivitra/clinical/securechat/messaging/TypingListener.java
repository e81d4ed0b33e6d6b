/*
 * Adds typing and read-receipt callbacks, which TypingSubscriber calls for other participants'
 * events in one conversation.
 */
package com.brivitra.clinical.securechat.messaging;

import java.util.Date;

public interface TypingListener extends ConversationListener {

    public void onTypingStarted(String participantKey, Date timestamp);
    public void onTypingStopped(String participantKey, Date timestamp);
    public void onReadReceipt(String participantKey, String messageKey, Date timestamp);
}
