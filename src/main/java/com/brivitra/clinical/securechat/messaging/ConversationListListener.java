/*
 * Adds a read-receipt count callback for conversation lists; the count is passed on as the string
 * received in the event.
 */
package com.brivitra.clinical.securechat.messaging;

public interface ConversationListListener extends ConversationListener {

    void onReadReceiptCountChanged(String messageKey, String newReadReceiptCount);
}
