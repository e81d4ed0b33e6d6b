package com.brivitra.clinical.securechat.conversationbuilder.usersearch;

import android.app.Activity;

import com.brivitra.clinical.unifieddirectory.services.ChatSearchResult;

/**
 * Host of a user search list: gives the rows their activity, selection state and click handlers.
 */
public interface UserSearchCallbacks {
    Activity getActivity();

    /**
     * @return true iff the user has the capability to select a result.
     */
    boolean canSelect();
    
    void onResultMenu(ChatSearchResult result);
    void onResultClick(ChatSearchResult result);

    void onResultAction(ChatSearchResult result);

    void onDismiss();

    /**
     * A selected key makes its row show the already-selected text and the inactive bar color.
     */
    boolean isKeySelected(String key);
    ChatSearchResult getLastSelected();
}
