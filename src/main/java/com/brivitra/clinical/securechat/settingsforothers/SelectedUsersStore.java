package com.brivitra.clinical.securechat.settingsforothers;

import com.brivitra.haiku.android.profile.command.SearchResult;

import java.util.ArrayList;

/**
 * The users whose availability is being set for them. It outlives the screen, so a recreated
 * screen shows the same users; a null list empties it.
 */
final class SelectedUsersStore {
    private static ArrayList<SearchResult> users = new ArrayList<>();

    private SelectedUsersStore() {
    }

    static void setUsers(ArrayList<SearchResult> selected) {
        users = selected != null ? selected : new ArrayList<SearchResult>();
    }

    static ArrayList<SearchResult> getUsers() {
        return users;
    }
}
