/*
 * Sits between a directory list UI and its DirectoryModel. It turns model state into Command
 * objects for searching, loading, saving and hiding groups. It hands search and group responses
 * back to the model and then tells the RecyclerView adapter what changed. Model positions map to
 * adapter positions with one extra leading item when isDefaultDirectoryView holds, so every notify
 * call adds that offset. The loading flag and the picker/editing flag live here rather than in the
 * model, and the picker flag changes both getCompact and isDefaultDirectoryView.
 */
package com.brivitra.clinical.unifieddirectory;

import android.graphics.Bitmap;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.clinical.unifieddirectory.services.ChatSearchResult;
import com.brivitra.clinical.unifieddirectory.services.HideManualGroup;
import com.brivitra.clinical.unifieddirectory.services.LoadMyGroups;
import com.brivitra.clinical.unifieddirectory.services.SaveMyGroups;
import com.brivitra.clinical.unifieddirectory.services.SearchGroup;
import com.brivitra.clinical.unifieddirectory.services.SearchUsers;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandListener;
import com.brivitra.communication.Connection;
import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.availability.command.ChatUser;
import com.brivitra.haiku.android.profile.command.SearchResult;

import java.util.ArrayList;

/**
 * UI conduit for the base directory display.
 */
@SuppressWarnings("WeakerAccess")
public class DirectoryPresenter {
    /**
     * The presenter never changes this itself; it is set and read only through setLoading and
     * getLoading, so the caller must mark requests in flight.
     */
    private boolean loading;

    /**
     * Constructs a new presenter that communicates with the specified model.
     */
    DirectoryPresenter(DirectoryModel model, boolean isPickerMode) {
        this.model = model;
        this.isPickerMode = isPickerMode;
    }

    // Creates a new Command to search directory users.
    private Command<SearchUsers.Request, SearchUsers.Response> newSearchRequest(Connection connection, SearchUsers.Request request) {
        // The string names the remote operation; the class argument is the response type this
        // command produces.
        return new Command<>(
                connection,
                "Epic.Mobile.UnifiedDirectory.SearchUsers",
                request,
                SearchUsers.Response.class);
    }

    public void addResult(SearchResult result, int groupID, String groupTitle) {
        model.addResultToGroup(result, groupID, groupTitle);
    }

    // The total number of results for display.
    int getResultCount() {
        return model.getTotalResultCount();
    }

    // Gets the search result at the specified position.
    SearchResult getResultAt(int position) {
        return model.getResultAt(position);
    }

    /**
     * Copies the model's query settings into a request and picks the group IDs to ask for. The
     * offset comes from the model, so repeated calls page through results. Examples: search
     * "smith" gives [0]; an empty search with context 1 and a patient ID gives [3, 1, 2]; an empty
     * search with context 0 gives [1, 2].
     */
    Command<SearchUsers.Request, SearchUsers.Response> buildSearchRequest(Connection connection) {
        SearchUsers.Request request = new SearchUsers.Request();
        request.setSearchString(model.getSearchString());
        request.setSearchContext(model.getContextMode());
        request.setSearchINIs(model.getSearchINIs());
        request.setPatientID(model.getPatientID());
        request.setSearchGroupTypes(model.getSearchGroupTypes());
        request.setAllowCurrentUser(model.getAllowCurrentUser());
        request.setConversationID(model.getConversationID());
        // Throws if the model's search string has been set to null, since equals is called on it.
        boolean isFilterModeOn = !model.getSearchString().equals("");

        ArrayList<Integer> groups = new ArrayList<>();
        if (isFilterModeOn) {
            groups.add(Integer.valueOf(0)); // This is a flat list of results.
        } else {
            // These values were copied from the model just above, so this tests the model's
            // context mode and patient ID.
            if (request.getSearchContext() == 1 && request.getPatientID() != null) {
                groups.add(Integer.valueOf(3));
            }
            groups.add(Integer.valueOf(1));
            groups.add(Integer.valueOf(2));
        }
        request.setGroups(groups);
        // The model returns 0 until a response exists, so the first request starts at the top.
        // After that it returns the stored response's offset, so the next call fetches the
        // following page.
        request.setOffset(model.getOffset());
        return newSearchRequest(connection, request);
    }

    public Command<LoadMyGroups.Request, LoadMyGroups.Response> newLoadMyGroupsRequest(Connection connection) {
        // No fields are set on this request.
        LoadMyGroups.Request request = new LoadMyGroups.Request();

        return new Command<>(
                        connection,
                        "Epic.Clinical.UnifiedCommunications.Groups.LoadMyGroups",
                        request,
                        LoadMyGroups.Response.class
                );
    }

    Bitmap getPatientPhoto() {
        return model.getPatientPhoto();
    }

    // Builds a command saving the pending group changes, or null if there are none.
    public Command<SaveMyGroups.Request, SaveMyGroups.Response> newSaveMyGroupsRequest(Connection connection) {
        // Each pending change carries only its key and membership flag.
        ArrayList<ChatSearchResult> changes = model.toChatSearchResults();
        // Returning null lets the caller skip the save when nothing has changed.
        if (changes != null && changes.size() != 0) {
            SaveMyGroups.Request request = new SaveMyGroups.Request();
            request.setMyManualGroups(changes);
            return new Command<>(
                    connection,
                    "Epic.Clinical.UnifiedCommunications.Groups.SaveMyGroups",
                    request,
                    SaveMyGroups.Response.class);
        }
        return null;
    }

    SearchGroup getGroupAt(int position) {
        return model.getGroupAt(position);
    }

    String getGroupNameAt(int position) {
        return model.getGroupNameAt(position);
    }

    boolean isAutoForwardEnabled() {
        return model.getAutoForwardEnabled();
    }

    public boolean getLoading() {
        return loading;
    }

    public boolean hasLoadedResponse() {
        return model.hasLoadedResponse();
    }

    public boolean getCompact() {
        return isPickerMode;
    }

    // Indexes into this model's user data to call out a change in the cell representing the specified user.
    void notifyItemChangedFor(String userID, RecyclerView.Adapter adapter) {
        int index = model.indexOfUser(userID);
        // -1 means the user is not in the model's position index, for example before any response
        // has loaded.
        if (index != -1) {
            // The default view shows one extra leading item.
            int fudge = isDefaultDirectoryView() ? 1 : 0;
            // Example: a user at model index 4 in the default view is reported as adapter position
            // 5.
            adapter.notifyItemChanged(index + fudge);
        }
    }

    public void addPendingChange(SearchResult result) {
        model.addPendingChange(result);
    }

    public void hideManualGroup(SearchResult result, HaikuActivity activity,
            CommandListener<HideManualGroup.Request, HideManualGroup.Response> commandListener) {
        ChatUser user = new ChatUser();
        // Only the result's key is sent to identify the group to hide.
        user.setKey(result.getColorKey());

        ChatSearchResult group = new ChatSearchResult();
        group.setChatUser(user);

        HideManualGroup.Request request = new HideManualGroup.Request();
        request.setGroup(group);

        Command<HideManualGroup.Request, HideManualGroup.Response> command = new Command<>(
                activity.getEpicConnection(),
                "Epic.Clinical.UnifiedCommunications.Groups.HideManualGroup",
                request,
                HideManualGroup.Response.class);

        // The model is not changed here, so the caller's listener has to update the list after the
        // call finishes.
        command.beginExecuteWithDelegate(null, commandListener);
    }

    // While users are edited the rows are shown as in picker mode.
    void setEditing(boolean editing) {
        // This replaces the value passed to the constructor, so getCompact and
        // isDefaultDirectoryView follow the editing state from now on.
        this.isPickerMode = editing;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    // True if the index is within 30 of the end and more results remain to be loaded.
    boolean shouldLoadMore(int index) {
        // Example: with 100 results maxIndex is 70, so index 71 or later asks for more if the
        // model reports data remaining. With fewer than 30 results maxIndex is negative, so any
        // index qualifies.
        int maxIndex = getResultCount() - 30;
        return index > maxIndex && model.hasMoreData();
    }

    // True if this view was constructed with default parameters:
    // no search string, context mode 0, searching both EMP and TGR records,
    // and not in picker mode.
    boolean isDefaultDirectoryView() {
        // The search INI list must be set before this call when the search is empty and the
        // context is 0, since contains is called on it.
        return model.getSearchString().equals("")
                && model.getContextMode() == 0
                && model.getSearchINIs().contains("EMP")
                && model.getSearchINIs().contains("TGR")
                && !isPickerMode;
    }

    public void loadMyGroups(LoadMyGroups.Response data, RecyclerView.Adapter adapter, EpicSettings settings,
                             androidx.fragment.app.FragmentActivity host) {
        model.loadMyGroups(data, settings, host);
        // This full refresh runs even when the model returned early because data or settings were
        // null.
        adapter.notifyDataSetChanged();
    }

    public void applySearchResponse(Command<SearchUsers.Request, SearchUsers.Response> responseCommand,
                                    RecyclerView.Adapter adapter, EpicSettings settings) {
        // The count is taken before applying, so the size of any appended page can be worked out
        // afterward.
        int oldCount = model.getTotalResultCount();
        model.applySearchResponse(responseCommand, settings);
        int newCount = model.getTotalResultCount();

        // An offset of 0 replaces the cached response for that query, so positions may have
        // shifted anywhere in the list.
        if (responseCommand.getRequest().getOffset() == 0) {
            adapter.notifyDataSetChanged();
        } else {
            // Example: going from 50 to 80 results in the default view inserts 30 items starting
            // at adapter position 51. The count is taken after the model drops excluded results.
            adapter.notifyItemRangeInserted(oldCount + (isDefaultDirectoryView() ? 1 : 0), newCount - oldCount);
        }
    }

    private DirectoryModel model;
    /**
     * Starts as the constructor value and can be changed later by setEditing.
     */
    private boolean isPickerMode;
}
