/*
 * Runs debounced, paged procedure searches for one patient and shows the results in a sectioned
 * list. The search field lives in ProcedureSearchActivity. showResults cancels any pending or
 * running search, scrolls to the top and queues performSearch after 400 ms. resetResults clears
 * everything, and scrolling down to the last row requests the next database page. performSearch
 * sends the text and the loaded database count as an offset. handleProcedureSearchResult then
 * replaces the preference group, appends database results and clears searchInProgress. Results,
 * total, text and the in-progress flag survive recreation, and an interrupted search is reissued
 * afterwards.
 */
package com.brivitra.chargecapture.procedures;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.chargecapture.ChargeCaptureIds;
import com.brivitra.chargecapture.ChargeLayouts;
import com.brivitra.chargecapture.command.ProcedureSearch;
import com.brivitra.chargecapture.model.Procedure;
import com.brivitra.chargecapture.procedures.ProcedureAdapter.ProcedureItem;
import com.brivitra.chargecapture.search.SearchFragment;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandName;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.haiku.android.util.KeyboardUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Manages procedure search for charge capture
 */
public class ProcedureSearchFragment extends HaikuFragment
                                     implements SearchFragment.SearchListener {
    /**
     * Argument keys for the patient, set by newArguments and read in performSearch.
     */
    private static final String PATIENT_ID_ARG =
            "epic.chargecapture.procedures.searchfragment.PATIENT_ID";
    private static final String PATIENT_DAT_ARG =
            "epic.chargecapture.procedures.searchfragment.PATIENT_DAT";
    /**
     * Saved-state keys. SEARCH_IN_PROGRESS is read back in onViewCreated and the others in
     * onCreate.
     */
    private static final String SEARCH_RESULTS_STATE_KEY =
            "epic.chargecapture.procedures.searchfragment.SEARCH_RESULTS";
    private static final String TOTAL_DATABASE_RESULTS =
            "epic.chargecapture.procedures.searchfragment.TOTAL_DATABASE_RESULTS";
    private static final String SEARCH_IN_PROGRESS =
            "epic.chargecapture.procedures.searchfragment.SEARCH_IN_PROGRESS";
    private static final String SEARCH_STRING =
            "epic.chargecapture.procedures.searchfragment.SEARCH_STRING";

    /**
     * Database match count from the last response, compared with the loaded count to decide
     * whether more pages exist.
     */
    private int totalDatabaseResults;
    /**
     * Null means no response has been merged for the current text. Otherwise it is a TreeMap keyed
     * by group, ordered PreferenceList then Database.
     */
    private TreeMap<SearchResultGroup, List<? extends ProcedureItem>> searchResults;
    /**
     * Text the current results belong to. performSearch drops the results when the activity's text
     * differs from it.
     */
    private String searchString;
    private View loadingView;
    private View noResultsView;
    private RecyclerView recyclerView;
    private ProcedureAdapter procedureAdapter;

    /**
     * Bound to the creating thread's Looper, so the delayed search runs on that thread.
     */
    private final Handler handler = new Handler();
    /**
     * Set when a request is issued and cleared when its response is handled or it is cancelled.
     * While set, it blocks scheduling and scroll-triggered loads.
     */
    private Boolean searchInProgress = false;
    private Command<ProcedureSearch.Request, ProcedureSearch.Response> searchCall;
    private final Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            performSearch();
        }
    };

    public static Bundle newArguments(String patientId, String patientDat) {
        Bundle args = new Bundle();
        args.putString(PATIENT_ID_ARG, patientId);
        args.putString(PATIENT_DAT_ARG, patientDat);

        return args;
    }

    /**
     * Example: 25 database results loaded of 60 reported gives true. With no Database group it
     * gives false, whatever the total.
     */
    private boolean canLoadMore() {
        return searchResults != null &&
               searchResults.containsKey(SearchResultGroup.Database) &&
               searchResults.get(SearchResultGroup.Database).size() < totalDatabaseResults;
    }

    private void scheduleSearch() {
        // Callers must cancel first. showResults does, so it never trips this check.
        if (searchInProgress) {
            throw new IllegalStateException("Cannot perform delayed search when search is already running");
        }

        // Removing the earlier post restarts the 400 ms wait, so rapid calls issue one search
        // after the last of them.
        handler.removeCallbacks(searchRunnable);
        handler.postDelayed(searchRunnable, 400);
    }

    private void performSearch() {
        // Set before the request goes out, so the scroll listener cannot start a second page load
        // meanwhile.
        searchInProgress = true;
        Bundle args = getArguments();
        ProcedureSearchActivity search = (ProcedureSearchActivity)getActivity();

        // New text discards the old results, which also drops the offset below. Unchanged text
        // keeps them and asks for the next page.
        if (!search.getSearchText().equals(searchString)) {
            searchString = search.getSearchText();
            searchResults = null;
        }

        ProcedureSearch.Request request = new ProcedureSearch.Request();
        request.setPatientID(args.getString(PATIENT_ID_ARG));
        request.setPatientDAT(args.getString(PATIENT_DAT_ARG));
        request.setSearchString(searchString);

        // Example: with 25 database procedures loaded the offset is 25. After new text or a reset,
        // no offset is set.
        if (searchResults != null &&
            searchResults.containsKey(SearchResultGroup.Database)) {
            request.setDatabaseOffset(searchResults.get(SearchResultGroup.Database).size());
        }

        searchCall = getEpicConnection().createCommand(
                "Epic.Mobile.ChargeCapture.ProcedureSearch",
                request,
                ProcedureSearch.Response.class
        );
        // The response is delivered to the CommandName-annotated handleProcedureSearchResult.
        searchCall.beginExecuteWithEvents(this);
        search.showProgress();
    }

    /**
     * Clears the queued delayed search and cancels any issued request. It also works before any
     * request, since searchCall starts null.
     */
    public void cancelSearch() {
        handler.removeCallbacks(searchRunnable);
        if (searchCall != null) {
            searchCall.cancel();
        }
        searchInProgress = false;
    }

    /* SearchFragment.SearchListener implementation */

    @Override
    public void showResults() {
        cancelSearch();

        // In that case no search is queued, though cancelSearch has already run.
        if (recyclerView == null) {
            // The view has not been created yet.
            return;
        }

        // Scrolls to the top before the new search is queued, so the first rows of the new results
        // are in view.
        recyclerView.getLayoutManager().scrollToPosition(0);
        scheduleSearch();
    }

    @Override
    public void resetResults() {
        // loadingView and noResultsView are assigned in onViewCreated, so this must come after it.
        cancelSearch();

        //"Clear" the recyclerView
        procedureAdapter.setSections(new TreeMap<SearchResultGroup, List<? extends ProcedureItem>>());
        procedureAdapter.notifyDataSetChanged();

        noResultsView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);

        // Nulling both makes the next performSearch start from scratch with no offset.
        searchResults = null;
        searchString = null;
    }

    /* Response handling */

    @CommandName(name = "Epic.Mobile.ChargeCapture.ProcedureSearch")
    public void handleProcedureSearchResult(Command<ProcedureSearch.Request, ProcedureSearch.Response> search) {
        ProcedureSearchActivity activity = (ProcedureSearchActivity) getActivity();
        activity.hideProgress();
        loadingView.setVisibility(View.INVISIBLE);
        ProcedureSearch.Response response = search.getResponse();
        // Stored before merging so canLoadMore compares against the newest total.
        totalDatabaseResults = response.getTotalDatabaseResults();

        if (searchResults == null) {
            searchResults = new TreeMap<>();
        }

        // A null or empty preference list leaves any earlier PreferenceList entry in place; a
        // non-empty one replaces it.
        if (response.getPrefListResults() != null &&
            response.getPrefListResults().length > 0) {
            searchResults.put(SearchResultGroup.PreferenceList,
                              Arrays.asList(response.getPrefListResults()));
        }

        if (response.getDatabaseResults() != null) {
            // Copied into an ArrayList because Arrays.asList is fixed-size and later pages are
            // appended to this list.
            ArrayList<Procedure> databaseProcs =
                    new ArrayList<>(Arrays.asList(response.getDatabaseResults()));

            // Appending assumes the stored Database list is an ArrayList. That holds for lists put
            // here and for ones restored from saved state.
            if (searchResults.containsKey(SearchResultGroup.Database)) {
                ((ArrayList<Procedure>) searchResults.get(SearchResultGroup.Database)).addAll(databaseProcs);
            } else {
                searchResults.put(SearchResultGroup.Database, databaseProcs);
            }
        }

        // No-results shows only when neither group exists. A Database group with zero procedures
        // still counts as present.
        if (!searchResults.containsKey(SearchResultGroup.PreferenceList) &&
            !searchResults.containsKey(SearchResultGroup.Database)) {
            noResultsView.setVisibility(View.VISIBLE);
        } else {
            noResultsView.setVisibility(View.INVISIBLE);
        }

        procedureAdapter.setSections(searchResults);
        procedureAdapter.notifyDataSetChanged();

        // Cleared only here or in cancelSearch, which lets scroll-triggered paging resume.
        searchInProgress = false;
    }

    /* Fragment overrides */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter is created before any view exists so that restored results can be set on it
        // right away.
        procedureAdapter = new ProcedureAdapter(
                FragmentUtils.findCallbackInHierarchy(this, ProcedureAdapter.ProcedureClickListener.class, false));

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(SEARCH_RESULTS_STATE_KEY)) {
                // Copying into a new TreeMap guarantees the sorted map type, whatever Map the
                // Bundle returns.
                searchResults = new TreeMap<>((Map<SearchResultGroup, List<? extends ProcedureItem>>)
                        savedInstanceState.getSerializable(SEARCH_RESULTS_STATE_KEY));
            }

            if (searchResults != null) {
                procedureAdapter.setSections(searchResults);
            }

            // These fall back to 0 and null when the keys are missing.
            totalDatabaseResults = savedInstanceState.getInt(TOTAL_DATABASE_RESULTS);
            searchString = savedInstanceState.getString(SEARCH_STRING);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(inflater.inflate(ChargeLayouts.procedureSearchFragment, container, false));
        showContent();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a queued search from firing and cancels the request in flight once the fragment is
        // destroyed.
        cancelSearch();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restored or already answered results mean the loading indicator is no longer needed.
        if (searchResults != null) {
            loadingView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(TOTAL_DATABASE_RESULTS, totalDatabaseResults);
        outState.putString(SEARCH_STRING, searchString);
        if (searchResults != null) {
            outState.putSerializable(SEARCH_RESULTS_STATE_KEY, searchResults);
        }
        // Lets onViewCreated tell an interrupted request from a finished one.
        outState.putBoolean(SEARCH_IN_PROGRESS, searchInProgress);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadingView = view.findViewById(ChargeCaptureIds.loadingView);
        noResultsView = view.findViewById(ChargeCaptureIds.noResultsView);

        if (savedInstanceState != null) {
            if (!TextUtils.isEmpty(searchString)) {
                // Restores only when text exists. An empty saved text leaves the views as the
                // layout defines them.
                if (savedInstanceState.getBoolean(SEARCH_IN_PROGRESS)) {
                    // Set before posting, so scroll paging stays blocked until the reissued
                    // request is answered.
                    searchInProgress = true;
                    // Re-issue the interrupted request once the activity has restored its state.
                    handler.post(searchRunnable);

                    // Reshow the search progress.
                    ProcedureSearchActivity activity = (ProcedureSearchActivity) getActivity();
                    activity.showProgress();
                } else {
                    loadingView.setVisibility(View.INVISIBLE);
                    // An empty map means the last response had no results in either group, since
                    // groups are only added when present.
                    if (searchResults != null && searchResults.isEmpty()) {
                        noResultsView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        recyclerView = view.findViewById(ChargeCaptureIds.searchResults);
        recyclerView.setHasFixedSize(false);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(procedureAdapter);

        DividerItemDecoration itemDecorator = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(itemDecorator);

        // Set an on-scroll listener for load-more conditions
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls hide the keyboard and can trigger paging.
                if (dy > 0) {
                    ProcedureSearchActivity activity = (ProcedureSearchActivity) getActivity();
                    EditText searchView = activity.getSearchField();
                    KeyboardUtils.hideKeyboard(searchView.getContext(), searchView);

                    if (!canLoadMore()) {
                        return;
                    }

                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    // Example: first visible position 20 plus 8 visible rows is 28, equal to 28
                    // adapter positions, so the next page loads once the last row appears.
                    if (!searchInProgress && (firstVisibleItem + visibleItemCount >= totalItemCount)) {
                        // Calls performSearch directly with no delay. The unchanged text keeps the
                        // results, so the offset points at the next page.
                        performSearch();
                    }
                }
            }
        });
    }
}
