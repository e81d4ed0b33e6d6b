/*
 * Lets the user search a patient's pharmacies by term and pharmacy type, page through the results,
 * and save the chosen pharmacy to an order session. A submitted query or a type chosen in the menu
 * goes through submitSearch to loadPharmacies. That sends a SearchPharmacies command, and its
 * reply goes to showResults, which sorts the pharmacies into PharmacyCategories and rebuilds the
 * adapter's sections. While the server reports more results, scrolling to the end asks for the
 * next page in LoadMore mode. Selecting a pharmacy updates the association orders and then either
 * hands a SavePharmacies request to the host or sends SavePharmacies or SavePharmacy, depending on
 * the server version. The search term, type, results and paging flag are saved in
 * onSaveInstanceState and restored in onCreate.
 */
package com.brivitra.clinical.orders.pharmacy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.clinical.orders.DrawableIds;
import com.brivitra.clinical.orders.LayoutIds2;
import com.brivitra.clinical.orders.MenuIds;
import com.brivitra.clinical.orders.OrderResourceIds;
import com.brivitra.clinical.orders.OrderViewIds;
import com.brivitra.clinical.orders.command.SavePharmacies;
import com.brivitra.clinical.orders.command.SavePharmacy;
import com.brivitra.clinical.orders.command.SearchPharmacies;
import com.brivitra.clinical.orders.model.Pharmacy;
import com.brivitra.clinical.orders.model.PharmacyType;
import com.brivitra.clinical.orders.model.PharmacyTypesMap;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandListener;
import com.brivitra.communication.CommandOwner;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.view.Windows1252InputFilter;
import com.brivitra.haiku.android.util.BundleUtils;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.model.orderentry.AssociationOrder;
import com.brivitra.util.ValueHolder;
import com.google.android.material.snackbar.Snackbar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.SortedMap;
import java.util.TreeMap;

public class PharmacySearchFragment extends HaikuFragment implements PharmacySelectionListener
{
    /**
     * Page size sent with every search request, for both new searches and load-more requests.
     */
    private static final int DEFAULT_RESULT_COUNT = 25;

    /** The menu group of the pharmacy type items. */
    private static final int MENU_GROUP_PHARMACY_ID = 8;
    /** The item id of the pharmacy type sub menu; the type items follow it. */
    private static final int PHARMACY_ALL_ITEM_ID = 9;
    /** The order of the pharmacy type sub menu. */
    private static final int MENU_GROUP_FILTERS_ORDER = 100;

    /** The argument key for the parent patient's id. */
    private static final String ARG_PATIENT_ID = "PatientID";
    /** The argument key for the available pharmacy types for this search. */
    private static final String ARG_PHARMACY_TYPES = "PharmacyTypes";
    /** The argument key for the order session. */
    private static final String ARG_ORDER_SESSION = "OrderSession";
    /** The argument key for the associated orders with this pharmacy. */
    private static final String ARG_ASSOCIATION_ORDERS = "AssociationOrders";
    /** The argument key for if the pharmacies are saved elsewhere. */
    private static final String ARG_EXTERNAL_SAVE = "ExternalSave";
    /** The argument key for the default pharmacy type. */
    private static final String ARG_DEFAULT_TYPE = "DefaultPharmacyType";
    /** The argument key for if pharmacy type search is enabled. */
    private static final String ARG_IS_TYPE_SEARCH_ENABLED = "TypeSearchEnabled";

    /** The save instance state key for the last searched text. */
    private static final String RESTORE_SEARCH_TEXT = "CurrentSearchTerm";
    /** The save instance state key for the selected pharmacy type. */
    private static final String RESTORE_SELECTED_PHARMACY = "SelectedPharmacy";
    /** The save instance state key for the categorized search results. */
    private static final String RESTORE_SEARCH_RESULTS = "CategorizedPharmacies";
    /** The save instance state key for if the initial or paging search is running. */
    private static final String RESTORE_IS_SEARCHING = "IsRunningSearch";
    /** The save instance state key for if the list should continue paging. */
    private static final String RESTORE_HAS_MORE = "HasMoreToLoad";

    // Data
    private List<PharmacyType> pharmacyTypes;
    /**
     * The last submitted query text. submitSearch compares it with the search view's query to skip
     * repeated searches.
     */
    private String searchTerm;
    private PharmacyType selectedType;
    private String patientId;
    private String orderSession;
    private boolean typeSearchEnabled;
    private boolean externalSave;
    /**
     * Passed to the adapter as canSave, so item rows offer saving only on servers at 8.4 or later.
     */
    private boolean serverAtLeast84;
    /**
     * The type used by the most recent loadPharmacies call. submitSearch compares it with
     * selectedType by reference.
     */
    private PharmacyType lastSearchType;

    /**
     * Each order has its associations replaced when a pharmacy is selected, and the array is sent
     * with SavePharmacies requests.
     */
    private AssociationOrder[] associationOrders;

    // UI
    private PharmacySearchAdapter adapter;
    /**
     * Its selected flag mirrors hasMoreResults and gates load-more paging in the scroll listener.
     */
    private PharmacySearchAdapter.ListBinder binder;
    private RecyclerView recyclerView;
    private SubMenu typeSubMenu;
    private View progressView;
    private Snackbar snackbar;

    /**
     * Found in the fragment hierarchy on attach and cleared on detach. The save paths call it
     * after a save finishes or to save externally.
     */
    private PharmacySearchHost presenter;
    private SearchView searchView;

    // Mutable State
    private PharmacyCategories categories;
    /**
     * True from the start of loadPharmacies until the command's didFinish, which stops the scroll
     * listener from starting overlapping page loads.
     */
    private boolean isSearching;
    /**
     * Holds the "more" flag from the last response, so paging can resume after the fragment is
     * recreated.
     */
    private boolean hasMoreResults;

    public PharmacySearchFragment()
    {
        // Required empty public constructor
    }

    /**
     * Creates a new instance of the {@link PharmacySearchFragment} class.
     * @param patientId The parent patient's identifier.
     * @param typeSearchEnabled Whether pharmacy type search is enabled.
     * @param orderAssociations The order associations for this search.
     * @param isExternal If the pharmacies are saved elsewhere
     * @param defaultPharmacyType The ID for the default pharmacy type.
     * @return A fragment arguments bundle populated with all of the parameters.
     */
    public static Bundle newArguments(
            String patientId,
            String orderSession,
            boolean typeSearchEnabled,
            ArrayList<PharmacyType> pharmacyTypes,
            AssociationOrder[] orderAssociations,
            boolean isExternal,
            int defaultPharmacyType)
    {
        // onCreate reads every key back; pharmacyTypes is read again in onCreateOptionsMenu if the
        // field is still null. defaultPharmacyType is compared with PharmacyType.getID values, not
        // with list positions.
        Bundle bundle = new Bundle();
        bundle.putString(ARG_PATIENT_ID, patientId);
        bundle.putSerializable(ARG_PHARMACY_TYPES, pharmacyTypes);
        bundle.putBoolean(ARG_IS_TYPE_SEARCH_ENABLED, typeSearchEnabled);
        bundle.putString(ARG_ORDER_SESSION, orderSession);
        bundle.putSerializable(ARG_ASSOCIATION_ORDERS, orderAssociations);
        bundle.putBoolean(ARG_EXTERNAL_SAVE, isExternal);
        bundle.putInt((ARG_DEFAULT_TYPE), defaultPharmacyType);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle(OrderResourceIds.pharmacySearchTitle);

        // Load Arguments
        Bundle arguments = getArguments();
        // Assumes the arguments bundle was built by newArguments; without it getArguments returns
        // null.
        patientId = arguments.getString(ARG_PATIENT_ID);
        orderSession = arguments.getString(ARG_ORDER_SESSION);
        typeSearchEnabled = arguments.getBoolean(ARG_IS_TYPE_SEARCH_ENABLED);
        associationOrders = (AssociationOrder[])arguments.getSerializable(ARG_ASSOCIATION_ORDERS);
        pharmacyTypes = (List<PharmacyType>)BundleUtils.getSerializable(arguments, ARG_PHARMACY_TYPES);
        externalSave = arguments.getBoolean(ARG_EXTERNAL_SAVE);
        int defaultType = arguments.getInt(ARG_DEFAULT_TYPE);
        // Checked once per creation and then passed to the adapter as canSave in onViewCreated.
        serverAtLeast84 = getEpicSettings().getServerInfo().versionIsAtLeast("8.4");

        // Load Restored Data
        if (savedInstanceState != null)
        {
            searchTerm = savedInstanceState.getString(RESTORE_SEARCH_TEXT);
            selectedType = (PharmacyType)savedInstanceState.getSerializable(RESTORE_SELECTED_PHARMACY);
            categories = (PharmacyCategories)savedInstanceState.getSerializable(RESTORE_SEARCH_RESULTS);
            // Restoring hasMoreResults keeps paging state across recreation; the restored results
            // come from RESTORE_SEARCH_RESULTS. A request in flight does not reach this instance,
            // so isSearching starts false.
            isSearching = false;
            hasMoreResults = savedInstanceState.getBoolean(RESTORE_HAS_MORE, false);
        }
        else
        {
            searchTerm = "";
            // Picks the type whose ID equals the default ID; if several match, the last one wins,
            // and if none matches, selectedType stays null.
            for (PharmacyType type : pharmacyTypes)
            {
                if (type.getID() == defaultType)
                    selectedType = type;
            }
            categories = new PharmacyCategories();
            isSearching = false;
            hasMoreResults = false;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        firstLoadFinished = true;
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        // Runs before onCreate, so the host is available to every later callback until onDetach
        // clears it.
        this.presenter = FragmentUtils.findCallbackInHierarchy(this, PharmacySearchHost.class, false);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(MenuIds.pharmacyMenu, menu);

        // Reloads the types from the arguments if this runs before onCreate has set the field.
        if (pharmacyTypes == null)
            pharmacyTypes = (List<PharmacyType>)BundleUtils.getSerializable(getArguments(), ARG_PHARMACY_TYPES);

        // The submenu item itself takes ID 9; the type items added below take IDs from 10 upward.
        typeSubMenu = menu.addSubMenu(
                MENU_GROUP_PHARMACY_ID,
                PHARMACY_ALL_ITEM_ID,
                MENU_GROUP_FILTERS_ORDER,
                "Pharmacy Types");
        typeSubMenu.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        typeSubMenu.setIcon(DrawableIds.iconAll);

        // For three types the loop adds IDs 10, 11 and 12, with the post-increment giving indexes
        // 0, 1 and 2.
        int fragmentMenuId = 0;
        for (PharmacyType type : pharmacyTypes)
            typeSubMenu.add(MENU_GROUP_PHARMACY_ID, PHARMACY_ALL_ITEM_ID + fragmentMenuId++ + 1, 1, type.getName());

        // An exclusive checkable group, so checking one type item unchecks the others.
        typeSubMenu.setGroupCheckable(MENU_GROUP_PHARMACY_ID, true, true);

        MenuItem searchItem = menu.findItem(OrderViewIds.sinceInstance);
        searchView = (SearchView) searchItem.getActionView();
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.START;
        searchView.setLayoutParams(layoutParams);
        // The search field opens expanded. Collapsing it triggers a back press, and returning
        // false keeps the action view from collapsing itself.
        searchItem.expandActionView();
        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener()
        {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item)
            {
                getHostActivity().onBackPressed();
                return false;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item)
            {
                return true;
            }
        });

        SearchManager searchManager = (SearchManager)getHostActivity().getSystemService(Context.SEARCH_SERVICE);
        // Fails fast with this message if the search service is unavailable, before searchManager
        // is used below.
        Objects.requireNonNull(searchManager, "SearchManager system service is null.");

        // Configure the SearchView
        searchView.setGravity(Gravity.START);
        // selectedType must be set by this point, because the hint includes its name.
        searchView.setQueryHint(getString(OrderResourceIds.searchPharmacyTypeHint, selectedType.getName()));
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getHostActivity().getComponentName()));
        searchView.setVisibility(View.VISIBLE);

        EditText searchText = searchView.findViewById(OrderViewIds.searchSrcText);
        // Replaces any filters already on the query field with a Windows1252InputFilter.
        searchText.setFilters(new InputFilter[]{new Windows1252InputFilter(getContext())});

        // Only a submit starts a search; text changes are consumed without one, so typing alone
        // sends no requests.
        SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit(String query)
            {
                submitSearch();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText)
            {
                return true;
            }
        };

        // If we are restoring the fragment from state, make sure the checked menu item matches the saved state
        if (selectedType != null)
        {
            // Types are matched by ID, so position is the index of the type with the same ID as
            // selectedType.
            int position = 0;
            // Example: with types of IDs 1, 4 and 7 and a selected ID of 4, position ends at 1 and
            // the item looked up is ID 11.
            boolean positionFound = false;
            for(PharmacyType type: pharmacyTypes)
            {
                if(type.getID() == selectedType.getID())
                {
                    positionFound = true;
                    break;
                }
                else
                {
                    position++;
                }
            }

            if (!positionFound) {
                // If the saved pharmacy type was not originally in the Pharmacy Type list that was passed
                // into the fragment, then we will just default to the first option
                position = 0;
            }


            // Rebuilds the item ID with the same formula used when the items were added.
            MenuItem item = menu.findItem(PHARMACY_ALL_ITEM_ID + position + 1);
            // The icon is updated only when the check state changes here.
            if (!item.isChecked())
            {
                item.setChecked(true);
                updateTypeIcon();
            }
        }

        searchView.setOnQueryTextListener(queryTextListener);

        // Restore the search text
        if (searchTerm != null && !searchTerm.isEmpty())
        {
            searchView.setQuery(searchTerm, false);
        }

        if (!categories.isEmpty())
            // Don't show the keyboard if we have some results (i.e. the user came back from a detail view).
            searchView.clearFocus();

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without attaching; setContentView takes the view before the superclass builds
        // the returned view.
        ViewGroup contentView = (ViewGroup)inflater.inflate(LayoutIds2.pharmacyListLayout, container, false);
        setContentView(contentView);

        // Reinitialize the option menu
        Activity activity = getHostActivity();
        if (activity != null)
            activity.invalidateOptionsMenu();

        // Inflated but not attached; onViewCreated hands it to ListBinder as the loading view.
        progressView = inflater.inflate(LayoutIds2.progressLayout, contentView, false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();

        this.presenter = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle the pharmacy type menu items
        if (item.getGroupId() == MENU_GROUP_PHARMACY_ID)
        {
            // The submenu item (ID 9) fails this test, but it is still consumed because the branch
            // returns true. Example: item 12 maps to index 12 - 9 - 1 = 2.
            if (item.getItemId() >= PHARMACY_ALL_ITEM_ID + 1)
            {
                // selectedType is set before submitSearch, so a type change differs from
                // lastSearchType and starts a search even when the text has not changed.
                selectedType = pharmacyTypes.get(item.getItemId() - PHARMACY_ALL_ITEM_ID - 1);
                searchView.setQueryHint(getString(OrderResourceIds.searchPharmacyTypeHint, selectedType.getName()));
                adapter.setSelectedType(selectedType);
                updateTypeIcon();
                submitSearch();
                item.setChecked(true);
            }
            return true;
        }
        else
        {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();

        if (snackbar != null)
            snackbar.dismiss();

        // Clearing focus dismisses the keyboard when the screen pauses.
        searchView.clearFocus();
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu)
    {
        super.onPrepareOptionsMenu(menu);

        // Don't show the keyboard if results are already displayed
        if (!categories.isEmpty())
            searchView.clearFocus();

        MenuItem item = menu.findItem(OrderViewIds.hiddenMenuItem);
        if (item != null) {
            item.setVisible(false);
        }
    }

    @Override
    protected void onRefresh()
    {
        super.onRefresh();

        // A refresh repeats the current term and type as a new search, which replaces any pages
        // already loaded.
        loadPharmacies(SearchMode.NewSearch);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // categories is stored as a Serializable, so every stored Pharmacy must be serializable as
        // well.
        outState.putString(RESTORE_SEARCH_TEXT, searchTerm);
        outState.putSerializable(RESTORE_SEARCH_RESULTS, categories);
        outState.putSerializable(RESTORE_SELECTED_PHARMACY, selectedType);
        outState.putBoolean(RESTORE_IS_SEARCHING, isSearching);
        outState.putBoolean(RESTORE_HAS_MORE, hasMoreResults);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Built from the restored or empty categories, so a recreated view shows earlier results
        // without another request.
        SortedMap<PharmacySection, List<? extends Pharmacy>> sectionMap = PharmacySearchAdapter.buildSections(
                categories.getCategory(PharmacySection.SearchResults),
                categories.getCategory(PharmacySection.MailOrder));

        // typeSearchEnabled becomes the rows' canSelect flag and serverAtLeast84 becomes canSave.
        adapter = new PharmacySearchAdapter(sectionMap, false, selectedType, typeSearchEnabled, serverAtLeast84, this);

        binder = new PharmacySearchAdapter.ListBinder(adapter, progressView);
        // Restores paging: with a true flag, scrolling to the end loads the next page.
        binder.setSelected(hasMoreResults);

        recyclerView = (RecyclerView)view.findViewById(OrderViewIds.pharmacyList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(binder);

        boolean isEmpty = !adapter.hasItems();
        recyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                // Only downward scrolls can trigger paging.
                if (dy > 0)
                {
                    if (binder.isSelected())
                    {
                        LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();

                        int visibleItemCount = layoutManager.getChildCount();
                        int totalItemCount = layoutManager.getItemCount();
                        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                        // Example: 5 visible rows starting at position 20 with 25 rows in total
                        // gives 20 + 5 >= 25, so the next page loads. isSearching stops a second
                        // request while one is running.
                        if (!isSearching && (visibleItemCount + firstVisibleItem) >= totalItemCount)
                        {
                            // We're close enough to the end of the list to load more.
                            loadPharmacies(SearchMode.LoadMore);
                        }
                    }
                }
            }
        });
    }

    private void updateTypeIcon()
    {
        // Update Pharmacy Type Icon
        if (selectedType.getID() == PharmacyTypesMap.All.getID())
        {
            typeSubMenu.setIcon(DrawableIds.iconAll);
        }
        else
        {
            typeSubMenu.setIcon(DrawableIds.iconType);
        }
    }

    @SuppressLint("Range")
    private void showLoadError()
    {
        String errorText = "Failed to load pharmacies.";
        // Used only for failed load-more requests. Retry runs a new search, which clears the pages
        // already loaded.
        snackbar = getHaikuActivity().showWithAction(errorText, Snackbar.LENGTH_INDEFINITE, "Retry", new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                loadPharmacies(SearchMode.NewSearch);
            }
        });
    }

    private void loadPharmacies(final SearchMode searchMode)
    {
        if (snackbar != null)
            snackbar.dismiss();

        // isSearching is set before the request is sent. The progress bar is shown only for new
        // searches, so paging keeps the list on screen.
        isSearching = true;
        if (searchMode == SearchMode.NewSearch)
            showProgressBar();
        // Recorded when the request is sent, so submitSearch sees this type as already searched.
        lastSearchType = selectedType;

        // Build the request
        SearchPharmacies.Request request = new SearchPharmacies.Request();
        request.setPatientID(patientId);
        request.setTerm(searchTerm);
        // Sends 1 for a new search and 0 for load more, using SearchMode.getValue.
        request.setNewSearch(searchMode.getValue());
        request.setType(selectedType.getID());
        request.setCount(DEFAULT_RESULT_COUNT);

        Command<SearchPharmacies.Request, SearchPharmacies.Response> command;
        command = new Command<>(getEpicConnection(), "Epic.Mobile.OrderEntry.SearchPharmacies", request, SearchPharmacies.Response.class);
        // The result is delivered to the target fragment passed to didFinish, and the code uses
        // target rather than this.
        command.beginExecute(this, new TypedCommandDelegate<SearchPharmacies.Request, SearchPharmacies.Response, PharmacySearchFragment>()
        {
            @Override
            public void didFinish(PharmacySearchFragment target, Command<SearchPharmacies.Request, SearchPharmacies.Response> command)
            {
                target.isSearching = false;
                // The mode comes from the finished request, so each reply is handled in the mode
                // that was actually sent.
                int mode = command.getRequest().getNewSearch();
                if (command.hasError())
                {
                    // A failed new search goes to showError, while a failed page load shows a
                    // snackbar with a retry action.
                    if(mode == SearchMode.NewSearch.getValue())
                    {
                        target.showError(command.getError());
                    }
                    else
                    {
                        target.showLoadError();
                    }
                }
                else
                {
                    Pharmacy[] pharmacies = command.getResponse().getPharmacies();
                    target.showResults(Arrays.asList(pharmacies), command.getResponse().getMore(), command.getRequest().getNewSearch());
                }
            }
        });
    }

    private void showResults(List<Pharmacy> searchResults, boolean hasMore, int mode)
    {
        recyclerView.setVisibility(View.VISIBLE);
        // A new search replaces all results; a load-more reply is appended to the existing
        // categories.
        if(mode == SearchMode.NewSearch.getValue())
            categories.clear();
        categories.categorize(searchResults);

        SortedMap<PharmacySection, List<? extends Pharmacy>> sections = PharmacySearchAdapter.buildSections(
                categories.getCategory(PharmacySection.SearchResults),
                categories.getCategory(PharmacySection.MailOrder));

        // Sections are rebuilt from the category lists, and notifyDataSetChanged is called on the
        // binder that wraps the adapter.
        adapter.setSections(sections);
        binder.setSelected(hasMore);
        binder.notifyDataSetChanged();

        hasMoreResults = hasMore;
        showContent();
    }

    private void submitSearch()
    {
        // contentEquals compares the text with the query as a CharSequence. The type check uses
        // reference equality against the type last sent.
        if (searchTerm.contentEquals(searchView.getQuery()) && selectedType == lastSearchType)
        {
            // nothing has changed
            return;
        }

        // Updated even when empty, so a later empty submit with the same type returns early
        // without another toast.
        searchTerm = searchView.getQuery().toString();

        // An empty term only shows the toast; the check below then skips the search.
        if (searchTerm.isEmpty()) {
            // Alert user to enter a search term
            Toast.makeText(getContext(), getContext().getString(OrderResourceIds.emptySearchTermMessage), Toast.LENGTH_SHORT).show();
        }

        if (!TextUtils.isEmpty(searchTerm)) {
            searchView.clearFocus();
            firstLoadFinished = false;
            loadPharmacies(SearchMode.NewSearch);
        }
    }

    @Override
    public void onPharmacySelected(Pharmacy pharmacy)
    {
        // Without an order session there is nothing to save to, so selection is ignored.
        if(orderSession == null)
            return;

        // Each association order is overwritten to hold only the selected pharmacy's ID, before
        // any save path runs.
        for (AssociationOrder order : associationOrders)
        {
            order.setAssociations(new String[] { pharmacy.getPhrID() } );
        }

        if(externalSave)
        {
            // The pharmacy is saved elsewhere, so hand the request to the host
            presenter.saveExternally(buildSavePharmaciesRequest(pharmacy), pharmacy);
        }
        else
        {
            // Servers at 8.3 or later save through SavePharmacies, which includes the association
            // orders. Older servers get SavePharmacy with only the session and pharmacy ID.
            if(getEpicConnection().getServerInfo().versionIsAtLeast("8.3"))
                savePharmacyList(pharmacy);
            else
                saveSinglePharmacy(pharmacy);
        }
    }

    private void saveSinglePharmacy(final Pharmacy pharmacy)
    {
        SavePharmacy.Request request = new SavePharmacy.Request();
        request.setOrderSession(orderSession);
        request.setPharmacyID(pharmacy.getPhrID());
        request.setReturnFullAlertText(false);

        Command<SavePharmacy.Request, SavePharmacy.Response> command = new Command<>(getEpicConnection(),
                "Epic.Mobile.OrderEntry.SavePharmacy",
                request,
                SavePharmacy.Response.class);

        command.beginExecuteWithDelegate(this, new CommandListener<SavePharmacy.Request, SavePharmacy.Response>()
        {
            @Override
            public void commandDidFinish(CommandOwner caller, Command<? extends SavePharmacy.Request, ? extends SavePharmacy.Response> command)
            {
                if(command.hasError())
                {
                    // Uses the error's localized message, or the generic save-failed string when
                    // that message is null.
                    String error = command.getError().getLocalizedMessage() != null ? command.getError().getLocalizedMessage()
                            : getString(OrderResourceIds.pharmacySaveFailed);
                    Toast.makeText(getHostActivity(), error, Toast.LENGTH_LONG).show();
                }
                else
                {
                    SavePharmacy.Response response = command.getResponse();
                    // A successful reply is passed to the host, which decides how to show any
                    // reported save errors.
                    presenter.showSaveErrors(pharmacy, response.getNodesWithERXErrors(), response.getErrorMessage(), true);
                }
            }
        });
    }

    private void savePharmacyList(final Pharmacy pharmacy)
    {
        SavePharmacies.Request request = buildSavePharmaciesRequest(pharmacy);
        Command<SavePharmacies.Request, SavePharmacies.Response> command = new Command<>(getEpicConnection(),
                "Epic.Mobile.OrderEntry.SavePharmacies", request, SavePharmacies.Response.class);

        command.beginExecuteWithDelegate(this, new CommandListener<SavePharmacies.Request, SavePharmacies.Response>()
        {
            @Override
            public void commandDidFinish(CommandOwner caller, Command<? extends SavePharmacies.Request, ? extends SavePharmacies.Response> command)
            {
                if(command.hasError())
                {
                    // Same error handling as saveSinglePharmacy: the localized message if present,
                    // otherwise the save-failed string.
                    String error = command.getError().getLocalizedMessage() != null ? command.getError().getLocalizedMessage()
                            : getString(OrderResourceIds.pharmacySaveFailed);
                    Toast.makeText(getHostActivity(), error, Toast.LENGTH_LONG).show();
                }
                else
                {
                    SavePharmacies.Response response = command.getResponse();
                    presenter.showSaveErrors(pharmacy, response.getNodesWithERXErrors(), response.getErrorMessage(), true);
                }
            }
        });
    }

    private SavePharmacies.Request buildSavePharmaciesRequest(Pharmacy pharmacy)
    {
        return new SavePharmacies.Request(orderSession, pharmacy.getPhrID(), false, associationOrders);
    }

    /**
     * The integer value goes into the request's newSearch field and is read back from the request
     * in didFinish.
     */
    private enum SearchMode implements ValueHolder<Integer>
    {
        NewSearch(1),
        LoadMore(0);

        private final int _value;

        SearchMode(int val)
        {
            _value = val;
        }

        @Override
        public Integer getValue()
        {
            return _value;
        }
    }

    /**
     * Groups loaded pharmacies by section. It is Serializable so the whole result set can be
     * stored in the saved instance state.
     */
    private static final class PharmacyCategories implements Serializable
    {
        private final TreeMap<PharmacySection, ArrayList<Pharmacy>> byCategory;

        PharmacyCategories() {
            byCategory = new TreeMap<>();
        }

        private void categorize(Collection<Pharmacy> menuItems)
        {
            if(menuItems == null)
                return;

            for (Pharmacy pharmacy : menuItems)
            {
                // Mail-order pharmacies go to MailOrder and all others to SearchResults, keeping
                // their order within each section.
                PharmacySection section = pharmacy.isMailOrder() ? PharmacySection.MailOrder : PharmacySection.SearchResults;
                add(section, pharmacy);
            }
        }

        private void clear()
        {
            byCategory.clear();
        }

        private List<Pharmacy> getCategory(PharmacySection category)
        {
            // Returns a read-only view of the stored list, or an empty list when the section has
            // no entry.
            return Collections.unmodifiableList(byCategory.containsKey(category) ? byCategory.get(category) : new ArrayList<>());
        }

        private boolean isEmpty()
        {
            // Returns true when there are no lists or when every list is empty.
            for (ArrayList<Pharmacy> list : byCategory.values())
            {
                if (!list.isEmpty())
                    return false;
            }

            return true;
        }

        private void add(PharmacySection category, Pharmacy pharmacy)
        {
            // Creates a section's list the first time a pharmacy is added to it; clear removes
            // these lists, so a new search starts over.
            if (!byCategory.containsKey(category))
                byCategory.put(category, new ArrayList<>());
            byCategory.get(category).add(pharmacy);
        }
    }
}
