package com.brivitra.clinical.securechat.conversationlist;

import com.brivitra.communication.ContextType;
import com.brivitra.communication.SharedObject;

import java.io.Serializable;

/**
 * The conversation the list is opening, kept with the session so that it outlives the list
 * fragment and is found again after the fragment is recreated.
 */
public class ConversationListSharedObject extends SharedObject implements Serializable
{
    private String currentlyOpeningConversationId;

    public String getCurrentlyOpeningConversationId()
    {
        return currentlyOpeningConversationId;
    }

    public void setCurrentlyOpeningConversationId(String conversationId)
    {
        this.currentlyOpeningConversationId = conversationId;
    }

    @Override
    public ContextType getBoundContextType()
    {
        return ContextType.ROOT;
    }
}
