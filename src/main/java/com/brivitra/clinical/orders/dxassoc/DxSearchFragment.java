/*
 * Drives a diagnosis search screen that combines local quick lists with paged server results. The
 * three quick lists come from the host DxSelectActivity. Typing filters them by case-insensitive
 * substring, while submitting a query or scrolling to the bottom sends a SearchDx command whose
 * reply arrives in onDiagnosesSearchResultsLoaded. Every section lives in loadedDiagnoses, keyed
 * by QuickListType so sections appear in enum order, and a fresh copy of that map is handed to the
 * adapter whenever sections change. Paging state (offset, resultsRemaining, loadingDiagnoses,
 * footerState) is saved in onSaveInstanceState and replayed by onCreate and onViewCreated.
 */
package com.brivitra.clinical.orders.dxassoc;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.clinical.orders.R;
import com.brivitra.clinical.orders.command.SearchDx;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandName;
import com.brivitra.communication.CommandOption;
import com.brivitra.haiku.android.clinicalreview.PatientContext;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.view.SearchToolbar;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.haiku.android.util.KeyboardUtils;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.model.clinical.diagnosis.AbstractDiagnosis;
import com.brivitra.model.clinical.diagnosis.Diagnosis;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

/**
 * A fragment used for searching diagnoses with a
 * {@link com.brivitra.haiku.android.infrastructure.view.SearchToolbar}
 */
public final class DxSearchFragment
    extends HaikuFragment
{

    /**
     * Number of diagnoses requested per search call.
     */
    private static final int ORDERS_SHOWN_AMOUNT = 20;

    private DiagnosisAdapter adapter;
    private EditText searchField;
    private View emptyView;
    private View hintView;
    private RecyclerView resultsView;
    private String currentQuery;
    private SearchToolbar toolbar;
    private DxCalculatorListener listener;
    private ProgressBar progressBar;
    /**
     * Count of server matches not yet fetched for currentQuery. Any value above zero makes the
     * next searchDiagnoses call fetch another page instead of starting over.
     */
    private int resultsRemaining;
    /**
     * Number of database results received so far for currentQuery. Servers with DX_SEARCH_2018 use
     * it as the start position of the next page.
     */
    private int offset;
    /**
     * True while a SearchDx command is in flight. It stops the scroll listener from issuing a
     * second request, and when it is saved as true, onViewCreated reruns the search.
     */
    private boolean loadingDiagnoses;
    /**
     * Decides what the adapter shows after the last row. Null means no footer state has been set
     * since the last reset or clear.
     */
    private ResultsFooterState footerState;

    private List<Diagnosis> commonDxList;
    private List<Diagnosis> previousDxList;
    private List<Diagnosis> problemListDxList;

    /**
     * IDs from the host's getEncounterDxIds, handed to the adapter through setSelectedIds in
     * onViewCreated.
     */
    private Set<String> excludedDxIds;

    /**
     * The latest SearchDx command, kept so it can be cancelled when a new search starts or the
     * view is destroyed.
     */
    Command<SearchDx.Request, SearchDx.Response> searchCall;

    /**
     * Sections shown in the list. TreeMap orders keys by enum declaration order, so the three
     * quick lists always precede PreferenceList and Database results.
     */
    private final TreeMap<QuickListType, List<Diagnosis>> loadedDiagnoses = new TreeMap<>();

    /**
     * Puts a list of diagnoses into the loadedDiagnoses map at key listType. Only if
     * the list is not null or empty.
     *
     * @param listType The QuickListType at which to put the diagnoses
     * @param list     The list of diagnoses to add to the map. Can be null or empty
     */
    protected void putDiagnoses(final QuickListType listType,
                                final List<Diagnosis> list)
    {
        // Empty or null lists are skipped so no empty section is added; an existing entry for
        // listType is then left unchanged.
        if (list != null && !list.isEmpty())
        {
            loadedDiagnoses.put(listType, list);
        }
    }

    /**
     * Gets the last (highest) QuickListType currently held in the loadedDiagnoses map.
     *
     * @return The last QuickListType key in the loadedDiagnoses map
     * @see TreeMap#lastEntry()
     */
    protected QuickListType getLastCategory()
    {
        // lastEntry returns null on an empty map, so at least one category must be loaded; when
        // Database results are present this yields Database.
        return loadedDiagnoses.lastEntry().getKey();
    }

    /**
     * Whether the current query has more matching diagnoses that can be fetched remotely.
     *
     * @return True if there are more diagnoses available to be fetched, false otherwise
     */
    protected boolean hasMoreResults()
    {
        return resultsRemaining > 0;
    }

    /**
     * Removes the progress bar from UI.
     */
    protected void hideProgressBar()
    {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Loads the pre-fetched diagnosis quick lists, as well as their categories
     * in preparation to be displayed.
     */
    protected void refreshAdapter()
    {
        // Puts back the complete, unfiltered quick lists, replacing any filtered versions left by
        // filterCategory.
        putDiagnoses(QuickListType.PreviousDxQuickList, previousDxList);
        putDiagnoses(QuickListType.ProblemListDxQuickList, problemListDxList);
        putDiagnoses(QuickListType.CommonDxQuickList, commonDxList);

        // The adapter gets a new TreeMap, so later puts and removes on loadedDiagnoses don't
        // change its key set, though the list objects themselves are shared.
        adapter.addSections(new TreeMap<>(loadedDiagnoses));
    }

    /**
     * Removes a category from the loadedDiagnoses map as well
     * as the adapter
     *
     * @param listType The category to be filtered out of the adapter
     */
    protected void removeCategory(QuickListType listType)
    {
        // Both places must be updated because the adapter holds its own copy of the map.
        loadedDiagnoses.remove(listType);
        adapter.removeSection(listType);
        adapter.notifyDataSetChanged();
    }

    /**
     * Attempts to make another call to fetch a list of diagnoses matching the currently
     * entered search query.
     */
    protected void searchDiagnoses()
    {
        // When no pages remain for the current query, this call starts a fresh search; otherwise
        // it continues from the stored paging counters.
        boolean newSearch = !hasMoreResults();

        // Local value that shadows the field: zero for a fresh search, or the stored remaining
        // count when paging.
        int resultsRemaining;

        if (newSearch)
        {
            resultsRemaining = 0;
            resetSearch();
        }
        else
        {
            resultsRemaining = this.resultsRemaining;
        }

        // Without an authenticated connection no command is sent and the current content is shown
        // again.
        if (getEpicConnection() != null && getEpicConnection().isConnectionAuthenticated())
        {
            PatientContext host = (PatientContext) getHostActivity();

            // Servers with DX_SEARCH_2018 page by offset and receive zero as the remaining count;
            // older servers page by the remaining count with offset zero. Example: after 20 of 45
            // results, a newer server gets offset 20 while an older one gets the 25 it last
            // reported as remaining.
            SearchDx.Request request =
                    getEpicConnection().getServerInfo().hasCapability(HaikuCapability.DX_SEARCH_2018) ?
                    new SearchDx.Request(
                        host.getPatient().getID(),
                        Encounter.getDAT(host.getEncounter()),
                        ORDERS_SHOWN_AMOUNT, 0,
                        offset, currentQuery
                    ) :
                    new SearchDx.Request(
                            host.getPatient().getID(),
                            Encounter.getDAT(host.getEncounter()),
                            ORDERS_SHOWN_AMOUNT, resultsRemaining, 0, currentQuery
                    );

            searchCall = new Command<>(
                    getEpicConnection(), "Epic.Mobile.Clinical.Diagnosis.SearchDx", request,
                    SearchDx.Response.class
            );

            searchCall.addOption(CommandOption.SuppressConnectionErrors);

            // The reply reaches onDiagnosesSearchResultsLoaded, whose @CommandName carries the
            // same command name.
            searchCall.beginExecuteWithEvents(this);

            // Cleared again by the result handler or by resetSearch.
            loadingDiagnoses = true;
        }
        else
        {
            showContent();
        }
    }

    /**
     * Loads a local list of diagnoses and filters out based on the currently
     * entered search query. If the filtered list is not empty, it is then put into
     * the map at key listType for association purposes, otherwise the category is removed.
     *
     * @param listType The QuickListType that the list of diagnoses is associated to
     * @param list     The complete list of diagnoses that is to be filtered by the currently
     *                 entered search query. Can be null or empty.
     */
    protected void filterCategory(QuickListType listType, List<Diagnosis> list)
    {
        // Null or empty lists are skipped entirely, so a category that was never loaded is not
        // removed either.
        if (list != null && !list.isEmpty())
        {
            List<Diagnosis> filteredResults = new ArrayList<>();

            for (Diagnosis dx : list)
            {
                // Case-insensitive substring match on the name: the query "asth" keeps both
                // "Asthma" and "Status asthmaticus". currentQuery must be non-null here.
                if (dx.getName().toLowerCase().contains(currentQuery.toLowerCase()))
                {
                    filteredResults.add(dx);
                }
            }

            if (!filteredResults.isEmpty())
            {
                // This put does not change the adapter's own copy of the map; onTextChanged passes
                // the updated map through addSections afterward.
                loadedDiagnoses.put(listType, filteredResults);
                adapter.notifyDataSetChanged();
            }
            else
            {
                // No matches: the section is dropped from both the map and the adapter.
                removeCategory(listType);
            }
        }
    }

    /**
     * Sets the UI state to an initial loading state &amp;
     * resets certain logic values (number of results, offset, footer state)
     */
    protected void resetSearch()
    {
        showProgressBar();
        // Server results belong to the previous query, so both server categories are dropped.
        // Quick-list categories are left for the caller to filter or refresh.
        removeCategory(QuickListType.PreferenceList);
        removeCategory(QuickListType.Database);
        // Cancels any in-flight page request for the old query.
        if (searchCall != null)
            searchCall.cancel();
        loadingDiagnoses = false;
        // Zeroing resultsRemaining makes the next searchDiagnoses call a fresh search.
        resultsRemaining = 0;
        offset = 0;
        footerState = null;
        emptyView.setVisibility(View.GONE);
        hintView.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Resolved here because onCreate passes listener to the new DiagnosisAdapter, and onAttach
        // runs before onCreate.
        listener = FragmentUtils.findCallback(this, DxCalculatorListener.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        adapter = new DiagnosisAdapter(listener, this);
        setTitle(R.string.dx_search_title);

        // The host must be a DxSelectActivity; it supplies the three quick lists and the IDs later
        // passed to the adapter.
        DxSelectActivity activity = (DxSelectActivity) getHostActivity();

        commonDxList = activity.getCommonDiagnoses();
        previousDxList = activity.getPreviousDiagnoses();
        problemListDxList = activity.getProblemListDiagnoses();

        excludedDxIds = activity.getEncounterDxIds();

        // Restores the paging state and sections saved by onSaveInstanceState, and gives the
        // adapter a copy of the restored map right away.
        if (savedInstanceState != null)
        {
            currentQuery = savedInstanceState.getString("CurrentQuery");
            loadingDiagnoses = savedInstanceState.getBoolean("LoadingDiagnoses");
            loadedDiagnoses.putAll(
                    (TreeMap<QuickListType, List<Diagnosis>>) savedInstanceState.getSerializable("LoadedDiagnoses")
            );
            adapter.addSections(new TreeMap<>(loadedDiagnoses));

            resultsRemaining = savedInstanceState.getInt("ResultsRemaining");
            offset = savedInstanceState.getInt("Offset");
            footerState = (ResultsFooterState) savedInstanceState.getSerializable("TableFooter");
        }
        else
        {
            currentQuery = null;
            loadingDiagnoses = false;
            resultsRemaining = 0;
            offset = 0;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.layout_dx_search, container, false);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        loadedDiagnoses.clear();
        currentQuery = null;
        resultsRemaining = 0;
        offset = 0;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        toolbar = null;
        progressBar = null;

        resultsView.setAdapter(null);

        resultsView = null;
        emptyView = null;

        // Cancels a running search, since the result handler and showContent use resultsView and
        // emptyView, which are now null.
        if (searchCall != null)
            searchCall.cancel();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Cleared so the detached host is no longer referenced.
        listener = null;
    }

    /**
     * Receives each SearchDx reply started by searchDiagnoses, whether it is the first page or a
     * later one.
     */
    @CommandName(name = "Epic.Mobile.Clinical.Diagnosis.SearchDx")
    protected void onDiagnosesSearchResultsLoaded(Command<SearchDx.Request, SearchDx.Response> command)
    {
        // On error, the sections already loaded stay on screen and a toast reports the failure.
        if (command.hasError())
        {
            loadingDiagnoses = false;
            showContent();
            Toast.makeText(getHostActivity(), getString(R.string.dx_search_error), Toast.LENGTH_LONG).show();
            return;
        }

        SearchDx.Response response = command.getResponse();

        // Preference-list matches are replaced on each page rather than accumulated.
        if (response.getPreferenceListResults() != null && response.getPreferenceListResults().length > 0)
            loadedDiagnoses.put(
                    QuickListType.PreferenceList,
                    Arrays.asList(command.getResponse().getPreferenceListResults())
            );

        if (response.getDatabaseResults() != null && response.getDatabaseResults().length > 0)
        {
            // Copied into an ArrayList because later pages call addAll on the stored list, which
            // the fixed-size list from Arrays.asList does not allow.
            ArrayList<Diagnosis> diagnoses = new ArrayList<>(
                    Arrays.asList(response.getDatabaseResults())
            );

            // A later page appends to the Database section built by earlier pages.
            if (loadedDiagnoses.containsKey(QuickListType.Database))
            {
                loadedDiagnoses.get(QuickListType.Database)
                        .addAll(diagnoses);
            }
            else
            {
                loadedDiagnoses.put(QuickListType.Database, diagnoses);
            }
        }

        // Offset counts every database row received, so after two pages of 20 it is 40.
        if (response.getDatabaseResults() != null)
            offset += response.getDatabaseResults().length;
        // Newer servers report a total: with a total of 45 and an offset of 40, resultsRemaining
        // becomes 5. Older servers report the remaining count directly.
        if(getEpicConnection().getServerInfo().hasCapability(HaikuCapability.DX_SEARCH_2018))
            resultsRemaining = response.getTotal() - offset;
        else
            resultsRemaining = response.getResultsRemaining();

        // LoadMore lets the scroll listener fetch another page; AllResultsLoaded is used once
        // nothing remains.
        footerState = hasMoreResults() ? ResultsFooterState.LoadMore
                                       : ResultsFooterState.AllResultsLoaded;

        adapter.addSections(new TreeMap<>(loadedDiagnoses));
        // If the adapter reports no items at all, the empty view replaces the list and the footer
        // becomes NoneFound.
        if (adapter.getItemCount() != 0)
        {
            showContent();
        }
        else
        {
            hideProgressBar();
            footerState = ResultsFooterState.NoneFound;
            emptyView.setVisibility(View.VISIBLE);
        }
        // Cleared on this path and in the error branch, which lets the scroll listener request the
        // next page.
        loadingDiagnoses = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putBoolean("LoadingDiagnoses", loadingDiagnoses);
        // The map is copied into a TreeMap for serialization; onCreate casts it back to the same
        // type.
        outState.putSerializable("LoadedDiagnoses", new TreeMap<>(loadedDiagnoses));
        outState.putInt("ResultsRemaining", resultsRemaining);
        outState.putString("CurrentQuery", currentQuery);
        outState.putInt("Offset", offset);
        outState.putSerializable("TableFooter", footerState);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onStart()
    {
        super.onStart();
        // Reads the theme's layoutPrimary colour for the status bar, falling back to 0 when it is
        // unset. setStatusBarColor needs API 21, which the TargetApi annotation declares.
        TypedArray a = getHostActivity().obtainStyledAttributes(new int[]{R.attr.layoutPrimary});
        Window window = getHostActivity().getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(a.getColor(0, 0));
        a.recycle();
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState)
    {
        final AppCompatActivity activity = (AppCompatActivity) getHostActivity();

        toolbar = view.findViewById(R.id.searchToolbar);
        searchField = toolbar.getSearchField();
        emptyView = view.findViewById(R.id.emptyViewContainer);
        hintView = view.findViewById(R.id.emptyViewHintContainer);
        resultsView = view.findViewById(R.id.tableResults);
        progressBar = view.findViewById(R.id.loadingIndicator);

        toolbar.setNavigationIcon(R.drawable.navigation_icon);
        activity.setSupportActionBar(toolbar);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getHostActivity());
        resultsView.setLayoutManager(layoutManager);
        resultsView.setAdapter(adapter);
        resultsView.setHasFixedSize(false);

        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        resultsView.addItemDecoration(itemDecoration);

        resultsView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                // Only downward scrolls hide the keyboard and may load more results.
                if (dy > 0)
                {
                    KeyboardUtils.hideKeyboard(searchField.getContext(), searchField);

                    if (!hasMoreResults())
                        return;

                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                    // Near-bottom test: with 20 items, first visible position 14 and 6 children,
                    // 14 + 6 >= 20 triggers the next page. loadingDiagnoses prevents a duplicate
                    // request while one is pending.
                    if (!loadingDiagnoses && (visibleItemCount + firstVisibleItemPosition) >= totalItemCount)
                    {
                        // The bar is shown directly instead of through showProgressBar, so the
                        // current results stay visible while the next page loads.
                        progressBar.setVisibility(View.VISIBLE);
                        searchDiagnoses();
                    }
                }
            }
        });

        toolbar.setSearchQueryListener(new SearchToolbar.SearchQueryListener()
        {
            @Override
            public void onQuerySubmitted(SearchToolbar toolbar, CharSequence query)
            {
                // Blank or whitespace-only queries send nothing.
                if (query.toString()
                        .trim()
                        .isEmpty())
                    return;

                currentQuery = query.toString();
                // When resultsRemaining is still positive for this query, this fetches the next
                // page rather than restarting. Typing resets it to zero through onTextChanged.
                searchDiagnoses();
            }

            @Override
            public void onQueryCleared(SearchToolbar toolbar)
            {
                // Clearing the query returns to the full quick lists with no footer.
                footerState = null;
                refreshAdapter();
                DxSearchFragment.this.toolbar.focusSearchField();
                showContent();
            }
        });

        searchField.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Text equal to currentQuery, such as a query restored through setCurrentQuery,
                // does not reset the search or drop loaded results.
                if (currentQuery != null && currentQuery.contentEquals(s))
                    return;

                // Each edit discards server results and paging before the local lists are
                // filtered.
                resetSearch();
                currentQuery = s.toString();

                if (currentQuery.isEmpty())
                {
                    refreshAdapter();
                    DxSearchFragment.this.toolbar.focusSearchField();
                    showContent();
                }
                else
                {
                    filterCategory(QuickListType.PreviousDxQuickList, previousDxList);
                    filterCategory(QuickListType.ProblemListDxQuickList, problemListDxList);
                    filterCategory(QuickListType.CommonDxQuickList, commonDxList);

                    // At least one quick list matched, so the matches are shown with the
                    // SearchForMoreResults footer. The server is only queried once the query is
                    // submitted.
                    if (!loadedDiagnoses.isEmpty())
                    {
                        footerState = ResultsFooterState.SearchForMoreResults;
                        adapter.addSections(new TreeMap<>(loadedDiagnoses));
                        showContent();
                    }
                    else
                    {
                        // No quick-list match: the hint view is shown instead of the list.
                        footerState = ResultsFooterState.SearchHint;
                        hideProgressBar();
                        hintView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });

        // Applied on every view creation, because the adapter is created in onCreate and outlives
        // the view.
        adapter.setSelectedIds(excludedDxIds);

        if (currentQuery != null)
            toolbar.setCurrentQuery(currentQuery);

        // A search that was running when state was saved starts again from the first page:
        // resetSearch zeroes offset and resultsRemaining, so searchDiagnoses treats it as new.
        if (loadingDiagnoses)
        {
            showProgressBar();
            resetSearch();
            searchDiagnoses();
        }
        else if (!loadedDiagnoses.isEmpty())
        {
            showContent();
        }
        else
        {
            // With nothing loaded, the saved footerState tells whether the hint or the empty view
            // was on screen; otherwise the default quick lists are shown.
            if (footerState == ResultsFooterState.SearchHint)
            {
                hintView.setVisibility(View.VISIBLE);
                hideProgressBar();
            }
            else if (footerState == ResultsFooterState.NoneFound)
            {
                emptyView.setVisibility(View.VISIBLE);
                hideProgressBar();
            }
            else
            {
                refreshAdapter();
                hideProgressBar();
            }
        }
    }

    @Override
    protected void showContent()
    {
        // The footer state is pushed before refresh so the redrawn list ends with the current
        // footer.
        adapter.setFooterState(footerState);
        adapter.refresh();
        emptyView.setVisibility(View.GONE);
        hintView.setVisibility(View.GONE);
        resultsView.setVisibility(View.VISIBLE);
        hideProgressBar();
    }

    @Override
    protected void showProgressBar()
    {
        // Hides the list entirely; the scroll-triggered load shows the bar without calling this
        // method.
        resultsView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Callback that the fragment looks up in onAttach and passes to DiagnosisAdapter. It adds a
     * request to open the diagnosis calculator to plain selection.
     */
    public interface DxCalculatorListener
            extends DxSelectListener
    {
        void showDxCalculator(Diagnosis.DxCalculatorRequirement requirement, AbstractDiagnosis dx);
    }
}
