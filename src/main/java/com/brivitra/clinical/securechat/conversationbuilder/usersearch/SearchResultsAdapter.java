/*
 * Holds search results in display order for a paged list, keeping a list and a key index in step
 * so that each chat user key appears at most once. Additions and removals report their positions
 * to the observer when one is attached. The key index also serves key lookups and the split of
 * results into user and group maps.
 */
package com.brivitra.clinical.securechat.conversationbuilder.usersearch;

import com.brivitra.clinical.securechat.core.j.PagedModel;
import com.brivitra.clinical.securechat.core.SecureChatKeys;
import com.brivitra.clinical.unifieddirectory.services.ChatSearchResult;
import com.brivitra.haiku.android.availability.command.ChatUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class SearchResultsAdapter extends PagedModel<ChatSearchResult> {
    /**
     * Display order; the positions sent to the observer refer to this list.
     */
    List<ChatSearchResult> items = new ArrayList<>();
    /**
     * Index by chat user key, kept in step with items by addItem and removeItem.
     */
    Map<String, ChatSearchResult> itemsByKey = new HashMap<>();

    @Override
    public int getSize() {
        return items.size();
    }

    public void addItem(ChatSearchResult item) {
        // A result whose key is already present is ignored and sends no notification.
        if (itemsByKey.containsKey(item.getChatUser().getKey())) {
            return;
        }
        items.add(item);
        itemsByKey.put(item.getChatUser().getKey(), item);
        // Notify any listeners that the update just occurred
        if (getObserver() != null) {
            getObserver().notifyItemInserted(items.size() - 1);
        }
    }

    public boolean hasKey(String key) {
        return itemsByKey.containsKey(key);
    }

    /**
     * Refills both maps from scratch, sorting by key prefix: EMP keys go to users, TGR keys go to
     * groups, and other keys are skipped. Iteration follows the hash index, so the entries do not
     * follow display order. If either map is null, neither map is touched.
     */
    public void partitionByType(HashMap<String, ChatUser> users, HashMap<String, ChatUser> groups) {
        if (users == null || groups == null) {
            return;
        }
        users.clear();
        groups.clear();

        for (String key : itemsByKey.keySet()) {
            if ("EMP".equals(SecureChatKeys.getPrefix(key))) {
                users.put(key, itemsByKey.get(key).getChatUser());
            } else if ("TGR".equals(SecureChatKeys.getPrefix(key))) {
                groups.put(key, itemsByKey.get(key).getChatUser());
            }
        }
    }

    @Override
    public ChatSearchResult getElement(int position) {
        return items.get(position);
    }

    public HashSet<String> getKeys() {
        return new HashSet<>(itemsByKey.keySet());
    }

    /**
     * Puts first ahead of every item key in display order; first is not checked against the items.
     */
    public ArrayList<String> getKeysWithFirst(String first) {
        ArrayList<String> ret = new ArrayList<>();
        ret.add(first);
        for (ChatSearchResult webChatUser : items) {
            ret.add(webChatUser.getChatUser().getKey());
        }
        return ret;
    }

    public ArrayList<ChatSearchResult> getItemsCopy() {
        return new ArrayList<>(items);
    }

    /**
     * Matches by key rather than by identity, so any result with the same key removes the stored
     * one. An empty list triggers a full data-change notice even when nothing was removed.
     */
    public void removeItem(ChatSearchResult deleteItem) {
        int index = -1;

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getChatUser().getKey().equals(deleteItem.getChatUser().getKey())) {
                index = i;
                break;
            }
        }

        if (index != -1) {
            itemsByKey.remove(deleteItem.getChatUser().getKey());
            items.remove(index);
            // Notify listeners of the removal
            if (getObserver() != null) {
                getObserver().notifyItemRemoved(index);
            }
        }
        if (getSize() == 0 && getObserver() != null) {
            getObserver().notifyDataChanged();
        }
    }
}
