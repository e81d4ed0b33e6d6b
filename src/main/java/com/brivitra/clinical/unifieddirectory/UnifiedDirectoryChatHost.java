package com.brivitra.clinical.unifieddirectory;

import com.brivitra.haiku.android.profile.command.SearchResult;

/**
 * Host that can start a new chat with a directory search result
 */
public interface UnifiedDirectoryChatHost {
    /**
     * Check if a new chat can be started
     */
    boolean isChatAvailable();

    /**
     * Start a new chat with the specified search result as the recipient.
     */
    void startChat(SearchResult result, boolean directedChat);
}
