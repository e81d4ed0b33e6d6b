/*
 * Keeps lists of ChatMessageItems that failed to send, keyed by conversation ID and bound to the
 * root context. An empty list counts as no failures: hasFailedMessage requires a non-empty list,
 * and getFailedMessagesForConversation returns null for a missing or empty entry. addFailedMessage
 * creates a list on first use, and removeFailedMessage drops the key once the list empties. The
 * media methods scan every conversation for ImageMessage items.
 */
package com.brivitra.clinical.securechat.conversation;

import com.brivitra.clinical.securechat.services.MessageType;
import com.brivitra.communication.ContextType;
import com.brivitra.communication.SharedObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Caching class for holding the failed message items that weren't sent,
 * per conversation.
 */
public class FailedMessages extends SharedObject {

    /**
     * getFailedMessagesForConversation returns these stored lists themselves, so a caller that
     * edits the returned list changes the cache.
     */
    private HashMap<String, ArrayList<ChatMessageItem>> _failedMessagesIndex =
            new HashMap<>();

    public boolean hasFailedMessage(String convoId) {
        final ArrayList<ChatMessageItem> list = _failedMessagesIndex.get(convoId);
        return list != null && !list.isEmpty();
    }

    /**
     * Example: on the first add for conversation c1, the lookup returns null and a new list is
     * stored. Later adds append to that same list, and the put re-stores it.
     */
    public void addFailedMessage(String conversationId, ChatMessageItem message) {
        ArrayList<ChatMessageItem> failed = getFailedMessagesForConversation(conversationId);

        if (failed == null) {
            // No failed messages yet for this conversation
            failed = new ArrayList<>();
        }

        failed.add(message);
        _failedMessagesIndex.put(conversationId, failed);
    }

    public void removeFailedMessage(String conversationId, ChatMessageItem message) {
        if (hasFailedMessage(conversationId)) {
            final List<ChatMessageItem> list = _failedMessagesIndex.get(conversationId);
            // The message is removed by equals, and only the first match is removed.
            list.remove(message);

            if (list.isEmpty()) {
                _failedMessagesIndex.remove(conversationId);
            }
        }
    }

    public ArrayList<ChatMessageItem> getFailedMessagesForConversation(String conversationId) {
        if (hasFailedMessage(conversationId)) {
            return _failedMessagesIndex.get(conversationId);
        }

        return null;
    }

    public boolean hasFailedMediaMessage() {
        for (ArrayList<ChatMessageItem> chatMessageItems : _failedMessagesIndex.values()) {
            for (ChatMessageItem chatMessageItem : chatMessageItems) {
                // ImageMessage is the only type treated as media here.
                if (chatMessageItem.getType() == MessageType.ImageMessage) {
                    return true;
                }
            }
        }

        return false;
    }

    public void removeAllFailedMediaMessages() {
        for (ArrayList<ChatMessageItem> chatMessageItems : _failedMessagesIndex.values()) {
            // Iterates backwards so removals do not shift the items still to be visited. Lists can
            // be left empty in the map, which hasFailedMessage treats as having no failures.
            for (int i = chatMessageItems.size() - 1; i >= 0; i--) {
                ChatMessageItem chatMessageItem = chatMessageItems.get(i);
                if (chatMessageItem.getType() == MessageType.ImageMessage) {
                    chatMessageItems.remove(chatMessageItem);
                }
            }
        }
    }

    @Override
    public ContextType getBoundContextType() {
        return ContextType.ROOT;
    }
}
