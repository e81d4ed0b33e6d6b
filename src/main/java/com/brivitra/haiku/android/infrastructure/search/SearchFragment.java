/*
 * Runs paged remote record searches for a search dialog and feeds the accumulated results to a
 * RecordSearchAdapter. performRemoteSearch builds a command from the subclass's getCommandType and
 * createRequest at the current remoteOffset, cancelling any earlier call that is still running. On
 * completion the results pass through onResponse and appendResults. appendResults either starts a
 * new list or extends the current one, then moves remoteOffset to the number of results held. The
 * offset and the last query survive recreation through saved state, and the static builders
 * produce the arguments that onCreate reads.
 */
package com.brivitra.haiku.android.infrastructure.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.brivitra.communication.Command;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.core.Record;
import com.brivitra.haiku.android.infrastructure.command.SearchRecords;
import com.brivitra.haiku.android.infrastructure.model.RecordResult;

import java.util.ArrayList;
import java.util.List;

public abstract class SearchFragment<T extends Record> extends SearchDialogFragment<T> {
    private boolean hideId;
    /**
     * The count of results already loaded for query; 0 means the next request fetches the first
     * page.
     */
    private long remoteOffset;
    private String query;
    private Command<? extends SearchRecords.Request, ? extends RecordResult> searchCall;
    private RecordSearchAdapter<T> adapter;

    public static Bundle createContextBundle(
            SearchCommandType commandType,
            boolean showId,
            ArrayList<? extends Record> selectedRecords,
            boolean allowsMultiSelect) {
        Bundle bundle = createSearchBundle(selectedRecords, allowsMultiSelect, true, showId);
        bundle.putSerializable("CONTEXT", commandType);
        return bundle;
    }

    public static Bundle createSearchBundle(
            ArrayList<? extends Record> selectedRecords,
            boolean allowsMultiSelect,
            boolean autoTextUpdate,
            boolean showId) {
        Bundle bundle = createFullSearchBundle(
                selectedRecords,
                allowsMultiSelect,
                autoTextUpdate,
                showId,
                false,
                null,
                true,
                true);
        return bundle;
    }

    public static Bundle createFullSearchBundle(
            ArrayList<? extends Record> selectedRecords,
            boolean allowsMultiSelect,
            boolean autoTextUpdate,
            boolean showId,
            boolean showSelectedCheckmark,
            Record currentSelection,
            boolean enableSearch,
            boolean cancelable) {
        SearchDialogBuilder builder = new SearchDialogBuilder();
        builder.initialResults(selectedRecords);
        // The multi-select flag is what turns on local-only search.
        builder.localSearchOnly(allowsMultiSelect);
        builder.searchWhileTyping(autoTextUpdate);
        builder.showSelected(showSelectedCheckmark);
        builder.selectedItem(currentSelection);
        builder.showSearchBar(enableSearch);
        builder.cancelable(cancelable);
        Bundle bundle = builder.build();
        // Stores the inverse of showId, which onCreate reads back into hideId.
        bundle.putBoolean("HIDE_ID", !showId);
        return bundle;
    }

    private void onSearchFinished(Command<? extends SearchRecords.Request, ? extends RecordResult> call) {
        if (onResponse(call)) {
            RecordResult response = call.getResponse();
            if (!TextUtils.isEmpty(response.getWarningMessage()))
                Toast.makeText(requireActivity(), response.getWarningMessage(), Toast.LENGTH_LONG).show();
            appendResults((List<T>)response.getRecords(), response.getTotal());
        }
    }

    @Override
    protected void performRemoteSearch(String text, boolean autoComplete) {
        if (autoComplete)
            remoteOffset = 0;
        // Example: with query "card" and 20 results loaded, calling again with "card" and
        // autoComplete false keeps remoteOffset at 20 and asks for the next page. New text, or
        // autoComplete, resets it to 0.
        if (this.query == null || !this.query.equals(text)) {
            remoteOffset = 0;
            this.query = text;
        }

        // Only one call is kept; a still-executing earlier call is cancelled before the new one
        // replaces it.
        if (this.searchCall != null && this.searchCall.isExecuting())
            this.searchCall.cancel();

        this.searchCall = getCommandType().createCommand(getEpicConnection(), createRequest(text, remoteOffset));
        // The delegate receives the fragment as its first argument and forwards the finished call
        // to that fragment's onSearchFinished.
        this.searchCall.beginExecute(this, new TypedCommandDelegate<SearchRecords.Request, RecordResult, SearchFragment>() {
            @Override
            public void didFinish(SearchFragment searchFragment, Command<SearchRecords.Request, RecordResult> call) {
                searchFragment.onSearchFinished(call);
            }
        });
    }

    @Override
    protected boolean onResponse(Command command) {
        // An unfinished response resets the offset, so the next search starts from the first page.
        boolean finished = super.onResponse(command);
        if (!finished)
            remoteOffset = 0;
        return finished;
    }

    protected abstract SearchCommandType getCommandType();

    protected abstract SearchRecords.Request createRequest(String searchTerm, long remoteOffset);

    @Override
    protected SearchAdapter<T> getAdapter() {
        if (adapter == null) {
            adapter = new RecordSearchAdapter<>(getContext(), initialResults, this, hideId, showSelected, selectedItem, localSearchOnly);
        }
        return adapter;
    }

    @Override
    protected void searchLocal(String text) {
        remoteOffset = 0;
    }

    protected void appendResults(List<T> results, long total) {
        ArrayList<T> combinedResults;
        // A positive offset marks a follow-up page, so results are added to the current list in
        // place. An offset of 0 starts a fresh list.
        if (remoteOffset > 0)
            combinedResults = this.currentResults;
        else
            combinedResults = new ArrayList<>();
        combinedResults.addAll(results);

        super.setResults(combinedResults);

        // if total > currentResults.size, there is more to search for
        getAdapter().hasMore = total > this.currentResults.size();
        // Example: with 20 results held and remoteOffset 20, a page of 20 more grows the list to
        // 40. A total of 45 then sets hasMore and moves remoteOffset to 40, and a final page of 5
        // leaves hasMore false.
        remoteOffset = this.currentResults.size();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores paging, so a recreated fragment continues from the same query and offset.
        if (savedInstanceState != null) {
            remoteOffset = savedInstanceState.getLong(REMOTE_OFFSET);
            query = savedInstanceState.getString(QUERY);
        }
        if (getArguments() != null)
            hideId = getArguments().getBoolean("HIDE_ID");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(REMOTE_OFFSET, remoteOffset);
        outState.putString(QUERY, query);
    }

    private static final String REMOTE_OFFSET = "REMOTE_OFFSET";
    private static final String QUERY = "QUERY";
}
