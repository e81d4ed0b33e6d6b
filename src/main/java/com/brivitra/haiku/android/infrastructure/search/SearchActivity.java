/*
 * Searches records remotely as the user types and loads more pages on scroll. The text watcher
 * calls restartSearch, which cancels any running command and schedules searchRunnable 400 ms
 * later. That runs search(true), a fresh search from offset 0; the scroll listener calls
 * search(false) for the next page. executeSearch sends a SearchRecords request, and
 * handleSearchResult advances offset and sets hasMore from the response total. It also shows the
 * empty text, a warning or a connection error. The searching flag stops overlapping searches, and
 * search state and results survive recreation through the instance Bundle.
 */
package com.brivitra.haiku.android.infrastructure.search;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.transition.Fade;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.communication.Command;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.core.Record;
import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.LayoutIds;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.infrastructure.command.SearchRecords;
import com.brivitra.haiku.android.infrastructure.navigation.NavigationState;
import com.brivitra.haiku.android.util.KeyboardUtils;
import com.brivitra.haiku.android.infrastructure.view.SnackbarPresenter;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class SearchActivity extends HaikuActivity {

    private RecyclerView resultsView;
    private EditText searchField;
    private TextView emptyView;
    private ProgressBar progressBar;

    /**
     * The latest command only; it is cancelled before a new one starts.
     */
    private Command<SearchRecords.Request, SearchRecords.Response> searchCall;
    private RecordListAdapter resultsAdapter;

    protected abstract void onRecordSelected(Record record);
    protected abstract HashMap<String, String> getSearchParams();
    protected abstract String getEmptyText();
    protected abstract SubtitleMode getDisplayStyle();
    protected abstract SearchCommandType getSearchContext();
    protected abstract String getHintText();

    /**
     * Created with the activity, so posted searches run on the thread that built the activity.
     */
    private final Handler handler = new Handler();
    /**
     * Kept as a single instance so removeCallbacks can drop a pending debounced search.
     */
    private final Runnable searchRunnable = this::runDelayedSearch;

    /**
     * The warning last taken from a response; handleSearchResult compares against it so the same
     * warning is not shown twice.
     */
    private String warningMessage;
    private Snackbar errorSnackbar;
    private Snackbar warningSnackbar;
    /**
     * True from search() until handleSearchResult or cancelSearch runs. It blocks scroll paging,
     * and scheduleSearch throws while it is set.
     */
    private boolean searching;
    /**
     * Count of records received for the current query, and the start of the next page request.
     */
    private long offset;
    private boolean hasConnectionError;

    @Override
    protected int getAppBarLayoutId() {
        return LayoutIds.searchAppBar;
    }

    @Override
    protected int getContentLayoutId() {
        return LayoutIds.searchContent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fade transitions need API 21 or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setupTransitions();
        }

        if (getSupportActionBar() == null) {
            throw new IllegalStateException("");
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        if (getAppBarLayout() == null) {
            throw new IllegalStateException("App bar can not be null");
        }

        progressBar = getAppBarLayout().findViewById(ViewIds.searchProgress);

        initializeSearchField();

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return true;
            }
        };

        // The adapter's clicks go straight to the subclass's onRecordSelected.
        resultsAdapter = new RecordListAdapter(getDisplayStyle());
        resultsAdapter.setClickListener(this::onRecordSelected);

        final DefaultItemAnimator itemAnimator = new DefaultItemAnimator() {
            {
                setSupportsChangeAnimations(true);
            }
        };

        resultsView = findViewById(ViewIds.searchResults);
        resultsView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        resultsView.setHasFixedSize(false);
        resultsView.setLayoutManager(layoutManager);
        resultsView.setItemAnimator(itemAnimator);
        resultsView.setAdapter(resultsAdapter);
        resultsView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                // Only listen to downward scrolls.
                if (dy <= 0) {
                    return;
                }

                // Hide the soft keyboard.
                KeyboardUtils.hideKeyboard(SearchActivity.this, searchField);

                // If there are no more results, stop.
                if (!resultsAdapter.hasMore()) {
                    return;
                }

                // If we've almost reached the bottom, load more.
                final int visibleItemCount = layoutManager.getChildCount();
                // Example: 5 visible rows starting at position 16 with 21 items gives 21 >= 21, so
                // the next page loads; itemCount includes the loading row.
                final int itemCount = layoutManager.getItemCount();
                final int positionOfFirstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                if (!searching && ((visibleItemCount + positionOfFirstVisibleItem) >= itemCount)) {
                    search(false);
                }
            }
        });

        emptyView = findViewById(ViewIds.emptyText);
        emptyView.setText(getEmptyText());

        // If we did not re-create this screen, add the search text watcher now (if we re-created, it'll be added after calling super.onRestoreInstanceState).
        if (savedInstanceState == null) {
            addSearchTextWatcher();

            // Initialize the default state.
            searching = false;
            hasConnectionError = false;
            warningMessage = null;
            offset = 0;

        } else {

            // Restore the previous search state.
            searching = savedInstanceState.getBoolean("IsPerformingSearch", false);
            hasConnectionError = savedInstanceState.getBoolean("HasConnectionError", false);
            warningMessage = savedInstanceState.getString("CurrentWarningMessage");
            // offset is restored together with the records, so paging continues where it left off.
            offset = savedInstanceState.getLong("SearchOffset", 0);

            //noinspection unchecked
            final ArrayList<Record> records = (ArrayList<Record>) savedInstanceState.getSerializable("CurrentSearchResults");
            // Restoring hasMore lets scrolling fetch further pages after recreation.
            resultsAdapter.addRecords(records, savedInstanceState.getBoolean("HasMoreToLoad"));

            // onPostCreate shows the connection error or warning if necessary.
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        emptyView = null;
        errorSnackbar = null;
        // Drops a pending debounced search so it cannot run after the activity is destroyed.
        handler.removeCallbacks(searchRunnable);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Add the search text watcher only after the restored state
        // (including the search text) has been applied.
        addSearchTextWatcher();
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("IsPerformingSearch", searching);
        outState.putBoolean("HasConnectionError", hasConnectionError);
        outState.putString("CurrentWarningMessage", warningMessage);
        outState.putLong("SearchOffset", offset);
        // Copied into an ArrayList because onCreate casts the restored value back to
        // ArrayList<Record>.
        outState.putSerializable("CurrentSearchResults", new ArrayList<>(resultsAdapter.getRecords()));
        outState.putBoolean("HasMoreToLoad", resultsAdapter.hasMore());
    }

    @Override
    protected void onPause() {
        super.onPause();
        KeyboardUtils.hideKeyboard(this, searchField);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Focus on the view and show the soft keyboard.
        if (!searching && !resultsAdapter.hasRecords()) {
            // The keyboard appears only on an idle, empty screen, so returning to existing results
            // does not pop it up.
            searchField.requestFocus();
            searchField.post(this::showKeyboard);
        }
    }

    @Override
    public void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // A connection error takes priority over a warning, and a warning shows only when no
        // records are listed.
        if (hasConnectionError) {
            showConnectionError();
        } else if (!TextUtils.isEmpty(warningMessage) && !resultsAdapter.hasRecords()) {
            showWarning();
        }
    }

    @Override
    public boolean onNavigationChangeRequested(final NavigationState state) {
        switch (state.getScreen().getType()) {
            case DeepLink:
                // The deep link is reported ready but not followed; returning true marks the
                // navigation as handled.
                state.notifyReady(this);

                // Show a message instead of following the deep link.
                Toast.makeText(this, StringIds.deepLinkMessage, Toast.LENGTH_LONG).show();
                return true;

            default:
                return super.onNavigationChangeRequested(state);
        }
    }

    private void setupTransitions() {
        final Fade fade = new Fade();
        // Excluding the system bar backgrounds keeps them out of the fade.
        fade.excludeTarget(android.R.id.statusBarBackground, true);
        fade.excludeTarget(android.R.id.navigationBarBackground, true);
        getWindow().setExitTransition(fade);
        getWindow().setEnterTransition(fade);
    }

    private void clearWarning() {
        warningMessage = null;

        if (warningSnackbar != null) {
            warningSnackbar.dismiss();
            warningSnackbar = null;
        }
    }

    private void handleSearchResult(final Command<SearchRecords.Request, SearchRecords.Response> command) {
        // We are no longer searching.
        searching = false;

        // Hide the spinner.
        progressBar.setVisibility(View.INVISIBLE);

        // If an error occurred while searching, show it.
        if (command.hasError()) {
            // offset is left unchanged, so a retry that continues paging resumes at the page that
            // failed.
            hasConnectionError = true;
            warningMessage = null;
            resultsAdapter.setLoading(false);
            showConnectionError();
            return;
        }

        // If we started a new search, this is not a continuation of the previous one, clear all its results.
        if (command.getRequest().getOffset() == 0) {
            resultsAdapter.clearRecords();
        }

        // Get the results of this search.
        final SearchRecords.Response response = command.getResponse();
        final ArrayList<Record> records = response.getRecords();

        // If this search did not return any results, show the empty message.
        final String warningMessage = response.getWarningMessage();
        // Empty text shows only when nothing was listed before, nothing arrived and there is no
        // warning to show instead.
        final boolean emptyMessageShown = resultsAdapter.getRecords().isEmpty()
                && records.isEmpty()
                && TextUtils.isEmpty(warningMessage);
        emptyView.setVisibility(emptyMessageShown ? View.VISIBLE : View.GONE);

        // Add the search results to the adapter and tell it whether more results are available.
        offset += records.size();
        resultsAdapter.addRecords(records, offset < response.getTotal());

        // If we have a new, non-empty warning message and we don't have any records yet, show it to the user.
        if (!TextUtils.isEmpty(warningMessage) && !warningMessage.equals(this.warningMessage)) {
            this.warningMessage = warningMessage;
            if (!resultsAdapter.hasRecords()) {
                showWarning();
            }
        } else if (TextUtils.isEmpty(warningMessage)) {
            // Clear out any previous warning.
            clearWarning();
        }
    }

    private void restartSearch() {
        // Cancel any pending command.
        cancelSearch();

        // Reset the scroll position.
        if (resultsView == null) {
            return;
        }
        resultsView.getLayoutManager().scrollToPosition(0);
        // cancelSearch has just cleared searching, so scheduleSearch will not throw here.
        scheduleSearch();
    }

    private void initializeSearchField() {
        TextInputLayout inputLayout = getAppBarLayout().findViewById(ViewIds.searchInputLayout);
        inputLayout.setHint(getHintText());

        searchField = getAppBarLayout().findViewById(ViewIds.searchField);
        searchField.setOnEditorActionListener(this::onEditorAction);
    }

    private boolean onEditorAction(final TextView textView, final int actionId, final KeyEvent keyEvent) {
        switch (actionId) {
            // The 'Search' button was pressed.
            case EditorInfo.IME_ACTION_SEARCH:
                // Hide the keyboard and perform a new search.
                KeyboardUtils.hideKeyboard(this, searchField);
                // The guard is needed because scheduleSearch throws while a search is running.
                if (!searching) {
                    scheduleSearch();
                }
                return true;

            // The editor action was not handled by us.
            default:
                return false;
        }
    }

    private void showKeyboard() {
        KeyboardUtils.showKeyboard(this, searchField);
    }

    private void runDelayedSearch() {
        search(true);
    }

    private void search(boolean showProgress) {
        final String searchText = searchField.getText().toString().trim();
        // showProgress on entry decides the kind of search: true restarts at offset 0, false loads
        // the next page. A dismissed error snackbar later forces the spinner on without changing
        // this.
        final boolean clearResults = showProgress;
        hasConnectionError = false;

        // If an error is shown, hide it.
        if (errorSnackbar != null) {
            errorSnackbar.dismiss();
            errorSnackbar = null;
            // We want to show the progress bar.
            showProgress = true;
        }

        // If our search field is empty do not search.
        if (TextUtils.isEmpty(searchText)) {
            // An empty trimmed query stops here, after the error state has already been reset.
            return;
        }

        // Always cancel any running commands.
        Command.cancel(searchCall);

        emptyView.setVisibility(View.GONE);
        if (showProgress) {
            progressBar.setVisibility(View.VISIBLE);
        }

        searching = true;
        executeSearch(searchText, clearResults);
    }

    private void executeSearch(final String searchText, final boolean clearResults) {
        // The loading row's spinner is turned on first; a paging call with hasMore false then
        // returns without sending a request.
        resultsAdapter.setLoading(true);
        if (clearResults) {
            offset = 0;
        } else if (!resultsAdapter.hasMore()) {
            return;
        }

        final SearchRecords.Request request = new SearchRecords.Request(searchText, getSearchContext(), offset, getSearchParams());
        searchCall = new Command<SearchRecords.Request, SearchRecords.Response>(getEpicConnection(), "Epic.Mobile.Core.SearchRecords", request, SearchRecords.Response.class);
        searchCall.setOptions(CommandOption.SuppressConnectionErrors);

        // The delegate receives the activity as its context and hands the finished command to
        // handleSearchResult.
        searchCall.beginExecute(this, new TypedCommandDelegate<SearchRecords.Request, SearchRecords.Response, SearchActivity>() {
            @Override
            public void didFinish(final SearchActivity context, final Command<SearchRecords.Request, SearchRecords.Response> command) {
                context.handleSearchResult(command);
            }
        });
    }

    private void scheduleSearch() {
        if (searching) {
            throw new IllegalStateException("Cannot perform delayed search when search is already running");
        }

        // Hides the empty text while a new search is pending.
        emptyView.setVisibility(View.GONE);

        // Schedule the search to occur in a bit.
        handler.removeCallbacks(searchRunnable);
        // Each call resets the 400 ms timer. Example: keystrokes 100 ms apart trigger one search
        // 400 ms after the last key.
        handler.postDelayed(searchRunnable, 400);
    }

    private void cancelSearch() {
        Command.cancel(searchCall);
        searching = false;
    }

    private void showConnectionError() {
        // With nothing listed, Retry runs a fresh search from offset 0; with records shown, it
        // continues paging from the current offset.
        final boolean replaceTextFromSuggestion = (resultsAdapter == null) || !resultsAdapter.hasRecords();
        errorSnackbar = showWithAction(getString(StringIds.connectionErrorMessage), BaseTransientBottomBar.LENGTH_INDEFINITE, getString(StringIds.retry), v -> onRetryClicked(replaceTextFromSuggestion, v));
    }

    private void onRetryClicked(final boolean replaceTextFromSuggestion, final View view) {
        search(replaceTextFromSuggestion);
    }

    private void showWarning() {
        // Assumes the snackbar host is a SnackbarPresenter; the bar stays until clearWarning
        // dismisses it.
        warningSnackbar = ((SnackbarPresenter) getSnackbarHost()).createSnackbar(warningMessage, BaseTransientBottomBar.LENGTH_INDEFINITE);
        warningSnackbar.setCallback(null);
        warningSnackbar.show();
    }


    private void addSearchTextWatcher() {
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
                // If we cleared the search text, clear the results.
                if (TextUtils.isEmpty(searchField.getText())) {
                    clearResults();
                }

                // If text is only being inserted, clear out any warning tied to the previous query.
                if (count == 0) {
                    clearWarning();
                }
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // tooShort means non-empty text with fewer than 2 non-space characters, such as
                // "a" or " a ". Empty text is not tooShort: it clears results and still schedules
                // a search, which search() then stops because the text is empty.
                final boolean tooShort = TextUtils.getTrimmedLength(searchField.getText()) < 2 && !TextUtils.isEmpty(searchField.getText());
                // If the text is too short, or we cleared all text, clear out any previous search results/warnings.
                if (tooShort || TextUtils.isEmpty(searchField.getText())) {
                    clearResults();
                }

                // If we have text, we may need to perform an auto search.
                if (!tooShort) {
                    // Schedule a search.
                    restartSearch();
                } else {
                    // The text is too short, auto-search should not perform.
                    handler.removeCallbacks(searchRunnable);
                    progressBar.setVisibility(View.INVISIBLE);
                    cancelSearch();
                }
            }
        });
    }

    private void clearResults() {
        emptyView.setVisibility(View.GONE);
        resultsAdapter.clearRecords();
        // clearRecords does not notify, so the refresh happens here.
        resultsAdapter.notifyDataSetChanged();
        clearWarning();
    }
}
