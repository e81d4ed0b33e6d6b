/*
 * Shows a dialog that lists SearchableItem results and lets the user search and pick one. The
 * creation arguments are read in onCreate. onViewCreated wires the subtitle, the list, the search
 * bar and the progress bar. onResume then fills the list from saved results, initial results or a
 * loadAll query. Each query change goes through handleQuery. That method either filters
 * initialResults in place, or hands off to the subclass's searchLocal or performRemoteSearch.
 * Remote answers come back through onResponse, and further pages are requested by the scroll
 * listener. The loading flag and currentResults are shared between these paths, and currentResults
 * survives recreation through the saved instance state.
 */
package com.brivitra.haiku.android.infrastructure.search;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.communication.Command;
import com.brivitra.communication.CommandError;
import com.brivitra.core.SearchableItem;
import com.brivitra.haiku.android.LayoutIds;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.infrastructure.fragments.SecureFragment;
import com.brivitra.haiku.android.infrastructure.view.HaikuDividerDecoration;
import com.brivitra.haiku.android.infrastructure.view.PredictiveLinearLayoutManager;
import com.brivitra.haiku.android.infrastructure.view.Windows1252InputFilter;
import com.brivitra.haiku.android.util.KeyboardUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * A DialogFragment containing a search bar with auto-complete.
 */
public abstract class SearchDialogFragment<T extends SearchableItem & Serializable>
        extends SecureFragment
        implements SearchAdapter.OnItemClickListener<T> {

    // A user can pre-populate a list, or have no list, at all
    protected ArrayList<T> initialResults;
    /**
     * Results now on screen. This list is written to the saved state and shown first by onResume
     * when it is not empty.
     */
    protected ArrayList<T> currentResults;

    /** True will only search the initial results */
    protected boolean localSearchOnly;
    /** True starts a remote search whilst typing once the query is longer than two characters */
    private boolean searchWhileTyping;
    /** True will mark the selected item in the list */
    protected boolean showSelected;
    /** Item selected by the user */
    protected T selectedItem;
    /** True will show a search bar */
    private boolean searchBarEnabled;
    /** True will run an empty search on resume when there are no results to show */
    protected boolean loadAll;
    /** True while a remote search is in progress */
    private boolean loading;
    /** True if the dialog can be cancelled */
    protected boolean cancelable;

    /**
     * Assigned by setupSearchView even when the bar is hidden, so the scroll listener can still
     * read its query.
     */
    private SearchView searchView;
    private RecyclerView recyclerView;
    /**
     * Bound last in onViewCreated. Any search that shows or hides progress needs this field set
     * first.
     */
    private ProgressBar progressBar;

    protected abstract SearchAdapter<T> getAdapter();
    protected abstract String getSubtitle();
    protected abstract String getSearchHint();
    protected abstract void searchLocal(String query);
    /**
     * firstPage is true when a search is submitted, started while typing or started by loadAll. It
     * is false when scrolling asks for the next page.
     */
    protected abstract void performRemoteSearch(String query, boolean firstPage);

    /**
     * @deprecated use a SearchDialogBuilder
     */
    @Deprecated
    public static Bundle createArguments(
            ArrayList<? extends SearchableItem> objects
            , boolean localSearchOnly
            , boolean searchWhileTyping
            , boolean showSelected
            , SearchableItem selectedItem
            , boolean showSearchBar
    ) {
        // The keys written here are the same ones that SearchDialogBuilder writes and that
        // onCreate reads back.
        Bundle args = new Bundle();
        args.putSerializable("INITIAL_RESULTS", objects);
        args.putBoolean("SEARCH_LOCAL_ONLY", localSearchOnly);
        args.putBoolean("SEARCH_WHILE_TYPING", searchWhileTyping);
        args.putBoolean("SHOW_SELECTED", showSelected);
        args.putSerializable("SELECTED_ITEM", selectedItem);
        args.putBoolean("SHOW_SEARCH_BAR", showSearchBar);
        return args;
    }

    /**
     * @deprecated use a SearchDialogBuilder
     */
    @Deprecated
    public static Bundle createArgumentsWithLoadAll(
            ArrayList<? extends SearchableItem> objects
            , boolean localSearchOnly
            , boolean searchWhileTyping
            , boolean showSelected
            , SearchableItem selectedItem
            , boolean showSearchBar
            , boolean loadAll
    ) {
        Bundle args = createArguments(objects, localSearchOnly, searchWhileTyping, showSelected,
                selectedItem, showSearchBar);
        // A key that is never set is read as false by onCreate.
        args.putBoolean("LOAD_ALL", loadAll);
        return args;
    }

    /**
     * A key that is left unset falls back to the getBoolean default in onCreate. That default is
     * false for every flag except IS_CANCELABLE, which falls back to true. This means the search
     * bar stays hidden unless showSearchBar(true) is called.
     */
    public static class SearchDialogBuilder {
        private final Bundle arguments = new Bundle();

        public Bundle build() {
            return arguments;
        }

        public SearchDialogBuilder initialResults(ArrayList<? extends SearchableItem> initialResults) {
            arguments.putSerializable("INITIAL_RESULTS", initialResults);
            return this;
        }

        public SearchDialogBuilder cancelable(boolean cancelable) {
            arguments.putBoolean("IS_CANCELABLE", cancelable);
            return this;
        }

        public SearchDialogBuilder loadAll(boolean loadAll) {
            arguments.putBoolean("LOAD_ALL", loadAll);
            return this;
        }

        public SearchDialogBuilder localSearchOnly(boolean localSearchOnly) {
            arguments.putBoolean("SEARCH_LOCAL_ONLY", localSearchOnly);
            return this;
        }

        public SearchDialogBuilder searchWhileTyping(boolean searchWhileTyping) {
            arguments.putBoolean("SEARCH_WHILE_TYPING", searchWhileTyping);
            return this;
        }

        public SearchDialogBuilder selectedItem(SearchableItem selectedItem) {
            arguments.putSerializable("SELECTED_ITEM", selectedItem);
            return this;
        }

        public SearchDialogBuilder showSearchBar(boolean showSearchBar) {
            arguments.putBoolean("SHOW_SEARCH_BAR", showSearchBar);
            return this;
        }

        public SearchDialogBuilder showSelected(boolean showSelected) {
            arguments.putBoolean("SHOW_SELECTED", showSelected);
            return this;
        }
    }

    /**
     * Rebuilds currentResults from initialResults without any remote call. The adapter is told
     * there are no more pages, so scrolling never starts a remote search from this path.
     */
    private void filterLocal(String query) {
        getAdapter().setSearchText(query);
        currentResults = new ArrayList<>();
        // With no initial list, the adapter keeps its old items and only currentResults is
        // emptied.
        if (initialResults == null) {
            return;
        }

        // The query is quoted so characters such as "." or "(" match literally, and matching
        // ignores case. An empty query matches every title, so "" lists all of initialResults.
        final Pattern pattern = Pattern.compile(Pattern.quote(query), Pattern.CASE_INSENSITIVE);

        for (T item:initialResults) {
            // The match is a substring test: the query "ab" matches the title "Cab Co".
            if (pattern.matcher(item.getSearchableItemTitle()).find()) {
                currentResults.add(item);
            } else if (!TextUtils.isEmpty(item.getSearchableItemID()) && pattern.matcher(item.getSearchableItemID()).find()) {
                // Find record's id
                currentResults.add(item);
            } else {
                // Compare each word
                for (String word : item.getSearchableItemTitle().split("\\s+")) {
                    if (pattern.matcher(word).find()) {
                        currentResults.add(item);
                        break;
                    }
                }
            }
        }

        // Clearing hasMore stops the scroll listener from requesting remote pages for a local
        // filter.
        getAdapter().hasMore = false;
        getAdapter().setItems(currentResults);
    }

    protected void setResults(List<T> newResults) {
        // The incoming list is copied so currentResults always holds a serializable ArrayList.
        currentResults = new ArrayList<T>(newResults);
        getAdapter().setItems(currentResults);
    }

    /**
     * Always ends the loading state, so the scroll listener may request the next page. A false
     * result means the command failed: the results have already been cleared and onSearchError
     * called. A true result means the caller should go on to use the response.
     */
    protected boolean onResponse(Command command) {
        hideProgressBar();
        getAdapter().notifyDataSetChanged();
        loading = false;
        if (command.hasError()) {
            currentResults = new ArrayList<>();
            onSearchError(command.getError());
            return false;
        }
        return true;
    }

    protected void onSearchError(CommandError error) {

    }

    protected void focusSearch() {
        recyclerView.requestFocus();
        KeyboardUtils.hideKeyboard(requireActivity(), searchView, recyclerView);
    }

    /**
     * When localSearchOnly is false, a remote search runs on submit (clearSearch) or while typing
     * once the query has three or more characters. For example, with searchWhileTyping on, "abc"
     * searches remotely but "ab" goes to searchLocal.
     */
    protected void handleQuery(String query, boolean clearSearch) {
        if (localSearchOnly) {
            filterLocal(query);
        } else {
            // The adapter is emptied before either path, so stale rows do not stay visible while
            // new results are found.
            getAdapter().setItems(null);
            if (clearSearch || (query.length() > 2 && searchWhileTyping)) {
                startRemoteSearch(query, clearSearch);
                // Reset after the search starts. The list is empty until new results are given
                // through setResults.
                currentResults = new ArrayList<>();
            } else {
                searchLocal(query);
            }
        }
    }

    protected void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
        recyclerView.setEnabled(true);
    }

    protected void setSelectedItem(T item) {
        this.selectedItem = item;
    }

    protected void startRemoteSearch(String query, boolean clearSearch) {
        getAdapter().setSearchText(query);
        // The flag is set before the subclass runs its search, so scroll events cannot queue a
        // second request meanwhile.
        loading = true;
        showProgressBar();
        performRemoteSearch(query, clearSearch);
    }

    protected void setupSubtitle(View view) {
        String subtitle = getSubtitle();
        if (!TextUtils.isEmpty(subtitle)) {
            TextView subtitleText = view.findViewById(ViewIds.searchSubtitle);
            subtitleText.setText(subtitle);
            subtitleText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(T item, int position) {
        if (showSelected) {
            int oldPosition = getAdapter().indexOfItem(getAdapter().getSelectedItem());
            getAdapter().setSelectedItem(item);
            if (oldPosition != -1) {
                getAdapter().notifyItemChanged(oldPosition);
            }
            getAdapter().notifyItemChanged(position);
        }
        setSelectedItem(item);
    }

    protected void bindProgressBar(final View view) {
        progressBar = view.findViewById(ViewIds.searchProgressBar);
    }

    protected void setupRecyclerView(View view) {

        recyclerView = view.findViewById(ViewIds.searchResults);
        recyclerView.setAdapter(getAdapter());
        recyclerView.addItemDecoration(new HaikuDividerDecoration(requireActivity()));

        final PredictiveLinearLayoutManager layoutManager = new PredictiveLinearLayoutManager(requireActivity());

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls count, and only while the adapter reports more pages.
                if (dy > 0 && getAdapter().hasMore) {
                    // This will expand results if we scroll to the bottom
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();
                    // Fires once the last visible row reaches the end of the list. For example,
                    // with 5 rows visible and the first visible at index 15, 5 + 15 = 20 >= 20
                    // total requests the next page. The loading check blocks a repeat until
                    // onResponse clears it.
                    if (!loading &&
                            (visibleItemCount + pastVisibleItems) >= totalItemCount) {
                        startRemoteSearch(searchView.getQuery().toString(), false);
                    }
                }
            }
        });

        recyclerView.setLayoutManager(layoutManager);
    }

    protected void setupSearchView(View view) {

        searchView = view.findViewById(ViewIds.searchView);

        // Hide the search bar if it is disabled:
        if (!this.searchBarEnabled) {
            searchView.setVisibility(View.GONE);
            return;
        }

        searchView.setQueryHint(getSearchHint());

        // Restrict the characters typed into the query
        EditText queryEditText = searchView.findViewById(ViewIds.searchQueryText);
        // Only characters accepted by Windows1252InputFilter can be typed into the query.
        queryEditText.setFilters(new InputFilter[] {new Windows1252InputFilter(getContext())});

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each keystroke goes through handleQuery without clearSearch, so whether it
                // searches remotely depends on length and searchWhileTyping.
                SearchDialogFragment.this.handleQuery(newText, false);
                return true;
            }


            @Override
            public boolean onQueryTextSubmit(String query) {
                // Trigger search, then focus on results:
                SearchDialogFragment.this.handleQuery(query, true);
                recyclerView.requestFocus();
                KeyboardUtils.hideKeyboard(requireActivity(), recyclerView, searchView);
                return true;
            }
        });

        // Drop the left margin of the query field and let it wrap its content:
        int textViewId =  ViewIds.searchEditFrame;
        View textView = searchView.findViewById(textViewId);
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
        p.leftMargin = 0;
        p.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        textView.setLayoutParams(p);
        textView.requestLayout();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the dialog shows its search bar and can be cancelled. Every other flag
        // stays false.
        if (getArguments() != null) {
            initialResults = (ArrayList<T>) getArguments().getSerializable("INITIAL_RESULTS");
            localSearchOnly = getArguments().getBoolean("SEARCH_LOCAL_ONLY");
            searchWhileTyping = getArguments().getBoolean("SEARCH_WHILE_TYPING");
            showSelected = getArguments().getBoolean("SHOW_SELECTED");
            selectedItem = (T) getArguments().getSerializable("SELECTED_ITEM");
            searchBarEnabled = getArguments().getBoolean("SHOW_SEARCH_BAR");
            loadAll = getArguments().getBoolean("LOAD_ALL");
            // Unlike the other flags, cancelable defaults to true when the key is missing.
            cancelable = getArguments().getBoolean("IS_CANCELABLE", true);
        } else {
            searchBarEnabled = true;
            cancelable = true;
        }

        if (savedInstanceState != null) {
            // Restored results take priority over initialResults in onResume.
            currentResults = (ArrayList<T>) savedInstanceState.getSerializable("CURRENT_RESULTS");
        }
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.searchDialog, container, false);
    }


    @Override
    public void onResume() {
        super.onResume();
        Dialog dialog = getDialog();
        //Resize the window when the keyboard is shown:
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.setCancelable(cancelable);

        // Priority order: restored or current results first, then initialResults, and only when
        // both are empty a loadAll search.
        if (currentResults != null && !currentResults.isEmpty()) {
            getAdapter().setItems(currentResults);
            getAdapter().notifyDataSetChanged();
        } else if (initialResults != null && !initialResults.isEmpty()) {
            getAdapter().setItems(initialResults);
            getAdapter().notifyDataSetChanged();
        } else if (loadAll) {
            // An empty submitted query starts a first-page remote search, or filters
            // initialResults when localSearchOnly is set.
            handleQuery("", true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("CURRENT_RESULTS", currentResults);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list is set up before the search view because focusSearch and the submit listener
        // both use recyclerView.
        setupSubtitle(view);
        setupRecyclerView(view);
        setupSearchView(view);
        // Moves focus to the list and hides the keyboard, so the dialog opens showing results
        // rather than an active query field.
        focusSearch();
        bindProgressBar(view);
    }

    protected void showProgressBar() {
        // The list is disabled while a search runs and enabled again by hideProgressBar.
        recyclerView.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
    }

}
