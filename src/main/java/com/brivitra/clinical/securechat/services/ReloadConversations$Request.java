package com.brivitra.clinical.securechat.services;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Lists the conversations to refresh. The list is stored and returned as given, without copying.
 */
@RecordClass(name = "Epic.Mobile.SecureChat.ReloadConversations.Request")
public final class ReloadConversations$Request implements Serializable {
    private ArrayList<String> _conversationIDs;

    public ArrayList<String> getConversationIDs() {
        return this._conversationIDs;
    }

    public void setConversationIDs(ArrayList<String> conversationIDs) {
        this._conversationIDs = conversationIDs;
    }
}
