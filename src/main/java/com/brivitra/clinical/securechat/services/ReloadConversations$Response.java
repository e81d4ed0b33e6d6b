package com.brivitra.clinical.securechat.services;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reload result: the conversation IDs to drop and the updates for each conversation. Both lists
 * start null and stay null if never set.
 */
@RecordClass(name = "Epic.Mobile.SecureChat.ReloadConversations.Response")
public final class ReloadConversations$Response implements Serializable {
    /**
     * This field is public, so it can be changed without going through the setter.
     */
    public ArrayList<String> _conversationsToRemove;
    private ArrayList<ReloadConversations$UpdatedConversation> _updates;

    public ArrayList<String> getConversationsToRemove() {
        return this._conversationsToRemove;
    }

    public void setConversationsToRemove(ArrayList<String> conversationsToRemove) {
        this._conversationsToRemove = conversationsToRemove;
    }

    public ArrayList<ReloadConversations$UpdatedConversation> getUpdates() {
        return this._updates;
    }

    public void setUpdates(ArrayList<ReloadConversations$UpdatedConversation> updates) {
        this._updates = updates;
    }
}
