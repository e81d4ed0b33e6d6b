/*
 * Base fragment that shows sections of loaded items in a RecyclerView and switches between
 * loading, content and empty views. Subclasses supply loadSection, the inner adapter, an item
 * sorter and the empty message, and report results through putItems or addItems. updateContent
 * draws only once every section has a non-null item set, and it re-filters all items with the
 * current filters on each pass. Loaded items, per-section status and filters survive recreation
 * through the saved state, while the section list and title are read from the arguments that
 * newArguments builds. A refresh clears every loaded section and reloads each one, and the filter
 * menu item reflects whether filters exist, can apply and are selected.
 */
package app.clinical.results;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.clinical.reviewlist.IconIds;
import app.clinical.reviewlist.LayoutIds;
import app.clinical.reviewlist.MenuIds;
import app.clinical.reviewlist.ResultsIds;
import app.clinical.reviewlist.ResultsStrings;
import app.clinical.reviewlist.SectionAdapter;
import app.clinical.review.model.FilterableSection;
import app.clinical.review.model.SectionStatus;
import com.brivitra.clinical.clinicalreview.view.adapter.SectionedAdapter;
import com.brivitra.communication.CommandError;
import com.brivitra.haiku.android.infrastructure.activities.FilterActivity;
import com.brivitra.haiku.android.infrastructure.activities.FilterCategories;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.google.android.material.snackbar.Snackbar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Section and Item must be Serializable because the section list and the maps keyed by section go
 * into Bundles. sortAndFilter also puts sections in a TreeMap, so their natural ordering decides
 * the display order.
 */
public abstract class SectionListFragment<Section extends FilterableSection & Serializable, Item extends Serializable> extends HaikuFragment {
    /**
     * showState makes exactly one of these views visible and hides the rest.
     */
    private enum ViewState {
        Loading,
        Content,
        Empty
    }

    /**
     * save records items against the filters when saveItems runs, and filter returns the part of
     * one section's items that passes the filters on each update.
     */
    public static interface ItemSorter<T> {
        void save(FilterCategories filters, Iterable<? extends T> items);
        List<T> filter(List<T> items, FilterCategories filters);
    }

    private SectionAdapter<Section, Item> adapter;
    private ArrayList<Section> sections;
    private FilterCategories filters;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;

    private Snackbar snackbar;

    /**
     * Items per section, in arrival order. A null or absent entry means the section has not
     * reported yet, which stops updateContent from drawing and makes onResume reload.
     */
    private final HashMap<Section, LinkedHashSet<Item>> loadedItems = new HashMap<>();
    /**
     * Per-section status built from the canLoadMore flag and an item count. hasNoContent treats a
     * status whose flag is set as content even when the section has no items.
     */
    private final HashMap<Section, SectionStatus> sectionData = new HashMap<>();
    /**
     * Filled in onCreateView and cleared in onDestroyView, so showState and updateContent only
     * work while the view exists.
     */
    private final Map<ViewState, View> viewsByState = new EnumMap<>(ViewState.class);

    @Override
    protected boolean getSupportsRefresh() {
        return true;
    }

    protected abstract void loadSection(Section section);
    protected abstract SectionedAdapter<Section, Item> createAdapter();
    protected abstract ItemSorter<Item> getItemSorter();
    protected abstract CharSequence getEmptyMessage();

    /**
     * By default there is no banner. A subclass that returns a category gets a warning header row
     * in the adapter.
     */
    public ReviewCategory getBanner() {
        return null;
    }

    /**
     * Builds the arguments that onCreateSecure reads back, so the keys here must match the ones
     * used there. The array is copied into an ArrayList so it can be stored as a single
     * Serializable.
     */
    public static <S extends Serializable> Bundle newArguments(CharSequence title, S[] sections, FilterCategories filters) {
        Bundle args = new Bundle();
        args.putCharSequence("title", title);
        args.putParcelable("FiltersCategories", filters);
        ArrayList<S> sectionList = new ArrayList<S>(Arrays.asList(sections));
        args.putSerializable("Sections", sectionList);
        return args;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.sectionList, container, false);

        recyclerView = view.findViewById(ResultsIds.recyclerView);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        View progressBar = view.findViewById(ResultsIds.progressBar);
        TextView empty = view.findViewById(ResultsIds.emptyText);
        empty.setText(getEmptyMessage());

        // Maps each state to its view so showState can toggle the three views by state.
        viewsByState.put(ViewState.Content, recyclerView);
        viewsByState.put(ViewState.Loading, progressBar);
        viewsByState.put(ViewState.Empty, empty);

        return view;
    }

    @Override
    public void onCreateSecure(Bundle savedInstanceState) {
        super.onCreateSecure(savedInstanceState);

        // On recreation, the loaded items, section status and current filters come from the saved
        // state, so no reload is needed. Filters are read from the arguments only on first
        // creation, because the user may have changed them since.
        if (savedInstanceState != null) {
            loadedItems.clear();
            loadedItems.putAll((HashMap<Section, LinkedHashSet<Item>>) savedInstanceState.getSerializable("LoadedItems"));
            sectionData.clear();
            sectionData.putAll((HashMap<Section, SectionStatus>) savedInstanceState.getSerializable("SectionData"));
            filters = savedInstanceState.getParcelable("FiltersCategories");
        } else {
            Bundle args = getSecureArguments();
            filters = args.getParcelable("FiltersCategories");
        }

        // The section list and title always come from the arguments. This class never changes
        // them, so they are not saved with the instance state.
        Bundle args = getSecureArguments();
        sections = (ArrayList<Section>)args.getSerializable("Sections");
        setTitle(args.getCharSequence("title"));
    }

    @Override
    protected void onSaveInstanceStateSecure(Bundle outState) {
        super.onSaveInstanceStateSecure(outState);
        outState.putSerializable("LoadedItems", loadedItems);
        outState.putSerializable("SectionData", sectionData);
        outState.putParcelable("FiltersCategories", filters);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // sections is nulled here, so onResume, onRefresh and updateContent cannot run after this
        // point.
        sections = null;
        filters = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references. A later view gets a fresh adapter, because updateContent
        // creates one whenever adapter is null.
        viewsByState.clear();
        recyclerView = null;
        layoutManager = null;
        adapter = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads when a refresh was deferred or when any section is still missing. Otherwise it
        // only redraws the cached items, which also applies any filters replaced in
        // onActivityResult.
        if (refreshPending || !allSectionsLoaded())
            onRefresh();
        else
            updateContent();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(MenuIds.menuResource, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ResultsIds.filterMenuItem) {
            // Request code 0 is the one onActivityResult matches to read back the chosen filters.
            startActivityForResult(FilterActivity.newIntent(getContext(), filters), 0);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    // Set when a refresh is requested while the fragment is not resumed; onResume then refreshes.
    private boolean refreshPending = false;

    /**
     * When the fragment is resumed, this scrolls to the top and reloads at once. Otherwise it only
     * marks the refresh so onResume performs it; layoutManager is null outside the view's
     * lifetime.
     */
    public void refresh() {
        if (isResumed()) {
            layoutManager.scrollToPosition(0);
            onRefresh();
        } else {
            refreshPending = true;
        }
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();

        // Clearing both maps first makes allSectionsLoaded false, so updateContent returns early
        // until every section has reported again.
        loadedItems.clear();
        sectionData.clear();
        showState(ViewState.Loading);

        // Load order does not decide display order, which comes from the TreeMap in sortAndFilter.
        for (Section section : sections)
            loadSection(section);

        refreshPending = false;
    }

    @Override
    public void onStop() {
        super.onStop();

        // The error snackbar is indefinite, so it would otherwise stay after the fragment leaves
        // the screen.
        if (snackbar != null) {
            snackbar.dismiss();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem filterItem = menu.findItem(ResultsIds.filterMenuItem);
        // There are three cases. With no filter categories, the item is hidden. With categories
        // but no non-empty filterable section, it is disabled and its icon set to half alpha (0x80
        // of 0xFF). Otherwise it is enabled with full alpha, and the active icon shows when a
        // selection exists.
        if (filterItem != null)
            if (filters == null || filters.isEmpty()) {
                filterItem.setVisible(false);
            } else if (hasNoFilterableItems()) {
                filterItem.setEnabled(false);
                filterItem.getIcon().setAlpha(0x80);
            } else {
                if (filters != null && filters.hasSelection())
                    filterItem.setIcon(IconIds.filterActive);
                else
                    filterItem.setIcon(IconIds.filterInactive);
                filterItem.getIcon().setAlpha(0xFF);
                filterItem.setEnabled(true);
                filterItem.setVisible(true);
            }
    }

    /**
     * Returns true when no filterable section has at least one loaded item, including before
     * anything has loaded, when loadedItems is empty.
     */
    private boolean hasNoFilterableItems() {
        for (Map.Entry<Section, LinkedHashSet<Item>> section : loadedItems.entrySet()) {
            if (section.getKey().isFilterable() && !(section.getValue() == null || section.getValue().isEmpty()))
                return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request 0 is handled. Filters are replaced only when the
        // activity reports a change, and the list is redrawn by the onResume that follows, not
        // here.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            Bundle extras = data.getExtras();
            if (extras.getBoolean("filtersChanged", false)) {
                filters = extras.getParcelable("FiltersCategories");
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A section counts as loaded once it has a non-null entry, even if that set is empty.
     */
    private boolean allSectionsLoaded() {
        for (Section section : sections) {
            if (!loadedItems.containsKey(section) || loadedItems.get(section) == null)
                return false;
        }
        return true;
    }

    private void showState(ViewState state) {
        for (Map.Entry<ViewState, View> entry : viewsByState.entrySet()) {
            int visibility = (entry.getKey() == state) ? View.VISIBLE : View.GONE;
            entry.getValue().setVisibility(visibility);
        }
    }

    /**
     * Content exists when any section has items or has a status whose flag is set. A section with
     * zero items but a set flag therefore shows the list instead of the empty text. An empty map
     * returns true.
     */
    private boolean hasNoContent() {
        for (Map.Entry<Section, LinkedHashSet<Item>> entry : loadedItems.entrySet()) {
            if (entry.getValue() != null && !entry.getValue().isEmpty())
                return false;
            SectionStatus status = sectionData.get(entry.getKey());
            if (status != null && status.flag)
                return false;
        }
        return true;
    }

    /**
     * Each section's set is copied into a new list before filtering, so changes the sorter makes
     * to the list do not reach loadedItems. The TreeMap hands the adapter the sections in their
     * natural order.
     */
    private static <S, I> TreeMap<S, List<? extends I>> sortAndFilter(Map<S, LinkedHashSet<I>> items, FilterCategories filters, ItemSorter<I> sorter) {
        TreeMap<S, List<? extends I>> sections = new TreeMap<>();
        for (Map.Entry<S, LinkedHashSet<I>> section : items.entrySet()) {
            List<I> filtered = sorter.filter(new ArrayList<I>(section.getValue()), filters);
            sections.put(section.getKey(), filtered);
        }
        return sections;
    }

    protected void updateContent() {
        // Returns without drawing while any section lacks an entry, so partial results never
        // replace the loading indicator.
        for (Section section : sections) {
            if (loadedItems.get(section) == null)
                return;
        }

        if (snackbar != null) {
            snackbar.dismiss();
        }

        // With no content, the empty text replaces the list and the options menu is left as it is.
        if (hasNoContent()) {
            TextView emptyResultsView = (TextView) viewsByState.get(ViewState.Empty);
            emptyResultsView.setText(getEmptyMessage());
            showState(ViewState.Empty);
        } else {
            ReviewCategory banner = getBanner();
            // The adapter is created once per view and attached to that view's RecyclerView, and
            // later updates reuse it.
            if (adapter == null) {
                adapter = new SectionAdapter<>(createAdapter(), banner);
                recyclerView.setAdapter(adapter);
            }

            // Filtering runs again over all loaded items on every update, so filter changes take
            // effect without a reload.
            adapter.updateSections(sortAndFilter(loadedItems, filters, getItemSorter()), sectionData, banner);
            adapter.notifyDataSetChanged();

            showState(ViewState.Content);

            // Invalidating the menu reruns onPrepareOptionsMenu, whose filter item depends on the
            // items just shown.
            ActivityCompat.invalidateOptionsMenu(getActivity());
        }
    }

    protected LinkedHashSet<Item> getLoadedItems(Section section) {
        return loadedItems.get(section);
    }

    protected final List<Section> getSections() {
        return sections;
    }

    /**
     * Replaces a section's items. The status count uses items.size() before duplicates collapse:
     * three items with one repeat give a set of two but a count of three.
     */
    protected final void putItems(Section section, Collection<? extends Item> items, boolean canLoadMore) {
        loadedItems.put(section, new LinkedHashSet<>(items));
        sectionData.put(section, new SectionStatus(canLoadMore, items.size()));
    }

    /**
     * Appends to a section and creates its set if absent. The count is the merged set's size, so
     * repeats are not counted, and the result is false when every item was already present.
     */
    protected final boolean addItems(Section section, Collection<? extends Item> items, boolean canLoadMore) {
        if (!loadedItems.containsKey(section))
            loadedItems.put(section, new LinkedHashSet<Item>());

        boolean added = loadedItems.get(section).addAll(items);
        sectionData.put(section, new SectionStatus(canLoadMore, loadedItems.get(section).size()));
        return added;
    }

    /**
     * Lets the sorter record the items with the current filters, then invalidates the menu so the
     * filter icon can update.
     */
    protected final void saveItems(Iterable<? extends Item> items) {
        getItemSorter().save(filters, items);
        ActivityCompat.invalidateOptionsMenu(getActivity());
    }

    /**
     * The snackbar is kept so onStop and updateContent can dismiss it. Being indefinite, it stays
     * until then, and its action runs retryCommand.
     */
    protected void showErrorSnackbar(CommandError error, View.OnClickListener retryCommand) {
        snackbar = getHaikuActivity().showWithAction(getString(ResultsStrings.loadError), Snackbar.LENGTH_INDEFINITE,
                getString(ResultsStrings.retry), retryCommand);
    }
}
