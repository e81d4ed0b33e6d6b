package com.brivitra.clinical.unifieddirectory;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.brivitra.clinical.unifieddirectory.services.ChatSearchResult;
import com.brivitra.clinical.unifieddirectory.services.LoadMyGroups;
import com.brivitra.clinical.unifieddirectory.services.SearchGroup;
import com.brivitra.clinical.unifieddirectory.services.SearchUsers;
import com.brivitra.communication.Command;
import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.android.availability.AvailabilityUtils;
import com.brivitra.haiku.android.availability.command.ChatUser;
import com.brivitra.haiku.android.profile.autoforwarding.AutoForwardingHelper;
import com.brivitra.haiku.android.profile.command.MiscOptionKey;
import com.brivitra.haiku.android.profile.command.SearchResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Interface into and keeper of the data for the directory UI.
 */
public class DirectoryModel implements Serializable {
    /**
     * Record types sent with each search; the presenter treats the view as default only when both
     * EMP and TGR are listed.
     */
    private ArrayList<String> searchGroupTypes;
    private ArrayList<String> searchINIs;
    /**
     * Results whose favorite or membership state changed and are not yet committed. As a set, it
     * tracks an equal result only once.
     */
    private HashSet<com.brivitra.haiku.android.profile.command.SearchResult> pendingChanges = new HashSet<>();
    /**
     * Keys of results dropped from every applied search page. Only the keys are read; the Integer
     * values are never used here.
     */
    private HashMap<String, Integer> excludedKeys;
    /**
     * Transient, so a deserialized model comes back with no photo and the bitmap is never written
     * out.
     */
    private transient Bitmap patientPhoto;
    /**
     * Mode 1 moves included results to the end of each group and, with a patient ID, adds group 3
     * to the request.
     */
    private int contextMode;
    private boolean allowCurrentUser;
    /**
     * Keys moved to the end of their group in context mode 1. Only the keys are read.
     */
    private HashMap<String, Integer> includedKeys;
    private String conversationID;
    private String sourceName;
    // Maps a user ID to its position in the list.
    private HashMap<String, Integer> userPositions;
    /**
     * The active query. An empty string means no filter and is also the cache key for the
     * unfiltered results.
     */
    private String searchString = "";
    /**
     * What the view shows, or null before any search or My Groups load. It is often the same
     * object held in responsesByQuery, so edits made through it also change the cached copy.
     */
    private SearchUsers.Response response;
    /**
     * Cached responses by search string, so going back to an earlier query shows its results
     * without a new request.
     */
    private HashMap<String, SearchUsers.Response> responsesByQuery = new HashMap<>();
    // Computed from the latest response's profile info.
    private boolean autoForwardEnabled;

    /**
     * Returns a model for an initial empty view that must be populated by a {@link DirectoryPresenter}.
     */
    public DirectoryModel() {

    }

    // Orders search results by name.
    private static class NameComparator implements java.util.Comparator<com.brivitra.haiku.android.profile.command.SearchResult> {
        public int compare(SearchResult left, SearchResult right) {
            // Plain String ordering, so the sort is case-sensitive.
            return left.getName().compareTo(right.getName());
        }
    }

    /**
     * Returns true if the logged-in user's autoforwarding contacts are set up.
     */
    boolean getAutoForwardEnabled() {
        return autoForwardEnabled;
    }

    /**
     * Returns whether or not the search result associated with the specified key is on the exclusion list.
     */
    boolean containsExcludedKey(String key) {
        return excludedKeys != null && excludedKeys.containsKey(key);
    }

    /**
     * Marks all members of the "My Groups" list on this model as members and tracks the changes.
     */
    public void selectMyGroupMembers() {
        setMyGroupMembership(true);
    }

    /**
     * Marks all members of the "My Groups" list on this model as non-members and tracks the changes.
     */
    public void deselectMyGroupMembers() {
        setMyGroupMembership(false);
    }

    /**
     * Manually tracks a changed directory search result (the user's favorite or membership
     * status has changed) on this model.
     *
     * @param result the result that needs to be tracked.
     */
    public void addPendingChange(SearchResult result) {
        if (!pendingChanges.contains(result)) {
            pendingChanges.add(result);
        }
    }

    /**
     * Removes the end user from the backing result set at the specified index.
     *
     * @param index the index of the result to remove
     * @return the removed result, or null if no result was at the specified index. This result
     * will also be removed from any other tracking sets, such as for
     * directory favorite changes.
     */
    SearchResult removeResultAt(int index) {
        if (response == null) {
            return null;
        }
        // The flat index runs through all groups in order. With groups of 3 and 2 users, index 4
        // is the second user of the second group (4 - 3 = 1).
        int groupOffset = 0;
        ArrayList<SearchGroup> groups = response.getGroups();
        com.brivitra.haiku.android.profile.command.SearchResult result = null;
        SearchGroup groupToRemove = null;
        for (SearchGroup group : groups) {
            ArrayList<com.brivitra.haiku.android.profile.command.SearchResult> users = group.getUsers();
            int usersCount = users.size();
            if (usersCount + groupOffset <= index) {
                groupOffset += group.getUsers().size();
            } else {
                result = users.remove(index - groupOffset);
                // A removed result drops out of any later save as well.
                pendingChanges.remove(result);
                if (users.size() == 0) {
                    // Drop the group once it's empty.
                    groupToRemove = group;
                }
                break;
            }
        }
        // Done after the loop, so the group list is never changed while the for-each walks it.
        if (groupToRemove != null) {
            groups.remove(groupToRemove);
        }
        return result;
    }

    void setAllowCurrentUser(boolean allowCurrentUser) {
        this.allowCurrentUser = allowCurrentUser;
    }

    public void setConversationID(String conversationID) {
        this.conversationID = conversationID;
    }

    /*
      * Changes the membership status of the first result with the given record ID.
     */
    public void setResultMembership(boolean isMember, String id) {
        // Only the first result with this record ID changes. Later copies in other groups keep
        // their state, and the change is not added to pendingChanges.
        if (response.getGroups() == null) {
            return;
        }

        ArrayList<SearchGroup> groups = response.getGroups();

        for (SearchGroup group : groups) {
            if (group.getUsers() == null) {
                continue;
            }

            for (com.brivitra.haiku.android.profile.command.SearchResult result : group.getUsers()) {
                if (result.getRecordID().equals(id)) {
                    result.setUserIsMember(isMember);
                    return;
                }
            }
        }
    }

    void setIncludedKeys(HashMap<String, Integer> includedKeys) {
        this.includedKeys = includedKeys;
    }

    void setExcludedKeys(HashMap<String, Integer> excludedKeys) {
        this.excludedKeys = excludedKeys;
    }

    void setPatientPhoto(Bitmap patientPhoto) {
        this.patientPhoto = patientPhoto;
    }

    void setPatientID(String patientID) {
        this.patientID = patientID;
    }

    void setContextMode(int contextMode) {
        this.contextMode = contextMode;
    }

    void setSearchGroupTypes(ArrayList<String> searchGroupTypes) {
        this.searchGroupTypes = searchGroupTypes;
    }

    void setSearchINIs(ArrayList<String> searchINIs) {
        this.searchINIs = searchINIs;
    }

    /**
     * Configures the model to display the results (if any) for the query with the
     * specified search string.
     *
     * @param searchString the search string to activate
     */
    void setActiveSearch(String searchString) {
        // With no cached response for this string, response becomes null and the view shows
        // nothing until that search's reply is applied.
        this.searchString = searchString;
        response = responsesByQuery.get(searchString);
        rebuildPositionIndex();
    }

    public void setSourceName(String source) {
        this.sourceName = source;
    }

    /**
     * Merges one page of results into the cache for its query string. Offset 0 starts the query
     * over; any other offset appends. The view changes only when the page's query is the active
     * one, so a late reply for an older query just fills the cache.
     */
    public void applySearchResponse(Command<SearchUsers.Request, SearchUsers.Response> responseCommand,
                                    EpicSettings settings) {
        String queryKey = responseCommand.getRequest().getSearchString();

        if (responseCommand.getRequest().getOffset() == 0) {
            // A first page replaces every page cached earlier for the same query.
            responsesByQuery.remove(queryKey);
        }

        SearchUsers.Response result = responseCommand.getResponse();

        // Without profile info in the reply, the earlier auto-forward value is kept.
        if (result.getMyProfileInfo() != null) {
            autoForwardEnabled = AutoForwardingHelper.hasAutoForwardDelegates(result.getMyProfileInfo().getAutoForwardInfo());
        }
        updateAvailability(responseCommand.getResponse(), settings);

        // Filtering runs before the merge, so the cache never holds excluded results. Included
        // results go to the end of each page's groups, not of the whole merged group.
        removeExcludedResults(result);
        if (contextMode == 1) {
            moveIncludedResultsToEnd(result);
        }

        SearchUsers.Response target = responsesByQuery.get(queryKey);
        if (target == null) {
            responsesByQuery.put(queryKey, result);
        } else {
            // Paging operation; append each new result.
            ArrayList<SearchGroup> groups = target.getGroups();
            ArrayList<SearchGroup> newData = result.getGroups();
            // lastGroup is fixed before the loop, so only new groups with that one ID are merged.
            // Example: cached groups 1,2 plus a page of 2,3 gives 1, a longer 2, and 3.
            SearchGroup lastGroup = groups.isEmpty() ? null : groups.get(groups.size() - 1);
            for (SearchGroup newGroup : newData) {
                if (lastGroup != null && newGroup.getGroupID() == lastGroup.getGroupID()) {
                    lastGroup.getUsers().addAll(newGroup.getUsers());
                } else {
                    groups.add(newGroup);
                }
            }
            // Paging state always follows the newest page.
            target.setIsDataRemaining(result.getIsDataRemaining());
            target.setOffset(result.getOffset());
        }

        // If it matches the active query, apply to the current view.
        if (searchString.equals(queryKey)) {
            response = responsesByQuery.get(searchString);
            rebuildPositionIndex();
        }
    }

    /**
     * Replaces the current response with the user's groups: manual groups under ID 0, other groups
     * under ID 1. It does nothing when settings or data is null, and it leaves the search cache
     * and the position index unchanged.
     */
    public void loadMyGroups(LoadMyGroups.Response data, EpicSettings settings, androidx.fragment.app.FragmentActivity host) {
        if (settings == null) {
            return;
        }

        if (data == null) {
            return;
        }

        response = new SearchUsers.Response();
        // My Groups is a single page, so hasMoreData reports false.
        response.setIsDataRemaining(false);

        ArrayList<SearchGroup> groupCollection = new ArrayList<>();
        SearchGroup customGroup;
        if (data.getMyManualGroups() != null && data.getMyManualGroups().size() > 0) {
            // hasMyGroupUsers and setMyGroupMembership look for this ID 0.
            customGroup = createGroup(data.getMyManualGroups(), 0, host.getString(R.string.hk_directory_favorites_group));
            if (customGroup != null && customGroup.getUsers() != null) {
                // Here we check the current user to see if they are opt in/out of the group.
                for (SearchResult member : customGroup.getUsers()) {
                    if (member.getMiscOptions() != null) {
                        // Membership comes from the opt-in option only when misc options exist;
                        // otherwise the value copied from the chat user stays.
                        member.setUserIsMember(member.miscOptionValueForKey(MiscOptionKey.IsCurrentUserOptedIn));
                    }
                }
            }
            groupCollection.add(customGroup);
        }

        if (data.getMyOtherGroups() != null && data.getMyOtherGroups().size() > 0) {
            customGroup = createGroup(data.getMyOtherGroups(), 1, host.getString(R.string.hk_directory_other_groups));
            groupCollection.add(customGroup);
        }
        response.setGroups(groupCollection);
    }

    /**
     * Adds a result to the group with the given ID and tracks it as a pending change. If no group
     * has that ID, a new one goes at the top. Nothing happens when no response is loaded.
     */
    public void addResultToGroup(SearchResult result, int groupID, String groupTitle) {
        if (response == null) {
            return;
        }

        // Results added here are always stored as non-favorites.
        result.setIsFavorite(false);

        for (SearchGroup group : response.getGroups()) {
            if (group.getGroupID() == groupID) {
                group.getUsers().add(result);
                // Keep things sorted by name.
                Collections.sort(group.getUsers(), new NameComparator());

                pendingChanges.add(result);
                return;
            }
        }

        // If we reach this point, we need to create a new group and insert it at the first position.
        SearchGroup newGroup = new SearchGroup();
        newGroup.setGroupID(groupID);
        newGroup.setGroupName(groupTitle);
        newGroup.getUsers().add(result);
        // Putting the group at index 0 moves every later flat position down by the new group's
        // size.
        response.getGroups().add(0, newGroup);
        pendingChanges.add(result);
    }

    void clearAll() {
        // Drops every cached query as well as the view. The null response also clears the position
        // index.
        responsesByQuery.clear();
        response = null;
        rebuildPositionIndex();
    }

    /**
     * With isApply, each tracked result's membership is copied onto every result with the same key
     * before tracking is cleared. Without it, tracked changes are simply discarded.
     */
    public void commitPendingChanges(boolean isApply) {
        if (isApply) {
            applyMembershipChanges();
        }
        pendingChanges.clear();
    }

    int getTotalResultCount() {
        if (response == null) {
            return 0;
        }
        int result = 0;
        ArrayList<SearchGroup> groups = response.getGroups();
        // Counts users only; group headers take no positions here.
        for (int i = 0; i < groups.size(); ++i) {
            result += groups.get(i).getUsers().size();
        }
        return result;
    }

    // Gets the search result at the specified position.
    SearchResult getResultAt(int position) {
        if (response == null) {
            return null;
        }
        // Uses the same flat indexing as removeResultAt.
        int groupOffset = 0;
        for (SearchGroup group : response.getGroups()) {
            ArrayList<SearchResult> users = group.getUsers();
            int usersCount = users.size();
            if (usersCount + groupOffset <= position) {
                groupOffset += group.getUsers().size();
            } else {
                // This result is in the target group.
                return users.get(position - groupOffset);
            }
        }
        // Our count and results are out of sync. :(
        return null;
    }

    String getPatientID() {
        return patientID;
    }

    boolean getAllowCurrentUser() {
        return allowCurrentUser;
    }

    public ArrayList<ChatSearchResult> toChatSearchResults() {
        // Only each change's key and membership flag are sent. The order follows the set's
        // iteration, not the display.
        ArrayList<ChatSearchResult> result = new ArrayList<>(pendingChanges.size());

        for (com.brivitra.haiku.android.profile.command.SearchResult searchResult : pendingChanges) {
            ChatUser user = new ChatUser();
            // The color key serves as the chat user key, the reverse of toSearchResult.
            user.setKey(searchResult.getColorKey());
            user.setUserIsMember(searchResult.getUserIsMember());

            ChatSearchResult chatResult = new ChatSearchResult();
            chatResult.setChatUser(user);
            result.add(chatResult);
        }
        return result;
    }

    public String getConversationID() {
        return conversationID;
    }

    Bitmap getPatientPhoto() {
        return patientPhoto;
    }

    int getOffset() {
        if (response == null) {
            return 0;
        } else {
            return response.getOffset();
        }
    }

    int getContextMode() {
        return contextMode;
    }

    ArrayList<String> getSearchGroupTypes() {
        return searchGroupTypes;
    }

    ArrayList<String> getSearchINIs() {
        return searchINIs;
    }

    String getSearchString() {
        return searchString;
    }

    public String getSourceName() {
        return sourceName;
    }

    /**
     * Indexes into this model's results to find the user with the specified ID.
     *
     * @return the index of the user with the specified ID, or -1 if no such user exists.
     */
    int indexOfUser(String userID) {
        // Positions count users only and reflect the last rebuild. For a user ID listed twice, the
        // later position is returned.
        if (userPositions != null && userPositions.containsKey(userID)) {
            return userPositions.get(userID);
        }

        return -1;
    }

    /**
     * Returns the group that contains the result at the specified position.
     *
     * @param position The position to return the group for.
     * @return the requested group, or null if no group contains the position.
     */
    SearchGroup getGroupAt(int position) {
        if (response == null) {
            return null;
        }
        int groupOffset = 0;
        for (SearchGroup group : response.getGroups()) {
            // Empty or null groups take no positions.
            if (group.getUsers() == null || group.getUsers().size() == 0) {
                // Skip empty groups.
                continue;
            }
            // Example: groups of 2 and 3 users own positions 0-1 and 2-4.
            groupOffset += group.getUsers().size();
            if (position < groupOffset) {
                // This position falls within this group.
                return group;
            }
        }
        return null;
    }

    /**
     * Returns the group name that begins at the specified position. The supplied position must indicate
     * a group header position; any other position will return null.
     *
     * @param position The position to return the group name for.
     * @return the requested group name, or null if the position isn't a group header.
     */
    String getGroupNameAt(int position) {
        if (response == null) {
            return null;
        }
        int groupOffset = 0;
        for (SearchGroup group : response.getGroups()) {
            ArrayList<com.brivitra.haiku.android.profile.command.SearchResult> users = group.getUsers();
            // A group starts at the number of users before it. Groups of 2 and 3 start at 0 and 2.
            // An empty group shares its start with the next one, and the earlier group's name is
            // returned.
            if (position == groupOffset) {
                return group.getGroupName();
            } else if (users.size() + groupOffset > position) {
                // The position is inside this group but not at its start.
                return null;
            } else {
                groupOffset += group.getUsers().size();
            }
        }
        return null;
    }

    public boolean hasResponse() {
        return response != null;
    }

    public boolean hasMyGroupUsers() {
        if (response == null) {
            return false;
        }
        for (SearchGroup group : response.getGroups()) {
            // Only the first group with ID 0 is checked.
            if (group.getGroupID() == 0) {
                return group.getUsers().size() > 0;
            }
        }
        return false;
    }

    // The number of users in "my group" (group ID 0); 0 when there is none.
    int getMemberCount() {
        SearchGroup group = getMyGroup();
        return group == null ? 0 : group.getUsers().size();
    }

    // The user at the position in "my group" (group ID 0).
    SearchResult getMember(int position) {
        return getMyGroup().getUsers().get(position);
    }

    // The first group with ID 0, as hasMyGroupUsers finds it; null without a response or such group.
    private SearchGroup getMyGroup() {
        if (response == null) {
            return null;
        }
        for (SearchGroup group : response.getGroups()) {
            if (group.getGroupID() == 0) {
                return group;
            }
        }
        return null;
    }

    /**
     * Returns a boolean indicating whether a directory query has been sent and completed, even if it had no results.
     *
     * @return true if a directory query has been sent and completed; false otherwise.
     */
    boolean hasLoadedResponse() {
        return response != null;
    }

    // indicates whether this model will return data for a search
    // that has been configured to include the specified key
    boolean containsIncludedKey(String key) {
        return includedKeys != null && includedKeys.containsKey(key);
    }

    /**
     * Returns a boolean indicating whether more data is available for the current search.
     *
     * @return true if there is more data to be loaded for the current query.
     */
    boolean hasMoreData() {
        return response != null && response.getIsDataRemaining();
    }

    // Sets all membership from "my group" to the specified value.
    private void setMyGroupMembership(boolean isMember) {
        if (response == null) {
            return;
        }
        for (int i = 0; i < response.getGroups().size(); ++i) {
            SearchGroup group = response.getGroups().get(i);
            // Every group with ID 0 is processed, not just the first.
            if (group.getGroupID() == 0) {
                // We've found My Groups
                for (int k = 0; k < group.getUsers().size(); ++k) {
                    SearchResult result = group.getUsers().get(k);
                    // Only results whose flag really changes are tracked, so a repeat call with
                    // the same value adds nothing.
                    if (result.getUserIsMember() != isMember) {
                        result.setUserIsMember(isMember);
                        if (!pendingChanges.contains(result)) {
                            pendingChanges.add(result);
                        }
                    }
                }
            }
        }
    }

    /**
     * Filters out each search result whose key was stored at 'setExcludedKeys.'
     *
     * @param data The response whose groups are filtered
     */
    private void removeExcludedResults(SearchUsers.Response data) {
        if (excludedKeys == null || excludedKeys.isEmpty()) {
            return;
        }

        // Matches are gathered first and removed afterwards, because removing from a list inside
        // its own for-each throws ConcurrentModificationException.
        ArrayList<SearchResult> release = new ArrayList<>();
        ArrayList<SearchGroup> groups = data.getGroups();

        for (SearchGroup group : groups) {
            release.clear();
            for (SearchResult result : group.getUsers()) {
                if (containsExcludedKey(result.getResultKey())) {
                    release.add(result);
                }
            }

            for (SearchResult elem : release) {
                group.getUsers().remove(elem);
            }
        }

        // Clear empty groups out as well.
        ArrayList<SearchGroup> emptyGroups = new ArrayList<>();
        for (SearchGroup compare : groups) {
            if (compare.getUsers().size() == 0) {
                emptyGroups.add(compare);
            }
        }

        for (SearchGroup elem : emptyGroups) {
            groups.remove(elem);
        }
    }

    /**
     * Converts chat results into a SearchGroup with the given ID and name. A null conversion is
     * skipped, and an empty input gives an empty group.
     */
    private static SearchGroup createGroup(ArrayList<ChatSearchResult> model, int id, String groupName) {
        SearchGroup result = new SearchGroup();
        result.setGroupID(id);
        result.setGroupName(groupName);

        ArrayList<SearchResult> users = new ArrayList<>();
        for (int i = 0; i < model.size(); ++i) {
            ChatSearchResult single = model.get(i);
            SearchResult search = toSearchResult(single);
            if (search != null) {
                users.add(search);
            }
        }
        result.setUsers(users);
        return result;
    }

    // Moves SearchResults whose key appears in includedKeys to the end of their respective groups.
    private void moveIncludedResultsToEnd(SearchUsers.Response data) {
        if (contextMode != 1) {
            return;
        }

        if (includedKeys == null || includedKeys.isEmpty()) {
            return;
        }

        // Removal and re-adding run as separate loops for the same iteration reason. Re-adding
        // keeps relative order: A,B*,C,D* becomes A,C,B*,D*.
        ArrayList<com.brivitra.haiku.android.profile.command.SearchResult> release = new ArrayList<>();
        for (SearchGroup group : data.getGroups()) {
            release.clear();
            for (SearchResult result : group.getUsers()) {
                if (containsIncludedKey(result.getResultKey())) {
                    release.add(result);
                }
            }
            for (com.brivitra.haiku.android.profile.command.SearchResult elem : release) {
                group.getUsers().remove(elem);
            }
            for (com.brivitra.haiku.android.profile.command.SearchResult elem : release) {
                group.getUsers().add(elem);
            }
        }
    }

    // Updates the global AvailabilityInfo for the current user and for every "EMP" result
    // in the supplied response.
    private void updateAvailability(SearchUsers.Response result, EpicSettings settings) {
        if (settings == null) {
            return;
        }

        if (result.getMyProfileInfo() != null) {
            // The current user's availability is stored under the settings' user ID.
            AvailabilityUtils.saveAvailability(settings.getUserID(), result.getMyProfileInfo().getAvailabilityInfo(), settings);
        }

        ArrayList<SearchGroup> groups = result.getGroups();
        if (groups == null) {
            return;
        }

        for (SearchGroup g : groups) {
            if (g.getUsers() == null) {
                continue;
            }

            for (com.brivitra.haiku.android.profile.command.SearchResult sr : g.getUsers()) {
                // Only EMP records update availability; every other record type is skipped.
                if (!"EMP".equals(sr.getRecordINI())) {
                    continue;
                }

                AvailabilityUtils.saveAvailability(sr.getUserID(), sr.getAvailabilityInfo(), settings);
            }
        }
    }

    // Updates the backing index that maps user IDs to positions in the list.
    private void rebuildPositionIndex() {
        if (response == null) {
            userPositions = null;
            return;
        }

        if (userPositions == null) {
            userPositions = new HashMap<>();
        }
        // The map is reused. Positions follow the same group-then-user order as getResultAt.
        userPositions.clear();

        ArrayList<SearchGroup> groups = response.getGroups();
        int position = 0;
        for (int i = 0; i < groups.size(); ++i) {
            SearchGroup group = groups.get(i);
            for (int j = 0; j < group.getUsers().size(); ++j) {
                String id = group.getUsers().get(j).getUserID();
                // A user ID that appears twice keeps its last position.
                userPositions.put(id, position);
                position++;
            }
        }
    }

    // Converts a single ChatSearchResult to a SearchResult.
    private static SearchResult toSearchResult(ChatSearchResult result) {
        SearchResult search = new SearchResult();
        ChatUser chatUser = result.getChatUser();
        search.setColorKey(chatUser.getKey());
        search.setIsFavorite(result.getIsFavorite());

        search.setName(chatUser.getName());
        search.setColorKey(chatUser.getKey());
        search.setGroupType(chatUser.getGroupType());
        search.setGroupIcon(chatUser.getGroupIcon());
        search.setRecordINI(chatUser.getRecordINI());
        search.setProviderSpecialties(chatUser.getSpecialty());
        search.setDifferentiators(chatUser.getDifferentiators());
        search.setAutoForwardInfo(chatUser.getAutoForwardInfo());
        search.setAvailabilityInfo(chatUser.getAvailabilityInfo());
        search.setProviderPhotoInfo(chatUser.getProviderPhotoInfo());
        search.setDescription(chatUser.getDescription());
        search.setRecordID(chatUser.getRecordID());
        // The user ID is set equal to the record ID, so both lookups use the same value for these
        // results.
        search.setUserID(search.getRecordID());
        search.setUserIsMember(chatUser.getUserIsMember());
        search.setMiscOptions(chatUser.getMiscOptions());
        return search;
    }

    private void applyMembershipChanges() {
        for (SearchResult result : pendingChanges) {
            // Matching is by result key across all groups, so a result listed in several groups
            // gets the same membership everywhere.
            ArrayList<SearchResult> matches = findResultsByKey(result.getResultKey());
            for (SearchResult match : matches) {
                match.setUserIsMember(result.getUserIsMember());
            }
        }
    }

    // Returns a list of all results with the given key in the current result set.
    private ArrayList<SearchResult> findResultsByKey(String key) {
        ArrayList<SearchResult> result = new ArrayList<>();
        for (SearchGroup group : response.getGroups()) {
            for (SearchResult candidate : group.getUsers()) {
                // TextUtils.equals treats two null keys as equal.
                if (TextUtils.equals(key, candidate.getResultKey())) {
                    result.add(candidate);
                }
            }
        }
        return result;
    }

    // The patient to load search results for.
    private String patientID;
}
