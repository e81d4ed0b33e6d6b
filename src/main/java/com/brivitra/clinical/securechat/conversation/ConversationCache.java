package com.brivitra.clinical.securechat.conversation;

import android.text.TextUtils;

import com.brivitra.clinical.securechat.conversationbuilder.usersearch.SearchResultsAdapter;
import com.brivitra.clinical.securechat.conversationbuilder.usersearch.UserSearchAdapter;
import com.brivitra.clinical.securechat.services.ChatAudience;
import com.brivitra.clinical.securechat.services.Conversation;
import com.brivitra.communication.ContextType;
import com.brivitra.communication.EpicSettings;
import com.brivitra.communication.SharedObject;
import com.brivitra.haiku.android.availability.command.ChatUser;

import java.util.HashMap;

/**
 * Caches conversation models, draft messages and the draft conversation,
 * shared through EpicSettings.
 */
public class ConversationCache extends SharedObject {
    // The controller for each conversation, keyed by conversation ID.
    private HashMap<String, ConversationMessages> _conversations = new HashMap<>();
    /**
     * Draft message text, keyed by conversation ID.
     */
    private HashMap<String, String> _draftMessages = new HashMap<>();
    // The draft conversation being built.
    private UserSearchAdapter _draftConversation;

    /**
     * Static context method
     *
     * @param conversationId the GUID or ID to pull the groups for
     * @param epicSettings the owning epic settings to get the object from
     *
     * @return the groups of the conversation, otherwise null
     */
    public static HashMap<String, ChatUser> getAllGroupsForConversation(
            String conversationId, EpicSettings epicSettings) {
        final ConversationMessages manager = getController(conversationId, epicSettings);
        return manager == null ? null : manager.getGroupsCopy();
    }

    /**
     * Static context method
     *
     * @param conversationId the GUID or ID to pull the groups for
     * @param epicSettings the owning epic settings to get the object from
     *
     * @return the active groups of the conversation, otherwise null
     */
    public static HashMap<String, ChatUser> getActiveGroupsForConversation(
            String conversationId, EpicSettings epicSettings) {
        final ConversationMessages manager = getController(conversationId, epicSettings);
        return manager == null ? null : manager.getActiveGroups();
    }

    /**
     * Static context method
     *
     * @param conversationId the GUID or ID to pull the users for
     * @param epicSettings the owning epic settings to get the object from
     *
     * @return the users of the conversation, otherwise null
     */
    public static HashMap<String, ChatUser> getUsersForConversation(
            String conversationId, EpicSettings epicSettings) {
        final ConversationMessages manager = getController(conversationId, epicSettings);
        return manager == null ? null : manager.getParticipantsCopy();
    }

    /**
     * Returns null when settings, the cache or the draft conversation are absent.
     */
    public static SearchResultsAdapter getSelectedUsersForDraftConversation(
            EpicSettings epicSettings) {
        if (epicSettings == null) {
            return null;
        }

        final ConversationCache cache = epicSettings.sharedObject(ConversationCache.class);
        if (cache == null) {
            return null;
        }

        final UserSearchAdapter draftConvo = cache.getDraftConversation();
        return draftConvo == null ? null : draftConvo.getResults();
    }

    /**
     * Static context method
     *
     * @param conversationId the GUID or ID of the convo type to look up
     * @param epicSettings the owning epic settings to get the object from
     *
     * @return the ChatAudience type of the given conversation, otherwise null
     */
    public static ChatAudience getConversationType(
            String conversationId, EpicSettings epicSettings) {
        final ConversationMessages manager = getController(conversationId, epicSettings);
        return manager == null ? null : manager.getConversation().getConvType();
    }

    /**
     * Never creates a model: it uses the ID-only lookup. Returns null for an empty ID, null
     * settings, a missing cache, or an uncached conversation.
     */
    private static ConversationMessages getController(String conversationId,
                                                      EpicSettings epicSettings) {
        if (TextUtils.isEmpty(conversationId)) {
            return null;
        }

        if (epicSettings == null) {
            return null;
        }

        final ConversationCache cache = epicSettings.sharedObject(ConversationCache.class);
        if (cache == null) {
            return null;
        }

        return cache.getConversationModel(conversationId);
    }

    @Override
    public ContextType getBoundContextType() {
        return ContextType.ROOT;
    }

    /**
     * A null ID is ignored. A null draft is stored, and getDraftMessage returns null for it just
     * as for an absent entry.
     */
    public void putDraftMessage(String convoId, String draftMessage) {
        if (convoId == null) {
            return;
        }

        _draftMessages.put(convoId, draftMessage);
    }

    public String getDraftMessage(String convoId) {
        if (_draftMessages.containsKey(convoId)) {
            return _draftMessages.get(convoId);
        }

        return null;
    }


    /**
     * Get the model of the given conversation, creating it if it isn't cached yet.
     *
     * @param _conversation the _conversation
     *
     * @return the cached conversation model
     */
    public ConversationMessages getConversationModel(Conversation _conversation) {
        if (!_conversations.containsKey(_conversation.getID())) {
            _conversations.put(_conversation.getID(), new ConversationMessages(_conversation));
        }

        return _conversations.get(_conversation.getID());
    }

    /**
     * Lookup only: returns null when no model exists for this ID.
     */
    public ConversationMessages getConversationModel(String conversationId) {
        return _conversations.get(conversationId);
    }


    /**
     * Set the draft conversation whose users are selected for a
     * new conversation.
     *
     * @param _cachedUsers the draft conversation to cache.
     */
    public void putDraftConversation(UserSearchAdapter _cachedUsers) {
        this._draftConversation = _cachedUsers;
    }


    /**
     * Get the draft conversation.
     *
     * @return the cached draft conversation
     */
    public UserSearchAdapter getDraftConversation() {
        return _draftConversation;
    }
}
