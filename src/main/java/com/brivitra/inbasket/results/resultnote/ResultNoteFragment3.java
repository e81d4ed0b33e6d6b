/*
 * Shows the orders that can go with a result note as a checkable list, with a count label and a
 * popup menu offering select all, select eligible and deselect all. The orders arrive as a
 * serialized list in the fragment arguments and are read in onCreate. In onActivityCreated they
 * become ResultNoteOrder rows and the adapter is built. A SelectedOrders array, indexed like
 * resultNoteOrders and shared with the adapter, holds the selection. Every path that changes an
 * entry also adjusts selectedCount, and both are saved in onSaveInstanceState and restored in
 * onCreate.
 */
package com.brivitra.inbasket.results.resultnote;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.brivitra.haiku.android.util.ListViewUtils;
import com.brivitra.haiku.android.util.AccessibilityUtils;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.inbasket.results.resultnote.model.LoadResultNoteSettings;
import com.brivitra.inbasket.results.resultnote.model.ResultNoteOrder;
import com.brivitra.inbasket.results.resultnote.model.SelectedOrders;
import com.brivitra.inbasket.ViewIds;
import com.brivitra.inbasket.LayoutIds2;
import com.brivitra.inbasket.MenuIds;
import com.brivitra.inbasket.StringIds;

import java.util.ArrayList;
import java.util.Arrays;

public class ResultNoteFragment3 extends HaikuFragment {

    /**
     * Modes that the popup menu passes to applySelectionMode.
     */
    private static int MODE_SELECT_ALL = 1;
    private static int MODE_SELECT_ELIGIBLE = 2;
    private static int MODE_DESELECT_ALL = 3;

    private ListView listView;
    private int selectedCount = 0;
    private String defaultOrders = "";
    /**
     * Orders from the arguments; index i here matches index i in selectedOrders and in the
     * adapter's list.
     */
    private LoadResultNoteSettings.ResultNoteOrder[] resultNoteOrders;
    private SelectedOrders selectedOrders;
    private TextView countLabel;
    /**
     * Set in onActivityCreated when any order has a selectable status. When it is false, Select
     * eligible never shows.
     */
    private boolean hasSelectableOrders = false;

    /**
     * "1" selects every order and "3" selects only orders with a selectable status. Any other
     * value leaves all of them unselected. The count is reset here before it is added to.
     */
    private void initSelection() {
        // A new array replaces any earlier selection, so calling this discards restored state.
        selectedOrders = new SelectedOrders(resultNoteOrders.length);
        selectedCount = 0;

        if (defaultOrders.equals("1")) {
            selectedCount = resultNoteOrders.length;
            Arrays.fill(selectedOrders.getSelectedOrders(), true);
        } else if (defaultOrders.equals("3")) {
            // Default orders are preselected
            for (int i = 0; i < resultNoteOrders.length; i++) {
                // For example, with statuses "1", "2" and "4" on a server that passes the version
                // check, positions 0 and 1 are set and the count becomes 2.
                if (isSelectableStatus(resultNoteOrders[i].getStatus())) {
                    ++selectedCount;
                    selectedOrders.setPosition(i);
                }
            }
        }
    }

    /**
     * Copies the array into an ArrayList so it can be stored with putSerializable. A null array is
     * stored as null, and onCreate checks for that before reading it.
     */
    public static Bundle createArguments(LoadResultNoteSettings.ResultNoteOrder[] resultNoteOrders,
                                         String defaultOrders) {
        Bundle bundle = new Bundle();
        ArrayList<LoadResultNoteSettings.ResultNoteOrder> orderArray = resultNoteOrders != null ?
                new ArrayList<>(Arrays.asList(resultNoteOrders)) : null;
        bundle.putSerializable("ResultNoteOrders", orderArray);
        bundle.putSerializable("DefaultOrders", defaultOrders);
        return bundle;
    }

    private void hideMenuItem(int itemId, Menu menu) {
        MenuItem unchecked = menu.findItem(itemId);
        // Expects the id to be present in the menu inflated from orderSelectionMenu.
        unchecked.setVisible(false);
    }

    /**
     * Servers that pass the version check treat statuses "1" and "2" as selectable, while older
     * servers accept only "1". This decides the "3" defaults, Select eligible and
     * hasSelectableOrders.
     */
    private boolean isSelectableStatus(String status) {
        if (getEpicSettings().getServerInfo().versionIsAtLeast("8.4")) {
            return (status.equals("1") || status.equals("2"));
        } else {
            return status.equals("1");
        }
    }

    /**
     * The adapter receives this same selectedOrders instance, so changes made here appear on the
     * next notifyDataSetChanged.
     */
    private void setupAdapter(ArrayList<ResultNoteOrder> orders) {
        // Show result status icon
        boolean updatedIcons = getEpicSettings().hasCapability(HaikuCapability.UPDATED_RESULTS_ICONS);
        final boolean newerVersion = getEpicSettings().getServerInfo().versionIsAtLeast("8.4");

        final ResultNoteAdapter resultListAdapter = new ResultNoteAdapter(getHostActivity(),
                LayoutIds2.resultNoteOrderItem, orders, defaultOrders, selectedOrders, updatedIcons, newerVersion);
        listView.setAdapter(resultListAdapter);
    }

    private void setupMenuButton() {
        ImageButton button = (ImageButton) getView().findViewById(ViewIds.selectionMenuButton);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A fresh popup is built on each click, so its item visibility reflects the
                // current selection.
                PopupMenu popup = new PopupMenu(getHostActivity(), button);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(MenuIds.orderSelectionMenu, popup.getMenu());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == ViewIds.menuSelectAll) { //Select All
                            applySelectionMode(MODE_SELECT_ALL);
                        } else if (item.getItemId() == ViewIds.menuSelectEligible) { //Select eligible
                            applySelectionMode(MODE_SELECT_ELIGIBLE);
                        } else if (item.getItemId() == ViewIds.menuDeselectAll) { //Deselect All
                            applySelectionMode(MODE_DESELECT_ALL);
                        }
                        // Returning false reports the click as not consumed; the selection change
                        // has already been applied.
                        return false;
                    }
                });
                // Must run after inflating and before show, because it hides items in the popup's
                // own menu.
                updateMenuVisibility(popup.getMenu());
                popup.show();
            }
        });
    }

    private void updateCountLabel() {
        // The format receives the selected count and the total, for example 2 and 5.
        countLabel.setText(getString(StringIds.selectedOrdersCount, selectedCount, resultNoteOrders.length));
    }

    /**
     * Hides the actions that would change nothing. Select eligible goes when no order is
     * selectable or every selectable one is already selected, Deselect all goes at count 0, and
     * Select all goes when the count equals the number of orders. For example, with 3 orders, one
     * of them selectable and selected, and a count of 1, only Select eligible is hidden.
     */
    private void updateMenuVisibility(Menu menu) {
        boolean[] orders = selectedOrders.getSelectedOrders();

        if (hasSelectableOrders) {
            boolean allSelected = true;
            for (int i = 0; i < resultNoteOrders.length; ++i) {
                if (isSelectableStatus(resultNoteOrders[i].getStatus()) && !orders[i]) {
                    allSelected = false;
                    break;
                }
            }
            if (allSelected) {
                hideMenuItem(ViewIds.menuSelectEligible, menu);
            }
        } else {
            hideMenuItem(ViewIds.menuSelectEligible, menu);
        }
        if (selectedCount == 0) {
            hideMenuItem(ViewIds.menuDeselectAll, menu);
        }
        if (selectedCount == orders.length) {
            hideMenuItem(ViewIds.menuSelectAll, menu);
        }

    }

    /**
     * Appends each selected order's ID followed by a caret, in list order. Selections at 0 and 2
     * with IDs "11" and "13" give "11^13^", and no selection gives an empty string.
     */
    public String getSelectedOrderIds() {
        boolean[] orders = selectedOrders.getSelectedOrders();
        String selOrders = "";
        for (int i = 0; i < orders.length; i++) {
            if (orders[i]) {
                selOrders = selOrders + resultNoteOrders[i].getOrderID() + "^";
            }
        }
        return selOrders;
    }

    /**
     * Each mode changes only entries whose state differs and adjusts selectedCount once per
     * changed entry, so the count stays equal to the number of selected entries. The adapter then
     * rebinds its rows to mirror the new selection, and the label is refreshed.
     */
    protected void applySelectionMode(int mode) {
        if (mode == MODE_SELECT_ELIGIBLE) {
            for (int i = 0; i < selectedOrders.getSelectedOrders().length; ++i) {
                if (!selectedOrders.getSelectedOrders()[i] && isSelectableStatus(resultNoteOrders[i].getStatus())) {
                    selectedOrders.setPosition(i);
                    selectedCount++;
                }
            }
        } else if (mode == MODE_SELECT_ALL) {
            for (int i = 0; i < selectedOrders.getSelectedOrders().length; ++i) {
                if (!selectedOrders.getSelectedOrders()[i]) {
                    selectedOrders.setPosition(i);
                    selectedCount++;
                }
            }
        } else if (mode == MODE_DESELECT_ALL) {
            for (int i = 0; i < selectedOrders.getSelectedOrders().length; ++i) {
                if (selectedOrders.getSelectedOrders()[i]) {
                    selectedOrders.resetPosition(i);
                    selectedCount--;
                }
            }
        }
        ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
        updateCountLabel();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Rows for the adapter, built from resultNoteOrders in the same order.
        final ArrayList<ResultNoteOrder> orders = new ArrayList<>();

        countLabel = (TextView) getView().findViewById(ViewIds.selectedCountLabel);
        listView = (ListView) getView().findViewById(ViewIds.orderList);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // The row's checkbox is toggled here because the adapter makes it non-clickable.
                // Its new state decides whether the count and the entry go up or down.
                CheckBox chkBox = (CheckBox) view.findViewById(ViewIds.orderCheckBox);
                chkBox.toggle();
                listView.requestFocus();
                if (chkBox.isChecked()) {
                    selectedCount++;
                    selectedOrders.setPosition(position);
                } else {
                    selectedCount--;
                    selectedOrders.resetPosition(position);
                }
                updateCountLabel();
            }
        });
        AccessibilityUtils.configureListView(listView);

        // Needs resultNoteOrders to have been set in onCreate. The loop also records whether any
        // order is selectable.
        for (LoadResultNoteSettings.ResultNoteOrder order : resultNoteOrders) {
            orders.add(new ResultNoteOrder(
                    order.getOrderID(),
                    order.getOrderName(),
                    order.getStatus()));
            if (!hasSelectableOrders && isSelectableStatus(order.getStatus())) {
                hasSelectableOrders = true;
            }
        }

        // Only a fresh start takes the defaults; after recreation, the selection and count
        // restored in onCreate are kept. Marking the selection populated makes the adapter mirror
        // the array instead of applying its own defaults.
        if (savedInstanceState == null) {
            initSelection();
            selectedOrders.setAlreadyPopulated(true);
        }

        setupAdapter(orders);
        ListViewUtils.fitListViewHeight(listView);
        // The list scrolls to its end whenever the data changes.
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        setupMenuButton();
        updateCountLabel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectedCount = 0;

        // The arguments come from createArguments; a null list leaves resultNoteOrders unset.
        if (getArguments().getSerializable("ResultNoteOrders") != null) {
            ArrayList<LoadResultNoteSettings.ResultNoteOrder> orderArray =
                    (ArrayList<LoadResultNoteSettings.ResultNoteOrder>) getArguments().getSerializable("ResultNoteOrders");

            if (orderArray != null) {
                resultNoteOrders = orderArray.toArray(new LoadResultNoteSettings.ResultNoteOrder[orderArray.size()]);
            }
        }
        defaultOrders = getArguments().getString("DefaultOrders");
        // The value read from getSecureArguments replaces the one just read from getArguments.
        defaultOrders = getSecureArguments().getString("DefaultOrders");

        // Restores the selection array and count written in onSaveInstanceState.
        if (savedInstanceState != null) {
            boolean[] sel = savedInstanceState.getBooleanArray("SelectedOrders");
            selectedOrders = new SelectedOrders(sel);

            selectedCount = savedInstanceState.getInt("NO_OF_RESULTS");
        }

        firstLoadFinished = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(LayoutIds2.resultNoteOrderList,
                container, false);

        // The inflated layout goes to the base class, and the view returned is the one the base
        // class produces.
        setContentView(view);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the adapter, which holds the host activity as its context, from the old list
        // view.
        listView.setAdapter(null);
    }

    @Override
    public void onSaveInstanceState(Bundle b) {
        super.onSaveInstanceState(b);
        // onCreate reads DefaultOrders from the arguments, not from this bundle.
        b.putString("DefaultOrders", this.defaultOrders);

        b.putBooleanArray("SelectedOrders", selectedOrders.getSelectedOrders());
        b.putInt("NO_OF_RESULTS", selectedCount);
    }
}
