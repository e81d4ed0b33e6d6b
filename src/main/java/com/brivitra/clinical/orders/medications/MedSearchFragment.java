/*
 * Lets the user browse a medication list or search for a medication, paging results from the
 * GetMedList service into a sectioned list. listType selects the mode: 1 browses in pages of 50
 * and 2 searches in pages of 25, and the search view's submit handler switches between them
 * through startSearch and resetSearch. loadMeds sends a request, onMedsLoaded sorts the returned
 * items into searchResults and prefMeds, and createAdapter turns those two lists into sections of
 * a CompositeAdapter. onLoadMore asks for the next page with the continuation index taken from the
 * last item of the previous page. A tapped medication is handed to the parent's
 * MedicationSelectionListener.
 */
package com.brivitra.clinical.orders.medications;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;

import com.brivitra.clinical.orders.OrderResourceIds;
import com.brivitra.clinical.orders.OrderViewIds;
import com.brivitra.clinical.orders.MenuIds;
import com.brivitra.clinical.orders.alert.OrderingTypeServerReportActivity;
import com.brivitra.clinical.orders.command.GetMedList;
import com.brivitra.clinical.orders.model.PrefSearchMed;
import com.brivitra.communication.CommandName;
import com.brivitra.haiku.android.clinicalreview.PatientContext;
import com.brivitra.haiku.android.infrastructure.SessionHolder;
import com.brivitra.haiku.android.infrastructure.fragments.ListBaseFragment;
import com.brivitra.haiku.android.infrastructure.view.CompositeAdapter;
import com.brivitra.haiku.android.infrastructure.view.Windows1252InputFilter;
import com.brivitra.haiku.resources.clinicalreview.reports.OrderingTypeReportIdentifier;
import app.command.FacadeCommand;

import java.util.ArrayList;
import java.util.Arrays;

public class MedSearchFragment extends ListBaseFragment implements StringPairCallback
{
    
    /**
     * Bundle keys written by newArguments and read in onCreateSecure.
     */
    private static final String ENCOUNTER_DAT = "EncounterDAT";
    private static final String SEARCH_CODE = "OEDatabaseSearchCode";
    
    // page size when not searching
    private static final int PAGE_SIZE_50 = 50;
    // page size for search results
    private static final int PAGE_SIZE_25 = 25;
    
    public static Bundle newArguments(String encounterDAT, String searchCode)
    {
        Bundle arguments = new Bundle();
        arguments.putString(ENCOUNTER_DAT, encounterDAT);
        arguments.putString(SEARCH_CODE, searchCode);
        return arguments;
    }
    
    private String encounterDat = "";
    private String searchCode;
    private String searchTerm = "";
    /**
     * Continuation value copied from the last item of a page whose isMore flag is set. It is empty
     * on a first page or when nothing more is available.
     */
    private String resultsIndex;
    /**
     * 1 while browsing and 2 while showing search results. It is saved and restored with instance
     * state, and loading, sorting, adapter building and focus handling all check it.
     */
    private int listType = 1;
    /**
     * True only while a next-page request is in flight. It stops loadMeds from resetting paging
     * and stops onMedsLoaded from clearing the lists already shown.
     */
    private boolean loadingMore = false;
    /**
     * Page number starting at 1 and reset to 1 for every fresh load. createAdapter also takes page
     * 1 as the signal to build a new adapter.
     */
    private int pageIndex;
    private int pageSize = PAGE_SIZE_50;
    
    private CompositeAdapter medAdapter;
    /**
     * In search mode, addResults puts here the items that have neither preference flag, shown
     * under the other-meds section. Browse mode never adds to it.
     */
    private ArrayList<PrefSearchMed> prefMeds;
    /**
     * Shown under the preferred-meds section. It holds every item in browse mode, and in search
     * mode only the items with either preference flag.
     */
    private ArrayList<PrefSearchMed> searchResults;
    /**
     * Latest request. loadMeds and onPause cancel it, so only the newest request's result is
     * expected.
     */
    FacadeCommand<GetMedList.Request, GetMedList.Response> pendingRequest;
    private MedicationSelectionListener listener;
    /**
     * Set in onCreateOptionsMenu. onListItemClick, startSearch, onPrepareOptionsMenu and
     * onMedsLoaded in search mode use it without a null check, so they rely on the options menu
     * having been created first.
     */
    private SearchView searchView;
    
    /**
     * Returns to browse mode only when a search is active. It clears the term, both lists and
     * firstLoadFinished, then reloads page 1; when already browsing it does nothing.
     */
    private void resetSearch()
    {
        if (listType != 1)
        {
            listType = 1;
            loadingMore = false;
            firstLoadFinished = false;
            searchTerm = "";
            prefMeds.clear();
            searchResults.clear();
            loadMeds();
        }
    }
    
    /**
     * In search mode each item goes to searchResults if it has either preference flag, and to
     * prefMeds otherwise. In browse mode all items go to searchResults, and null or empty input
     * changes nothing. Example: a search page of A (system pref), B (no flag) and C
     * (getIsHaikuPref true) gives searchResults [A, C] and prefMeds [B].
     */
    private void addResults(ArrayList<PrefSearchMed> moreMeds)
    {
        if (moreMeds != null && moreMeds.size() > 0)
        {
            if (listType == 2)
            {
                // searching
                for (PrefSearchMed m : moreMeds)
                {
                    if (m.getIsHaikuPref() || m.getIsSystemPrefItem())
                    {
                        searchResults.add(m);
                    }
                    else
                    {
                        prefMeds.add(m);
                    }
                }
            }
            else
            {
                searchResults.addAll(moreMeds);
            }
        }
    }
    
    /**
     * Marks the request as a continuation before loadMeds so paging is not reset. Example: after
     * page 1 it sends pageIndex 2 with the resultsIndex saved from page 1's last item.
     */
    @Override
    protected void onLoadMore()
    {
        loadingMore = true;
        pageIndex++;
        loadMeds();
        super.onLoadMore();
    }
    
    @Override
    public void onListItemClick(ListView l, View v, int position, long id)
    {
        final PrefSearchMed med = (PrefSearchMed) medAdapter.getItem(position);
        
        // A medication with a non-empty display-only reason, or one for which isFAM returns true,
        // is not forwarded; the user sees the not-orderable toast instead.
        final boolean isAcceptable = med.getDisplayOnlyReason().length() > 0 || med.isFAM();
        
        if (isAcceptable)
        {
            
            Toast.makeText(getActivity(), getString(OrderResourceIds.medNotOrderableMessage), Toast.LENGTH_LONG).show();
            
            return;
        }
        // Clears search focus, which closes the keyboard, before the parent handles the selection.
        if (searchView.hasFocus())
        {
            searchView.clearFocus();
        }
        listener.onMedicationSelected(med);
    }
    
    /**
     * Starts a fresh search. Paging restarts because loadingMore is false, and firstLoadFinished
     * is cleared before the request.
     */
    public void startSearch(String term)
    {
        searchTerm = term;
        listType = 2;
        loadingMore = false;
        firstLoadFinished = false;
        loadMeds();
        // close the keyboard
        searchView.clearFocus();
    }
    
    public void loadMeds()
    {
        // Cancelling first means a quick second search or refresh replaces the earlier request
        // instead of racing it.
        if (pendingRequest != null)
        {
            pendingRequest.cancel();
        }
        showProgressBar();
        // A fresh load restarts at page 1 with no continuation index. Only the loadingMore flag
        // set by onLoadMore keeps the incremented page and the saved index.
        if (!loadingMore)
        {
            pageIndex = 1;
            resultsIndex = "";
        }
        
        final String PatientID = ((PatientContext) getActivity()).getPatient().getID();
        final String DepartmentID = getEpicContext().getDepartment().getID();
        
        // searchTerm is sent in both modes; in browse mode resetSearch has normally set it to
        // empty.
        GetMedList.Request req = new GetMedList.Request(PatientID, listType,
                pageIndex, resultsIndex, DepartmentID, false, searchTerm,
                encounterDat, false);
        
        // This service name must stay identical to the @CommandName on onMedsLoaded.
        pendingRequest = new FacadeCommand<GetMedList.Request, GetMedList.Response>(
                getEpicConnection(),
                "urn:epicsystems-com:EpicOnHand.2013-03.Services.OrderEntry.GetMedList",
                req, GetMedList.Response.class);
        
        pendingRequest.beginExecuteWithEvents(this);
    }
    
    /**
     * Opens the ordering-type report for the program mnemonic passed to this callback, scoped to
     * the current patient, encounter and department.
     */
    @Override
    public void onResult(String textPressed, String programMnemonic)
    {
        String patientID = ((PatientContext) getActivity()).getPatient().getID();
        OrderingTypeReportIdentifier orderingTypeReport = new OrderingTypeReportIdentifier(
                patientID, encounterDat, programMnemonic, getEpicSettings().getDepartment().getID(), "78521");
        
        Intent intent = OrderingTypeServerReportActivity.createIntent(getActivity(),
                orderingTypeReport,
                OrderResourceIds.orderingTypeReportTitle, null);
        
        startActivity(intent);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        
        // Nothing is reset while no session has been set up yet.
        if (SessionHolder.isUninitialized())
        {
            return;
        }
        
        // Starts from a fresh paging state, and opens the search field if the menu already exists.
        loadingMore = false;
        resultsIndex = "";
        // default to search view.
        if(searchView != null) {
        	searchView.onActionViewExpanded();
        }
    }
    
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        
        // Unlike the active meds screen, a parent that is missing or is not a
        // MedicationSelectionListener raises an IllegalStateException.
        final Fragment parent = getParentFragment();
        
        if (parent != null && parent instanceof MedicationSelectionListener)
        {
            listener = (MedicationSelectionListener) parent;
        }
        if (listener == null)
        {
            throw new IllegalStateException(String.format(
                    "The parent of %s must implement %s.", getClass().getName(),
                    MedicationSelectionListener.class.getName()));
        }
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(MenuIds.medSearchMenu, menu);
        final MenuItem item = menu.findItem(OrderViewIds.searchMenuItem);
        // The search view fills the action bar width and takes no suggestions.
        final SearchView v = (SearchView) MenuItemCompat
                .getActionView(item);
        v.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        v.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.LEFT));
        
        // Expand programmatically
        MenuItemCompat.expandActionView(item);
        
        // Returning false suppresses the collapse, so collapsing the search field leaves the
        // screen through the activity's back handling instead.
        MenuItemCompat.setOnActionExpandListener(item, new MenuItemCompat.OnActionExpandListener()
        {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item)
            {
                // collapsing acts as the back button
                getActivity().onBackPressed();
                return false;
            }
            
            @Override
            public boolean onMenuItemActionExpand(MenuItem item)
            {
                return true;
            }
        });
        // Make search field left align
        v.setGravity(Gravity.LEFT);
        // Add a search hint to say what the user is searching.
        String hintText = getString(OrderResourceIds.searchMedsHint);
        if (searchCode != null)
        {
            // Search codes 1 and 3 switch to the alternate hint; any other code, or none, keeps
            // the default hint.
            if (searchCode.equals("1") || searchCode.equals("3"))
            {
                hintText = getString(OrderResourceIds.alternateSearchHint);
            }
        }
        v.setQueryHint(hintText);
        
        v.setSearchableInfo(((SearchManager) getActivity()
                .getSystemService(Context.SEARCH_SERVICE))
                .getSearchableInfo(getActivity().getComponentName()));
        
        v.setVisibility(View.VISIBLE);
        final EditText editText = (EditText) v
                .findViewById(OrderViewIds.searchEditText);
        // Replaces the query field's input filters with the single Windows1252InputFilter.
        editText.setFilters(new InputFilter[]
                { new Windows1252InputFilter(getContext()) });
        v.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            
            @Override
            public boolean onQueryTextSubmit(String userQuery)
            {
                // An empty submission goes back to browsing, and any other text starts a search.
                // Typing alone never triggers a load, because onQueryTextChange only consumes the
                // event.
                if (userQuery.isEmpty())
                {
                    resetSearch();
                }
                else
                {
                    startSearch(userQuery);
                }
                return true;
            }
            
            @Override
            public boolean onQueryTextChange(String newText)
            {
                return true;
            }
        });
        
        // set user defined search query
        if (searchTerm != null && !searchTerm.isEmpty())
        {
            v.setQuery(searchTerm, false);
        }
        v.requestFocus();
        searchView = v;
        super.onCreateOptionsMenu(menu, inflater);
    }
    
    @Override
    public void onCreateSecure(Bundle savedInstanceState)
    {
        super.onCreateSecure(savedInstanceState);
        
        setTitle(OrderResourceIds.medSearchTitle);
        encounterDat = getSecureArguments().getString(ENCOUNTER_DAT);
        searchCode = getSecureArguments().getString(SEARCH_CODE);
        
        searchResults = new ArrayList<PrefSearchMed>();
        prefMeds = new ArrayList<PrefSearchMed>();
        
        if (savedInstanceState != null)
        {
            listType = savedInstanceState.getInt("ListType");
            pageIndex = 1;
            searchTerm = savedInstanceState.getString("SearchTerm");
        }
        setHasOptionsMenu(true);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        // Paging is switched on before the base class builds the view.
        pagingEnabled = true;
        
        final View root = super.onCreateView(inflater, container,
                savedInstanceState);
        return root;
    }
    
    @CommandName(name = "urn:epicsystems-com:EpicOnHand.2013-03.Services.OrderEntry.GetMedList")
    public void onMedsLoaded(
            FacadeCommand<GetMedList.Request, GetMedList.Response> result)
    {
        if (result.getError() != null)
        {
            showError(result.getError());
        }
        else
        {
            // A fresh load clears the lists the new page replaces: only searchResults in browse
            // mode, since prefMeds is not filled there, and both lists in search mode. A next-page
            // load keeps them and appends.
            if (listType == 1)
            {
                setEmptyText(getString(OrderResourceIds.emptyMedListText));
                if (!loadingMore)
                {
                    searchResults.clear();
                }
            }
            else
            {
                setEmptyText(getString(OrderResourceIds.emptySearchResultsText));
                if (!loadingMore)
                {
                    prefMeds.clear();
                    searchResults.clear();
                }
            }
            final ArrayList<PrefSearchMed> moreMeds = new ArrayList<PrefSearchMed>(
                    Arrays.asList(result.getResponse().getMedList()));
            boolean more = false;
            
            // The last item decides paging. If its isMore flag is set, its results index is kept
            // for the next onLoadMore; otherwise the index is cleared. An empty page skips all
            // this and leaves the footer as it was.
            if (moreMeds.size() > 0)
            {
                addResults(moreMeds);
                if (moreMeds.get(moreMeds.size() - 1).isMore())
                {
                    more = true;
                    resultsIndex = moreMeds.get(moreMeds.size() - 1).getResultsIdx();
                }
                else
                {
                    resultsIndex = "";
                }
                // The footer's page size follows the mode: 50 when browsing and 25 for search
                // results.
                pageSize = (listType == 1) ? PAGE_SIZE_50 : PAGE_SIZE_25;
                
                updateFooter(more, pageSize);
            }
            
            showContent();
            // Cleared only after the results are added, so the next loadMeds is a fresh load
            // unless onLoadMore sets the flag again.
            loadingMore = false;
            
            if (listType == 2)
            {
                searchView.clearFocus();
            }
        }
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
        
        // Cancels the request in flight and drops search focus so the keyboard does not stay open.
        if (pendingRequest != null)
        {
            pendingRequest.cancel();
        }
        if (searchView != null)
        {
            searchView.clearFocus();
        }
    }
    
    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);

        // While browsing, the field keeps focus for typing; while search results are shown, focus
        // is cleared so the keyboard closes.
        if (listType != 2) {
            searchView.requestFocus();
        } else {
            searchView.clearFocus();
        }

        // Hides two menu items, if they exist, while this screen is shown.
        MenuItem mOption = menu.findItem(OrderViewIds.hiddenMenuItemPrimary);
        if (mOption != null) {
            mOption.setVisible(false);
        }

        mOption = menu.findItem(OrderViewIds.hiddenMenuItemSecondary);
        if (mOption != null) {
            mOption.setVisible(false);
        }
    }
    
    @Override
    protected void onRefresh()
    {
        super.onRefresh();
        // A refresh always reloads page 1 of the current mode.
        loadingMore = false;
        loadMeds();
    }
    
    @Override
    public void onResume()
    {
        // Each resume hides the allergy display on the parent container and reloads page 1 in the
        // mode used last.
        super.onResume();
        
        ((MedicationsContainerFragment) getParentFragment()).setAllergyVisible(false);
        loadMeds();
    }
    
    @Override
    public void onSaveInstanceStateSecure(Bundle outState)
    {
        // Only the term and the mode survive recreation; the lists and paging are rebuilt by
        // reloading.
        outState.putString("SearchTerm", searchTerm);
        outState.putInt("ListType", listType);
    }
    
    @Override
    public ListAdapter createAdapter()
    {
        // A new CompositeAdapter is built on a first page so that stale sections disappear. On
        // later pages an existing section is only notified, not added again.
        if (medAdapter == null || pageIndex == 1)
        {
            medAdapter = new CompositeAdapter(getActivity());
        }
        if (searchResults != null && searchResults.size() > 0)
        {
            if(medAdapter.hasSection(getString(OrderResourceIds.preferredMedsSection))) {
                medAdapter.notifyDataSetChanged();
            } else {
                MedicationListAdapter2 standardAdapter =
                        new MedicationListAdapter2(getActivity(), searchResults, this, this.getEpicConnection().getServerInfo());
                medAdapter.addSection(getString(OrderResourceIds.preferredMedsSection), standardAdapter);
            }
        }
        // The other-meds section appears only in search mode, and only when some results had no
        // preference flag.
        if (listType == 2 && prefMeds != null && prefMeds.size() > 0)
        {
            if(medAdapter.hasSection(getString(OrderResourceIds.otherMedsSection))) {
                medAdapter.notifyDataSetChanged();
            } else {
                MedicationListAdapter2 prefAdapter =
                        new MedicationListAdapter2(getActivity(), prefMeds, this, this.getEpicConnection().getServerInfo());
                medAdapter.addSection(getString(OrderResourceIds.otherMedsSection), prefAdapter);
            }
        }
        return medAdapter;
    }
}
