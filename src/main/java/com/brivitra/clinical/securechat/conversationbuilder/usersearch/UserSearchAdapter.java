package com.brivitra.clinical.securechat.conversationbuilder.usersearch;

import com.brivitra.clinical.securechat.core.j.PagedModel;
import com.brivitra.clinical.securechat.messageentry.UrgentMessageDialog;
import com.brivitra.clinical.securechat.services.SearchUsers;
import com.brivitra.clinical.securechat.core.SecureChatKeys;
import com.brivitra.clinical.unifieddirectory.services.ChatSearchResult;
import com.brivitra.communication.Command;
import com.brivitra.communication.Connection;
import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.android.availability.AvailabilityUtils;
import com.brivitra.haiku.android.availability.command.ChatUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

/**
 * Paged list of chat search results backed by a stack of SearchPage states, where each page
 * narrows the one below it. It also supplies the recipients for the urgent message dialog.
 */
public class UserSearchAdapter extends PagedModel<ChatSearchResult> implements UrgentMessageDialog.RecipientProvider {
    /**
     * pushSearch pops before it pushes, so each page's search string is a prefix of the search
     * string of the page above it.
     */
    private Stack<SearchPage> stateStack;
    private SearchPage currentState() {
        if (stateStack.isEmpty()) {
            return null;
        } else {
            return stateStack.peek();
        }
    }
    private String patientId;
    private HashMap<String, ChatUser> chatUsers;
    private SearchResultsAdapter results;
    private ArrayList<ChatSearchResult> visibleResults;
    private ChatSearchResult selectedResult;
    private String conversationId;
    private HashMap<String, Integer> positionByKey;

    public UserSearchAdapter() {
        // State stack
        stateStack = new Stack<>();

        patientId = "";
        chatUsers = null;

        // Mutable state
        visibleResults = new ArrayList<ChatSearchResult>();
        results = new SearchResultsAdapter();
        selectedResult = null;
        positionByKey = new HashMap<>();

        stateStack.push(new SearchPage());
    }

    /**
     * Removes state in which the search string is not an extension of the current state's search string, or where the
     * patient of the state does not match the current patient.
     */
    private void popMismatchedStates(String newSearch) {
        // Pops while the top page's search string is not a prefix of newSearch, or the top page
        // has a non-empty patient id that differs from the current one. With pages "", "jo",
        // "joh", a search for "jon" pops "joh" and keeps "jo". Pages with an empty patient id
        // survive a patient change. The isEmpty check must come first because currentState()
        // returns null on an empty stack.
        while (!stateStack.isEmpty() &&
                (!newSearch.startsWith(currentState().getSearchString())
                        || (!"".equals(currentState().getPatientId()) && !patientId.equals(currentState().getPatientId()))
                )
        ) {
            stateStack.pop();
        }
    }

    /**
     * Update the group title of each item in the list such that an item is the first item in a group iff the group of
     * the item is different from the group of its predecessor.
     */
    private void updateGroupHeaders(List<ChatSearchResult> items) {

        // An item with a null group is always flagged first, and the next item is flagged too.
        // Groups A, A, null, A give true, false, true, true. The row view hides the header for an
        // empty group.
        String previousGroup = "";
        for (ChatSearchResult item : items) {

            // The first item in the group has a different group than the last
            item.setIsFirstInGroup(!previousGroup.equals(item.getGroup()));

            // A row without a group resets the tracked group
            if (item.getGroup() == null) {
                previousGroup = "";
                continue;
            }

            // Set the new group title
            previousGroup = item.getGroup();
        }
    }

    /**
     * Set the listed chat search results as the visible results and apply the correct formatting.
     */
    private void applyResults(Iterable<ChatSearchResult> results) {
        // Results without a chat user are dropped here, so the later getChatUser().getKey() calls
        // in partitionByGroup and rebuildPositionIndex never see null. Keys held in the
        // SearchResultsAdapter are not listed again.
        this.visibleResults.clear();
        for (ChatSearchResult result : results) {
            if (result.getChatUser() == null) continue;
            if (this.results.hasKey(result.getChatUser().getKey())) continue;
            this.visibleResults.add(result);
        }

        // Without a chatUsers map, isAvailableUser is always false and the partition would keep
        // the order unchanged, so it is skipped.
        if (chatUsers != null) {
            this.visibleResults = partitionByGroup(visibleResults);
        }


        // Headers must be computed after the reordering, because which item comes first in a group
        // can change.
        updateGroupHeaders(this.visibleResults);
        SearchPage currentState = currentState();
        if (currentState == null) {
            // Paging stays enabled only while the top page reports more data on the server.
            setEnabled(false);
        } else {
            setEnabled(currentState.isDataRemaining());
        }

        if (getObserver() != null) {
            getObserver().notifyDataChanged();
        }
        // The index must be rebuilt whenever visibleResults is replaced, because scrollToKey reads
        // positions from it.
        rebuildPositionIndex();
    }

    /**
     * Moves all chat search results whose user passes {@link #isAvailableUser} to the end of their respective groups.
     */
    private ArrayList<ChatSearchResult> partitionByGroup(List<ChatSearchResult> itemList) {
        // Within each run of one group, unavailable users keep their order and available users
        // follow them in their own order. Group A [x available, y, z available] then B [w] becomes
        // y, x, z, w.
        if (itemList == null) return new ArrayList<ChatSearchResult>();
        ArrayList<ChatSearchResult> groupOnly = new ArrayList<>();
        ArrayList<ChatSearchResult> reorderedResults = new ArrayList<>();

        String prevGroup = "";
        for (ChatSearchResult result : itemList) {

            if (!prevGroup.equals(result.getGroup())) {
                reorderedResults.addAll(groupOnly);
                groupOnly.clear();
                prevGroup = result.getGroup() == null ? "" : result.getGroup();
            }

            if (isAvailableUser(result.getChatUser().getKey())) {
                groupOnly.add(result);
            } else {
                reorderedResults.add(result);
            }
        }
        reorderedResults.addAll(groupOnly);
        return reorderedResults;
    }

    /**
     * Availability of EMP users is stored before onSearchResponse renders, so rows bound
     * afterwards can read it. A null settings or a null user list stores nothing.
     */
    private void refreshAvailability(Command<SearchUsers.Request, SearchUsers.Response> command, EpicSettings settings) {
        
        if (settings == null) {
            return;
        }

        ArrayList<ChatSearchResult> responseUsers = command.getResponse().getUsers();
        if (responseUsers == null) { return; }

        for (ChatSearchResult result : responseUsers) {
            ChatUser resultChatUser = result.getChatUser();
            if (resultChatUser != null && resultChatUser.isEMP()) {
                
                AvailabilityUtils.storeAvailability(
                    resultChatUser.getRecordID(),
                    resultChatUser.getAvailabilityInfo(),
                    settings
                );
            }
        }
    }

    private void rebuildPositionIndex() {
        positionByKey.clear();
        for (int i = 0; i < visibleResults.size(); i++) {
            positionByKey.put(visibleResults.get(i).getChatUser().getKey(), i);
        }
    }

    /**
     * Read from the top page rather than the patientId field. Returns "" when there is no page or
     * no id.
     */
    private String getPatientId() {
        SearchPage currentState = currentState();
        if (currentState == null) {
            return "";
        }
        String patientId = currentState.getPatientId();
        return patientId == null ? "" : patientId;
    }


    /**
     * -1 means the key is not among the visible results.
     */
    private int positionOf(String key) {
        if (positionByKey.containsKey(key)) {
            return positionByKey.get(key);
        } else {
            return -1;
        }
    }

    /**
     * Determines whether the current state matches the given search string and the current patient.
     */
    private boolean stateMatches(String searchString) {
        SearchPage currentState = currentState();
        if (currentState == null) { return false; }
        return  currentState.matchesSearch(searchString, this.patientId);
    }

    /** Shows the visible result of the key again (its photo has loaded). */
    void refreshItem(String key) {
        int visiblePosition = positionOf(key);
        if (visiblePosition != -1 && getObserver() != null) {
            getObserver().notifyItemChanged(visiblePosition);
        }
    }

    void scrollToKey(String key) {
        int visiblePosition = positionOf(key);
        if (visiblePosition != -1) {
            getObserver().scrollToPosition(visiblePosition);
        }
    }

    /**
     * Re-renders the top page, for example after the pinned set has changed, because applyResults
     * filters against it.
     */
    public void reloadFromCurrentState() {
        SearchPage currentState = currentState();
        if (currentState == null) {
            applyResults(new ArrayList<ChatSearchResult>());
        } else {
            applyResults(currentState.getResults());
        }

        if (getObserver() != null) {
            getObserver().notifyDataChanged();
        }
    }


    /**
     * Taking the result out of the SearchResultsAdapter lets applyResults list it again.
     */
    public void addPinned(ChatSearchResult result) {
        results.removeItem(result);
        reloadFromCurrentState();

    }

    public void setConversationId(String id) {
       this.conversationId = id;
    }


    void setChatUsers(HashMap<String, ChatUser> chatUsers) {
        this.chatUsers = chatUsers;
    }

    /**
     * The patientId field must be set before pushSearch, which uses it both to match pages and to
     * build new ones. After the clear and pop, the stack may be empty, and pushSearch then builds
     * a page with no seeded results, so nothing carries over from the previous patient.
     */
    void setPatientId(String newPatientId) {
        SearchPage recentState = currentState();
        String recentSearchString = "";
        if (recentState != null) {
            recentSearchString = recentState.getSearchString();
        }

        if (recentState != null && !recentState.getPatientId().equals(newPatientId)) {
            stateStack.clear();
            stateStack.push(new SearchPage(recentSearchString, newPatientId, null));
            popMismatchedStates("");
        }
        this.patientId = newPatientId;
        pushSearch(recentSearchString);
    }

    /**
     * Reuses the top page when both search and patient match exactly. Otherwise a new page is
     * seeded from the top page. Going from "jo" to "joh" keeps only those "jo" results whose name
     * has a word starting with "joh".
     */
    void pushSearch(String search) {

        // 1) Pop any existing mismatched states
        popMismatchedStates(search);

        // 2) If the current pushed state is the right state, nothing must be done. Otherwise, we must construct a
        // new state.
        if (!stateMatches(search)) {
            stateStack.push(new SearchPage(search, patientId, currentState()));
        }

        // 3) Display all of the pushed results
        SearchPage currentState = currentState();
        if (currentState == null) {
            applyResults(new ArrayList<ChatSearchResult>());
        } else {
            applyResults(currentState.getResults());
        }
    }

    public void setSelectedResult(ChatSearchResult selectedResult) {
        this.selectedResult = selectedResult;
    }

    /**
     * currentState is captured before any push, so the response is applied to, and the display
     * shows, the page that was on top when the response arrived. A response for any other search
     * string only updates availability.
     */
    public void onSearchResponse(Command<SearchUsers.Request, SearchUsers.Response> command, EpicSettings settings) {
        SearchPage currentState = currentState();
        refreshAvailability(command, settings);
        String currentSearchString = "";
        if (currentState != null) { currentSearchString = currentState.getSearchString(); }

        // 0) Pop any states that no longer match the current search string or patient.
        popMismatchedStates(currentSearchString);

        // 1) Make sure a state exists for the response's search string, apply the response to the current state
        //    if it belongs to it, then restore the state for the current search string.
        if (currentSearchString.equals(command.getRequest().getSearchString()) && !stateMatches(command.getRequest().getSearchString())) { pushSearch(command.getRequest().getSearchString()); }
        // Only a response to the search string still on top is added to that page.
        if (currentState != null && currentSearchString.equals(command.getRequest().getSearchString())) {
            currentState.applyResponse(command);
        }
        if (!stateMatches(currentSearchString)) { pushSearch(currentSearchString); }

        if (currentState != null) {
            applyResults(currentState.getResults());
        } else {
            applyResults(new ArrayList<ChatSearchResult>());
        }
    }


    /**
     * Employee keys of the selected results, plus every member key of each group result. The set
     * removes duplicates.
     */
    @Override
    public Set<String> getRecipients() {
        HashSet<String> recipients = new HashSet<>();
        if (getResults() == null || getResults().getItemsCopy() == null) return recipients;
        for (ChatSearchResult user : getResults().getItemsCopy()) {
            ChatUser chatUser = user.getChatUser();
            if (chatUser == null) continue;
            if (SecureChatKeys.isEmployeeKey(chatUser.getKey())) {
                recipients.add(chatUser.getKey());
            }

            if (chatUser.getCurrentGroupMembers() == null) continue;

            for (ChatUser u : chatUser.getCurrentGroupMembers()) {
                recipients.add(u.getKey());
            }
        }
        return recipients;
    }

    @Override
    public int getSize() {
        if (visibleResults == null) {
            return 0;
        }
        return visibleResults.size();
    }


    /**
     * Adds the given chat users to our hashmap of chat users, but only for keys that have no existing entry.
     */
    public void mergeChatUsers(HashMap<String, ChatUser> getUpdatesConversationUsers) {

        // A null map changes nothing. Existing entries always win over incoming ones. Once a map
        // exists, the next applyResults reorders by availability.
        if (getUpdatesConversationUsers == null) {
            return;
        }
        if (this.chatUsers == null) {
            this.chatUsers = new HashMap<>();
        }

        for (HashMap.Entry<String, ChatUser> entry : getUpdatesConversationUsers.entrySet()) {
            if (!this.chatUsers.containsKey(entry.getKey())) {
                this.chatUsers.put(entry.getKey(), entry.getValue());
            }
        }

    }


    public void removePinned(ChatSearchResult result) {
        results.addItem(result);
        reloadFromCurrentState();
    }

    /**
     * Leaves a single empty-search page for the current patient. Nothing is re-rendered here.
     */
    public void reset() {
        stateStack.clear();
        String patientId = this.patientId == null ? "" : this.patientId;
        SearchPage searchPage = new SearchPage("", patientId, null);
        stateStack.push(searchPage);
    }

    @Override
    public ChatSearchResult getElement(int position) {
        // Returns null when nothing is visible. Otherwise the position must be within
        // 0..getSize()-1.
        return getSize() == 0 ? null : visibleResults.get(position);
    }

    public String getConversationId() {
        return conversationId;
    }

    /**
     * The offset is the one the last applied response left on the top page. "0" is used only when
     * there is no page.
     */
    Command<SearchUsers.Request, SearchUsers.Response> buildSearchRequest(Connection connection) {
        SearchUsers.Request req = new SearchUsers.Request();
        req.setSearchString(getSearchString());
        req.setPatientID(getPatientId());
        req.setConversationID(getConversationId());
        SearchPage currentState = currentState();
        if (currentState != null) {
            req.setOffset(currentState.getOffset());
        } else {
            req.setOffset("0");
        }
        return new Command<>(connection, "Epic.Mobile.SecureChat.SearchUsers", req, SearchUsers.Response.class);
    }

    String getSearchString() {
        SearchPage currentState = currentState();
        if (currentState == null) {
            return "";
        }
        String searchString = currentState.getSearchString();
        return searchString == null ? "" : searchString;
    }

    public ChatSearchResult getSelectedResult() {
        return selectedResult;
    }

    public SearchResultsAdapter getResults() {
        return results;
    }

    /**
     * Returns whether a user is available. Employees are available if they are in our chatUsers map and their active
     * field equals one. Groups are available if they exist in our chatUsers map.
     *
     * @param userKey Key of the user whose availability is being checked.
     */
    public boolean isAvailableUser(String userKey) {
        // If no chat users exist, no users are available.
        if (chatUsers == null) {
            return false;
        }
        boolean userAvailable = false;

        // EMP keys count as available only when the map entry's active flag is "1". TGR keys count
        // when they are present in the map. Any other prefix is never available.
        if (SecureChatKeys.getPrefix(userKey).equals("EMP")) {
            ChatUser user = chatUsers.get(userKey);
            // With employees, we must check the active status of that employee.
            if (user == null) { return false; }
            return "1".equals(user.getIsActive());
        } else if (SecureChatKeys.getPrefix(userKey).equals("TGR")) {
            // A group is available iff it is in our chatUser index.
            userAvailable = chatUsers.get(userKey) != null;
        }

        return userAvailable;
    }

    /**
     * True once a response carrying an offset has been applied to the top page.
     */
    boolean hasOffset() {
        SearchPage currentState = currentState();
        if (currentState == null) { return false; }
        return currentState.getOffset() != null;
    }
}
