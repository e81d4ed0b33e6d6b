package com.brivitra.patientmanagement.patientlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.communication.Command;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.communication.Connection;
import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.settings.UpdateUserSettings;
import com.brivitra.haiku.android.settings.UserSettingsClient;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.util.DeepLinks;
import com.brivitra.haiku.android.util.RoverCheck;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.communication.model.HaikuFeature;
import com.brivitra.haiku.communication.model.HaikuSecurityPoint;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;
import com.brivitra.patientmanagement.DrawableIds;
import com.brivitra.patientmanagement.LayoutIds;
import com.brivitra.patientmanagement.MenuIds;
import com.brivitra.patientmanagement.PluralIds;
import com.brivitra.patientmanagement.StringIds;
import com.brivitra.patientmanagement.ViewIds;
import com.brivitra.patientmanagement.editpatientlist.AddPatientActivity;
import com.brivitra.patientmanagement.editpatientlist.PatientListEditContext;
import com.brivitra.patientmanagement.editpatientlist.RemovePatientsActivity;
import com.brivitra.patientmanagement.listing.HeaderItem;
import com.brivitra.patientmanagement.listing.ItemAdapter;
import com.brivitra.patientmanagement.listing.ListItem;
import com.brivitra.patientmanagement.listing.ListRow;
import com.brivitra.patientmanagement.listing.SortItem;
import com.brivitra.patientmanagement.listing.TaskItem;
import com.brivitra.patientmanagement.listing.ToggleItem;
import com.brivitra.patientmanagement.patientlist.command.GetPatientListData;
import com.brivitra.patientmanagement.patientlist.legacy.model.PatientListLoadCommand;
import com.brivitra.patientmanagement.patientlist.fragments.PatientListFilterFragment;
import com.brivitra.patientmanagement.patientlist.fragments.QuickTaskPatientListFragment;
import com.brivitra.patientmanagement.patientlist.model.PLList;
import com.brivitra.patientmanagement.patientlist.model.PLListSettings;
import com.brivitra.patientmanagement.patientlist.model.PLNodeType;
import com.brivitra.patientmanagement.patientlist.model.PLPatient;
import com.brivitra.patientmanagement.patientlist.model.PLPatientListModel;
import com.brivitra.patientmanagement.patientlist.model.QuickTask;
import com.brivitra.patientmanagement.patientlist.p.PatientListHeader;
import com.brivitra.patientmanagement.sort.PatientSortOrder;
import com.brivitra.patientmanagement.sort.SortOptions;
import com.brivitra.util.Accessibility;
import com.brivitra.util.EnumUtil;
import app.nfc.NfcTagLinkActivity;
import app.nfc.NfcUtils;
import app.platform.Platform2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A view which displays a list of patients.
 */
public class PatientListFragment extends HaikuFragment implements QuickTasksFragment.QuickTaskListener, PatientOpenListener, com.brivitra.patientmanagement.patientlist.fragments.PatientListFragment.PatientListHost, QuickTaskPatientListFragment.QuickTaskHost {

    /**
     * A delegate which handles the result of a patient list data load.
     */
    private static final class PatientListDataCallback extends TypedCommandDelegate<GetPatientListData.Request, GetPatientListData.Response, PatientListFragment> {
        @Override
        public void didFinish(PatientListFragment sender, Command<GetPatientListData.Request, GetPatientListData.Response> completedCommand) {
            sender.onPatientListDataLoaded(completedCommand);
        }
    }

    /**
     * A row binding which handles the display of NFC links.
     */
    private static class NfcPatientBindListener implements PatientListAdapter.RowBinder {
        private final Set<String> boundPatientIds = new HashSet<>();

        /**
         * Disassociates any bound IDs.
         */
        private void clearBindings() {
            boundPatientIds.clear();
        }

        /**
         * Associate one or more patient IDs with an NFC Icon
         * @param patientIDs the IDs of the linked patients
         */
        private void addBindings(final String... patientIDs) {
            boundPatientIds.addAll(Arrays.asList(patientIDs));
        }

        @Override
        public void bind(PatientListAdapter.PatientViewHolder viewHolder, PLPatient patient) {
            ImageView icon = (ImageView)viewHolder.itemView.findViewById(ViewIds.nfcIcon);
            // Visibility is set both ways because row views are recycled; a reused row would
            // otherwise keep the icon of its previous patient.
            if(boundPatientIds.contains(patient.getID())) {
                icon.setVisibility(View.VISIBLE);
            } else {
                icon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A simple overridable recycler view layout manager which displays animations.
     */
    protected static class PredictiveLinearLayoutManager extends LinearLayoutManager {
        private Context hostContext;

        /**
         * Creates a new layout manager
         * @param context the hosting context
         */
        public PredictiveLinearLayoutManager(final Context context) {
            super(context);
            this.hostContext = context;
        }

        @Override
        public void smoothScrollToPosition(final RecyclerView recyclerView, final RecyclerView.State state, final int position) {
            super.smoothScrollToPosition(recyclerView, state, position);

            // Replaces the scroll started by super. startSmoothScroll stops a running scroller
            // before it starts another, and this scroller also flashes the target row.
            RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(hostContext) {
                @Override
                public PointF computeScrollVectorForPosition(final int targetPosition) {
                    return PredictiveLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                }

                @Override
                protected void onTargetFound(final View targetView, final RecyclerView.State state, final RecyclerView.SmoothScroller.Action action) {
                    super.onTargetFound(targetView, state, action);

                    // RippleDrawable exists only from API 21.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Drawable targetRowBackground = targetView.getBackground();
                        if(targetRowBackground instanceof RippleDrawable) {
                            final RippleDrawable rippleDrawable = (RippleDrawable) targetRowBackground;
                            rippleDrawable.setHotspot(targetView.getX(), targetView.getY());

                            // Puts the ripple into the pressed state so the row shows where the
                            // scroll landed. It returns to the empty state after 2000 ms.
                            rippleDrawable.setVisible(true, true);
                            rippleDrawable.setState(new int[] {android.R.attr.state_pressed, android.R.attr.state_enabled});

                            targetView.postDelayed(new Runnable() {
                                public void run() {
                                    rippleDrawable.setState(new int[] {android.R.attr.state_empty});
                                }
                            }, 2000);

                        }
                    }
                }
            };
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }

        @Override
        public boolean supportsPredictiveItemAnimations() {
            return true;
        }
    }

    /**
     * The key for the list identifier argument in the bundle image
     */
    public static final String SELECTED_LIST_ID_ARGUMENT = "SelectedPatientListIdentifier";

    /**
     * The key for the legacy patient list id argument in the bundle image
     */
    public static final String TARGET_LIST_ID_ARGUMENT = "LegacyTargetDirectoryInfo";

    /**
     * The key for the legacy patient list settings argument in the bundle image
     */
    public static final String LIST_SETTINGS_ARGUMENT = "LegacyPatientListSettings";

    /**
     * The key for the list view identifier argument in the bundle image
     */
    public static final String LIST_VIEW_ARGUMENT = "EditPatientListViewFragment";

    /**
     * The key for the quick task argument in the bundle image
     */
    public static final String QUICK_TASK_ARGUMENT = "QuickTaskIdentifier";

    /**
     * The key for the edit list identifier argument in the bundle image
     */
    public static final String EDIT_LIST_ID_ARGUMENT = "EditPatientListIdentifier";

    /**
     * The key for the current sort method argument in the bundle image
     */
    public static final String SORT_METHOD_ARGUMENT = "CurrentSortMethod";

    /**
     * The key for the quick task argument in the bundle image
     */
    public static final String CURRENT_QUICK_TASK_ARGUMENT = "CurrentQuickTask";

    /**
     * The key for the newly added patient ID argument in the bundle image
     */
    public static final String NEWLY_ADDED_PATIENT_ID_ARGUMENT = "NewlyAddedPatientID";

    /**
     * The key for the NFC assign mode argument in the bundle image
     */
    public static final String NFC_ASSIGN_MODE_ARGUMENT = "NfcAssignMode";

    /**
     * The key for the map of known quick tasks in the bundle image
     */
    public static final String QUICK_TASK_MAP_ARGUMENT = "QuickTaskTaskMap";

    /**
     * The key for the layout manager state argument in the bundle image
     */
    public static final String LAYOUT_MANAGER_STATE_ARGUMENT = "RecyclerViewLayoutManagerState";

    /**
     * The key for the NFC bind listener argument in the bundle image
     */
    public static final String NFC_BIND_LISTENER_ARGUMENT = "nfcPatientBindListener";

    /**
     * The key for the patient list sort options in the bundle image
     */
    public static final String PATIENT_LIST_META_DATA_ARGUMENT = "PatientListDisplayMetadata";

    private String listIdentifier;

    /**
     * The patient list identifier; if present, we are editing a local copy of the patient list.
     */
    private String editingPatientId;

    protected PatientSortOrder sortMethod;

    protected SortOptions displayMetadata;

    /**
     * The loaded patient list.
     */
    protected PLPatientListModel patientList;

    /**
     * Indicates if the NFC assign mode is in effect.
     */
    private boolean nfcAssignMode;

    /**
     * The NfcPatientBindListener responsible for showing icons in the positively linked patients.
     */
    private NfcPatientBindListener nfcBindListener;

    /**
     * A callback provider which the parent object must supply.
     */
    protected PatientListParentCallbacks parentCallbacks;

    /**
     * The flag for use when you have already shown the dialog for patient list limit.
     */
    private boolean limitDialogShown = false;

    /**
     * The parent state which will take action in response to our changes.
     */
    private PatientListActions parentHost;

    /**
     * The legacy patient list to load.
     */
    private PLList legacyList;

    // The list view for this list
    private com.brivitra.patientmanagement.patientlist.fragments.PatientListFragment listViewFragment;
    private Class<? extends com.brivitra.patientmanagement.patientlist.fragments.PatientListFragment> listViewClass;
    private QuickTask quickTask;

    // Keep track of the added patient
    private String newlyAddedPatientId;

    // Callback methods which will scroll into view the most recently added patient
    private final Runnable scrollToNewPatient = new Runnable() {
        @Override
        public void run() {
            // This runs posted, so the list or the view may already be gone. The pending ID is
            // then dropped rather than kept for a later refresh.
            if(patientList == null || recyclerView == null) {
                newlyAddedPatientId = null;
                return;
            }

            int index = patientList.indexOfLocalPatient(newlyAddedPatientId);
            // Adapter positions run one ahead of list indexes, so a patient at index 3 scrolls to
            // position 4. A patient that is not found (index below 0) is skipped.
            if(index >= 0) { recyclerView.smoothScrollToPosition(index + 1); }

            // Cleared in every case, so the scroll happens at most once for each added patient.
            newlyAddedPatientId = null;
        }
    };

    protected FrameLayout listContainer;
    protected RecyclerView recyclerView;
    protected View emptyView;
    protected TextView emptyMessage;
    protected Button actionButton;
    protected View nfcAssignView;
    private Parcelable layoutManagerState;

    /**
     * A set of supplemental quick tasks which are available in the patient list.
     */
    protected ArrayList<QuickTask> quickTasks;

    /**
     * The list sort popup
     */
    private ListPopupWindow sortPopup;
    private ArrayList<ListRow> sortMenuEntries;
    private ItemAdapter sortAdapter;

    /**
     * The active network request.
     */
    protected Command pendingRequest;
    private PLListSettings legacySettings = null;

    /**
     * A helper method which marks our instance state according to the supplied parameters.
     * @param listIdentifier the list identifier
     * @param listViewClass the list view class
     * @param quickTaskIdentifier the quick task identifier
     * @return A bundle image to initialize the fragment.
     */
    public static Bundle createListArguments(final String listIdentifier, final Class listViewClass, final QuickTask quickTaskIdentifier) {
        Bundle arguments = new Bundle();
        arguments.putString(SELECTED_LIST_ID_ARGUMENT, listIdentifier);
        arguments.putSerializable(LIST_VIEW_ARGUMENT, listViewClass);
        arguments.putSerializable(QUICK_TASK_ARGUMENT, quickTaskIdentifier);
        return arguments;
    }

    /**
     * A helper method which marks our instance state according to the supplied parameters.
     * @param legacyInfo the list information to present
     * @param settings the settings to present
     * @return A bundle image to initialize the fragment.
     */
    public static Bundle createLegacyArguments(final PLList legacyInfo, final PLListSettings settings) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(TARGET_LIST_ID_ARGUMENT, legacyInfo);
        arguments.putSerializable(LIST_SETTINGS_ARGUMENT, settings);
        return arguments;
    }

    /**
     * A helper method which creates a header view for the current patient list as applicable.
     *
     * @param context a custom view context
     * @param list the patient list to describe
     * @param parentGroup the parent group of the view
     * @param listener a callback handler
     * @param includeFooter true if the patient count should be shown against the patient limit
     * @return the list header view
     */
    static View createHeaderView(final Context context, final PLPatientListModel list, ViewGroup parentGroup, PatientListFragment listener, boolean includeFooter) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View headerView = inflater.inflate(LayoutIds.patientListHeader, parentGroup, false);

        int totalPatients = list.getPatients().size();
        TextView listTitle = (TextView)headerView.findViewById(ViewIds.headerTitle);
        // A null or empty title leaves the title blank; any other title is trimmed.
        listTitle.setText(!TextUtils.isEmpty(list.getItemTitle()) ? list.getItemTitle().trim() : null);

        // With the footer, the count is formatted against a fixed 500. Without it, the plural form
        // follows the count, so 1 selects the singular.
        if (includeFooter) {

            TextView listPatientCount = (TextView) headerView.findViewById(ViewIds.headerCount);
            listPatientCount.setText(context.getResources().getString(StringIds.patientCountWithLimit, totalPatients, 500));

        } else {

            TextView listPatientCount = (TextView) headerView.findViewById(ViewIds.headerCount);
            listPatientCount.setText(context.getResources().getQuantityString(PluralIds.patientCount, totalPatients, totalPatients));

        }
        View clearButton = headerView.findViewById(ViewIds.headerActionButton);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button calls clearSearch, which the fragment forwards to
                // onAddPatientRequested.
                listener.clearSearch();
            }
        });

        return headerView;
    }

    @SuppressWarnings("ConstantConditions")
    private void clearAdapter() {
        // Returns quietly when there is no view or no adapter, so it can be called at any point in
        // the lifecycle.
        if(recyclerView == null || recyclerView.getAdapter() == null) {
            return;
        }

        // The adapter is cleared before it is detached.
        PatientListHost adapter = (PatientListHost)recyclerView.getAdapter();
        adapter.clear();
        recyclerView.setAdapter(null);
    }

    /**
     * Show the mode which associates an NFC tag with a patient.
     */
    private void showNfcAssignMode() {
        // The flag is also stored by onSaveInstanceState, so the mode is shown again after a
        // refresh or recreation.
        nfcAssignMode = true;
        Button cancelButton = (Button)nfcAssignView.findViewById(ViewIds.nfcCancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideNfcAssignMode();
            }
        });
        nfcAssignView.setVisibility(View.VISIBLE);
    }

    /**
     * Hide the NFC mode instructions and refresh the adapter, clearing pending patient tag rows.
     */
    private void hideNfcAssignMode() {
        nfcAssignMode = false;
        nfcAssignView.setVisibility(View.GONE);
        refreshAdapter();
    }

    /**
     * Indicates if the patient list contains any foreign entrants.
     * @return true if there is at least one non-system list entrant
     */
    private boolean hasNonSystemPatients() {
        // False for a missing list, a list that holds no patients, or an empty list.
        if(patientList == null || !patientList.holdsPatients() || patientList.getPatients().size() == 0) {
            return false;
        }

        for(PLPatient patient : patientList.getPatients()) {
            if(!patient.getFromSystemList()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Force an update of the list adapter.
     */
    private void refreshAdapter() {
        // Dropping the bindings hides every NFC icon on the next bind.
        nfcBindListener.clearBindings();
        if(recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    private void requestQuickTasks() {
        // Passes null when no tasks are loaded yet.
        QuickTasksFragment.show(this, quickTasks == null ? null : (QuickTask[])quickTasks.toArray(), false);
    }

    /**
     * Returns the height of the sort popup menu, including space for margins and padding.
     *
     * @param adapter the adapter to measure
     * @return the height needed for all popup menu rows.
     */
    private int measureSortPopupHeight(ItemAdapter adapter) {

        // Row heights are summed, then 50 px is added, and the result is capped at the view height
        // minus 30. For example, six rows of 100 px give 650, and a view 500 px high caps that at
        // 470. A view that is not laid out yet (30 px high or less) leaves the total uncapped.
        int hPadding = 50;
        int vPadding = 30;

        // Both specs are unspecified with size 0, so each row reports its natural height, and the
        // order in which they are passed makes no difference.
        int spec = View.MeasureSpec.UNSPECIFIED;
        int h = View.MeasureSpec.makeMeasureSpec(0, spec);
        int w = View.MeasureSpec.makeMeasureSpec(0, spec);

        int count = adapter.getCount();
        int totalHeight = 0;
        FrameLayout temp = null;
        View itemView = null;
        int itemType = 0;
        for (int i = 0; i < count; i++) {
            int positionType = adapter.getItemViewType(i);
            // A recycled view is reused only for rows of the same view type; a change of type
            // starts again from a fresh view.
            if (positionType != itemType) {
                itemView = null;
                itemType = positionType;
            }

            // One throwaway FrameLayout serves as the parent for every measured row.
            if (temp == null) {
                temp = new FrameLayout(getContext());
            }

            itemView = adapter.getView(i, itemView, temp);
            itemView.measure(h, w);
            totalHeight += itemView.getMeasuredHeight();
        }

        totalHeight += hPadding;

        int maxHeight = getView().getHeight() - vPadding;
        if(maxHeight <= 0) {
            maxHeight = totalHeight;
        }

        return totalHeight > maxHeight ? maxHeight : totalHeight;
    }

    /**
     * Handles the completion of the patient list load call.
     * @param command the patient list load command
     */
    private void onPatientListFetched(final Command<Object, PLPatientListModel> command) {
        // On error, the list is not replaced and the UI is not refreshed.
        if(command.hasError()) {
            showError(command.getError());
            return;
        }

        setPatientList(command.getResponse());

        if(isPatientLimitReached()) {
            showPatientLimitDialog();
        }

        refreshListUi();
    }

    /**
     * Displays the patient list sort popup.
     */
    private void showSortPopup() {
        // Update the current method of sorting in the sort menu entries
        String currentTaskId = quickTask != null ? quickTask.getID() : "";
        // Header rows are skipped. The other rows are marked using the same kind-to-class mapping
        // as the click handler in createSortPopup.
        for(ListRow row : sortMenuEntries) {
            if(row.isHeader()) {
                continue;
            }

            ListItem item = (ListItem)row;
            if(item.isDraggable()) {
                SortItem sortItem = (SortItem)item;
                sortItem.setSelected(sortMethod == sortItem.getSortMethod());
            } else if(item.isRemovable()) {
                ToggleItem toggleItem = (ToggleItem)item;
                toggleItem.setSelected(toggleItem.getFlag());
            } else {
                TaskItem taskItem = (TaskItem)item;
                // With no quick task both sides are the empty string, so the item whose task is
                // null is the one marked selected.
                taskItem.setSelected(currentTaskId.equals(taskItem.getTask() != null ? taskItem.getTask().getID() : ""));
            }
        }

        // Display the sort popup menu
        createSortPopup();
        // The popup is built anew on each show, so its entries, width and height match the current
        // view.
        sortPopup.show();
        // The popup's list view exists only after show, so this comes last.
        sortPopup.getListView().setScrollbarFadingEnabled(false);
    }

    /**
     * Displays a message indicating that empty nature of the patient list.
     */
    private void showEmptyState() {
        // Detaches the adapter so no old rows stay behind the empty message.
        clearAdapter();
        showContent();
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyMessage.setVisibility(View.VISIBLE);
        emptyMessage.setText(getListTitle());

        // The header is not shown on Rover. Once the limit is reached, its count is shown against
        // the limit.
        if(!RoverCheck.isRover()) {
            final boolean patientLimitReached = isPatientLimitReached();
            View headerView = createHeaderView(getContext(), patientList, listContainer, this, patientLimitReached);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.TOP;
            headerView.setLayoutParams(layoutParams);
            if(listContainer.getChildCount() > 2) {
                listContainer.removeViewAt(2);
            }
            listContainer.addView(headerView, layoutParams);
        }

        // The action button appears only when the list view supplies a title source; it is not
        // hidden here otherwise.
        com.brivitra.patientmanagement.patientlist.fragments.PatientListFragment.TitleSource titleSource = listViewFragment.getTitleSource();
        if(titleSource != null) {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setOnClickListener(titleSource.getActionListener());
            actionButton.setText(titleSource.getTitle());
        }
    }

    /**
     * Associates the supplied list, resetting the list from any previous values
     *
     * @param list the patient list to use
     */
    private void setPatientList(final PLPatientListModel list) {
        patientList = list;
        // Keeps the bound adapter on the same model, which setSortMethod requires.
        if(recyclerView != null && recyclerView.getAdapter() != null) {
            @SuppressWarnings("ConstantConditions")
            PatientListHost adapter = (PatientListHost)recyclerView.getAdapter();
            adapter.setListModel(patientList);
        }
    }

    /**
     * Displays the list contents.
     *
     * @param headerRow injected adapter row header.
     */
    private void onPatientListLoaded(final PatientListHeader headerRow) {
        // Nothing to show until the patient list has loaded.
        if(patientList == null) {
            return;
        }

        // Sorted before binding, so the first layout is already in order.
        patientList.sortPatients(sortMethod, getHaikuApplication().getLocaleFormatting(), displayMetadata);

        if(!patientList.getPatients().isEmpty()) {
            // A new SectionAdapter wraps the header row and takes the NFC binder; otherwise the
            // existing adapter gets the current model.
            if(recyclerView.getAdapter() != headerRow) {
                recyclerView.setAdapter(new SectionAdapter(headerRow, getContext()));
                headerRow.addRowBinder(nfcBindListener);
            } else {
                ((PatientListHost)recyclerView.getAdapter()).setListModel(patientList);
                setPatientList(patientList);
            }

            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            emptyMessage.setVisibility(View.GONE);
            actionButton.setVisibility(View.GONE);

            // showEmptyState adds its header as the third child of listContainer, so that header
            // is removed once patients exist.
            if(listContainer.getChildCount() > 2) {
                listContainer.removeViewAt(2);
            }

            refreshListUi();
        } else {
            showEmptyState();
            updateParentState(true);
        }

        getActivity().invalidateOptionsMenu();
    }

    /**
     * Update the current task filter and refresh the adapter.
     *
     * @param task the new quick task filter
     */
    private void setQuickTaskFilter(final QuickTask task) {
        // Clearing the task returns to ByName and the default view; a task switches to ByNextDue
        // and the quick task view. Either way the list reloads, because the request carries the
        // task ID.
        quickTask = task;
        if (task == null) {
            sortMethod = PatientSortOrder.ByName;
            listViewClass = getDefaultListViewClass();
            showListView(getListViewClass());
        } else {
            sortMethod = PatientSortOrder.ByNextDue;
            listViewClass = QuickTaskPatientListFragment.class;
            showListView(getListViewClass());
        }
        refreshTimes();
    }

    /**
     * Prepare the menu associated with various list operations.
     *
     * @param inflater the menu inflater
     * @param menu    the menu object in which to examine the loaded menus.
     */
    private void inflateSortMenu(final MenuInflater inflater, final Menu menu) {
        final MenuItem sortByMenu = menu.findItem(ViewIds.menuSortBy);

        ArrayList<Integer> menuIds = getSortMenuIds();
        SubMenu subMenu = sortByMenu.getSubMenu();
        // All sort items are inflated first, because buildSortEntries lists only orders whose menu
        // item exists.
        for(Integer menuId : menuIds) {
            inflater.inflate(menuId, subMenu);
        }
        updateLegacyMenuItem(subMenu, displayMetadata);

        // On Rover the sort submenu is hidden and the popup item replaces it.
        if(RoverCheck.isRover()) {
            sortByMenu.setIcon(DrawableIds.sortIcon);
            sortByMenu.setVisible(false);

            MenuItem sortItem = menu.findItem(ViewIds.menuSortPopup);
            sortItem.setVisible(true);
            buildSortEntries(menu);

        } else {
            // Exclusive checking, so only one sort item is checked at a time.
            subMenu.setGroupCheckable(ViewIds.sortGroup, true, true);

            sortByMenu.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(final MenuItem menuItem) {
                    updateSortMenuItems(menu);
                    // Returning false lets the submenu open as usual once its items are updated.
                    return false;
                }
            });
        }
    }

    /**
     * Builds a list of sort entries from the current list
     *
     * @param menu the menu containing optional quick task entires
     */
    private void buildSortEntries(Menu menu) {
        sortMenuEntries = new ArrayList<>();
        sortMenuEntries.add(new HeaderItem(getString(StringIds.sortHeader)));

        List<PatientSortOrder> sortMethods = listViewFragment.getFilters();
        for (PatientSortOrder order : sortMethods) {
            MenuItem menuItem = menu.findItem(order.getMenuId());
            if(menuItem == null) {
                continue;
            }
            sortMenuEntries.add(new SortItem(menuItem.getTitle().toString(), order));
        }

        List<TaskItem> taskEntries = listViewFragment.buildQuickTaskItems(quickTasks);
        // Section headers are added only for sections that are not empty.
        if (!taskEntries.isEmpty()) {
            sortMenuEntries.add(new HeaderItem(getString(StringIds.quickTasksHeader)));
            sortMenuEntries.addAll(taskEntries);
        }

        List<ToggleItem> options = listViewFragment.getExtraActions();
        if (options != null && options.size() > 0) {
            sortMenuEntries.add(new HeaderItem("Options"));
            sortMenuEntries.addAll(options);
        }
    }

    /**
     * Creates the sort popup.
     */
    private void createSortPopup() {

        // Without a view there is no anchor, so no popup is built.
        if(getView() == null)
            return;

        final Context context = getContext();
        // The width is the view width minus 50, capped at 900. For example, 1080 gives 900 and 600
        // gives 550. A view with no usable width yet (50 or less) uses 900.
        int smallWidth = 900;
        int smallPadding = 50;

        //Create and setup the popup
        sortPopup = new ListPopupWindow(context);
        sortAdapter = new ItemAdapter(context, sortMenuEntries);
        sortPopup.setAdapter(sortAdapter);
        sortPopup.setAnchorView(getView());
        sortPopup.setHorizontalOffset(getView().getWidth());

        // M and older get a fixed lift of 75 px. Later versions shift the popup up by the whole
        // view height.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            sortPopup.setVerticalOffset(-smallPadding - 25);
        } else {
            sortPopup.setVerticalOffset(-getView().getHeight());
        }
        int width = getView().getWidth() - smallPadding;
        width = width > 0 ? width : smallWidth;

        sortPopup.setWidth(smallWidth > width ? width : smallWidth);
        sortPopup.setHeight(measureSortPopupHeight(sortAdapter));

        sortPopup.setModal(true);

        sortPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
                ListRow listRow = (ListRow) adapterView.getItemAtPosition(position);
                if (listRow == null) {
                    return;
                }
                if (listRow.isHeader()) {
                    return;
                }

                // Header rows and null rows leave the popup open; any other choice dismisses it
                // first.
                sortPopup.dismiss();
                ListItem item = (ListItem) listRow;
                // The row kind decides the cast: draggable rows are SortItems, removable rows are
                // ToggleItems, and every other item is a TaskItem. A new kind of item must fit
                // this mapping, or the cast fails.
                if (item.isDraggable()) {
                    PatientSortOrder sortMethod = ((SortItem) item).getSortMethod();
                    setSortMethod(sortMethod, true);
                } else if (item.isRemovable()) {
                    ToggleItem toggle = (ToggleItem) item;
                    toggle.setFlag(!toggle.getFlag());
                    listViewFragment.onExtraActionSelected(toggle);
                } else {
                    TaskItem taskItem = (TaskItem) item;
                    setQuickTaskFilter(taskItem.getTask());
                }
            }
        });
    }

    private boolean isPatientLimitReached() {
        // False until both the list and the list view exist.
        if (patientList == null || listViewFragment == null) {
            return false;
        }
        // Counts as reached at the limit itself: with a limit of 500, 500 patients is already the
        // limit. Uses the model's total rather than the size of the loaded patient list.
        return patientList.getTotalPatients() >= listViewFragment.getPatientLimit();
    }

    /**
     * Shows a notice that the patient list limit has been reached, once until reset.
     */
    private void showPatientLimitDialog(){

        // Shown only once. Refresh, add and remove reset the flag so it can appear again.
        if (limitDialogShown) { return; }

        String format = ((java.text.SimpleDateFormat) Platform2.getDateFormat()).toPattern();
        int limit = listViewFragment.getPatientLimit();

        // The message is formatted with the app's date format and the limit, in that order.
        String message = getResources().getString(StringIds.patientLimitMessage, format, limit);

        DialogFragment noticeDialog = (DialogFragment) Fragment.instantiate(getActivity(), NoticeDialogFragment.class.getName(), NoticeDialogFragment.createArguments(message));

        noticeDialog.show(getActivity().getSupportFragmentManager(), null);

        limitDialogShown = true;

    }

    /**
     * Handles the NFC bind by forcing an adapter update.
     *
     * @param patientId The linked patient ID.
     */
    private void bindNfcPatient(final String patientId) {
        // Links accumulate until assign mode is hidden; the full rebind shows the icon on the
        // linked row.
        nfcBindListener.addBindings(patientId);
        if(recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Updates the UI elements according to the contents of the loaded patient list
     */
    private void refreshListUi() {
        // If we are restoring a layout, restore the saved position instance state
        if(layoutManagerState != null) {
            // Applied once after recreation and then dropped, so later refreshes keep the current
            // scroll position.
            recyclerView.getLayoutManager().onRestoreInstanceState(layoutManagerState);
            layoutManagerState = null;
        }

        if(listViewFragment != null
                && listViewFragment.getNode() != getPatientList()) {
            // Keeps the list view pointed at the current model.
            listViewFragment.setNode(getPatientList());
        }

        // Content is shown unless a list view exists and reports that it cannot show content yet.
        if(listViewFragment == null || listViewFragment.canShowContent()) {
            getActivity().invalidateOptionsMenu();
            showContent();
            updateParentState(true);
            if(nfcAssignMode) {
                showNfcAssignMode();
            }
            if(newlyAddedPatientId != null) {
                // Posted so the scroll runs after the adapter change has been laid out.
                recyclerView.post(scrollToNewPatient);
            }
        }
    }

    /**
     * Starts an activity for linking an NFC tag to the given patient.
     *
     * @param patient The patient linked to the activity.
     */
    public void openPatientActivity(final PLPatient patient) {
        Intent intent = new Intent(getActivity(), NfcTagLinkActivity.class);
        intent.putExtra("patientId", patient.getID());
        intent.putExtra("patientName", patient.getName());
        // onActivityResult matches 27070 to handle the NFC link result.
        startActivityForResult(intent, 27070);
    }

    @Override
    public void openFlowsheet(final PLPatient patient, final DeepLinks.ParamsSource source, final OpenPatientSource openPatientSource) {
        parentCallbacks.openPatientFlowsheet(patient, MenuEntry.Flowsheets, source, openPatientSource);
    }

    /**
     * Reloads the patient list.
     */
    @Override
    public void refreshTimes() {
        onRefresh();
    }

    /**
     * The menu entry ID for the current list type.
     *
     * @return the menu entry ID for the current list type.
     */
    public MenuEntry getListMenuEntry() {
        return listViewFragment != null ? listViewFragment.getMenuEntry() : null;
    }

    /**
     * Retrieves the default presentation class for this fragment.
     *
     * @return the default list view class
     */
    protected Class<? extends com.brivitra.patientmanagement.patientlist.fragments.PatientListFragment> getDefaultListViewClass() {
        // Rover uses the filter fragment; other devices use the plain list view.
        return !RoverCheck.isRover() ? com.brivitra.patientmanagement.patientlist.fragments.PatientListFragment.class : PatientListFilterFragment.class;
    }

    /**
     * The title of the current patient list.
     *
     * @return the name of the active patient list
     */
    protected String getListTitle() {
        return listViewFragment.getTitleText();
    }

    /**
     * The currently selected quick task
     *
     * @return the selected quick task.
     */
    @Override
    public final QuickTask getQuickTask() {
        return quickTask;
    }

    /**
     * Retrieves the active patient list, either local or remote.
     *
     * @return the active patient list
     */
    public PLPatientListModel getPatientList() {
        return patientList;
    }

    /**
     * Retrieves the {@link PatientListViewFragment} class associated with the list view.
     *
     * @return the active list view class definition
     */
    public final Class<? extends com.brivitra.patientmanagement.patientlist.fragments.PatientListFragment> getListViewClass() {
        // Never null, because it falls back to the default class.
        return listViewClass != null ? listViewClass : getDefaultListViewClass();
    }

    /**
     * Creates a request object for the current patient list.
     */
    protected GetPatientListData.Request createRequest() {
        return new GetPatientListData.Request(listIdentifier, 0);
    }

    /**
     * A simple method to retrieve the sort menu XML file IDs
     *
     * @return the list of menu resource IDs for sort methods
     */
    protected ArrayList<Integer> getSortMenuIds() {
        ArrayList<Integer> inflateChart = new ArrayList<>();
        inflateChart.add(MenuIds.sortMenuDefault);
        inflateChart.add(MenuIds.sortMenuAdditional);
        inflateChart.add(MenuIds.sortMenuExtended);
        return inflateChart;
    }

    /**
     * Launches the 'Search and Add' activity.
     */
    protected void startAddPatient() {
        // Stored before launch so onActivityResult can take the edited copy back; request code 100
        // selects the add case there.
        editingPatientId = patientList.getListId();
        // Without the capability, the legacy list and settings are passed along to the add screen.
        if(getEpicSettings().hasCapability(HaikuCapability.E4C_PATIENTLIST_CAPABILITY)) {
            startActivityForResult(AddPatientActivity.createIntent(getActivity(), getEpicSettings(), patientList), 100);
        } else {
            startActivityForResult(AddPatientActivity.createIntentWithSettings(getActivity(), getEpicSettings(), patientList, legacyList, legacySettings), 100);
        }
    }

    /**
     * Launches the 'Remove Patients' activity.
     */
    protected void startRemovePatients() {
        editingPatientId = patientList.getListId();
        startActivityForResult(RemovePatientsActivity.createIntent(getActivity(), getEpicSettings(), patientList), 200);
    }

    /**
     * Launches the Search Row Selector for the given list.
     */
    protected void startRowSelector() {
        editingPatientId = patientList.getListId();
        startActivityForResult(RowSelectorActivity.newIntentForList(getActivity(), patientList), 300);
    }

    /**
     * Loads a legacy patient list.
     */
    public void loadLegacyPatientList() {
        // legacyList comes only from createLegacyArguments, so this path needs those arguments.
        boolean isSystemList = legacyList.getNodeType() == PLNodeType.PLNodeSystemList;

        if(pendingRequest != null) {
            pendingRequest.cancel();
        }

        pendingRequest = PatientListLoadCommand.create(getEpicConnection(), getContext(), legacyList, legacySettings, isSystemList, getHaikuApplication().getLocaleFormatting());
        pendingRequest.addOptions(CommandOption.SuppressConnectionErrors);
        pendingRequest.beginExecute(this, new TypedCommandDelegate<Object, PLPatientListModel, PatientListFragment>() {
            @Override
            public void didFinish(PatientListFragment sender, Command<Object, PLPatientListModel> completedCommand) {
                sender.onPatientListFetched(completedCommand);
            }
        });
    }

    /**
     * Loads the patient list into view.
     */
    public void loadPatientListData() {
        Connection connection = getEpicConnection();
        Command<GetPatientListData.Request, GetPatientListData.Response> command = new Command<GetPatientListData.Request, GetPatientListData.Response>();
        command.setName("Epic.Mobile.PatientManager.GetPatientListData");
        GetPatientListData.Request request = createRequest();
        // Runs before the connection, context and task fields are filled in below.
        onRequestPrepared(request);

        command.setRequest(request);
        command.setResponseClass(GetPatientListData.Response.class);
        command.setConnection(connection);

        // Set after onRequestPrepared, so a subclass hook cannot change the context or the task
        // ID. Without a list view the context is 0, and without a quick task the task ID is null.
        request.setContext(listViewFragment != null ? listViewFragment.getContextId() : 0);
        request.setTaskLTRid(quickTask != null ? quickTask.getID() : null);

        command.addOption(CommandOption.SuppressConnectionErrors);

        // An earlier load is cancelled before this one becomes the pending request.
        if(pendingRequest != null) {
            pendingRequest.cancel();
        }

        pendingRequest = command;
        // The callback is a static class that holds no reference to the fragment; the fragment
        // reaches it as the sender.
        command.beginExecute(this, new PatientListDataCallback());

    }

    /**
     * Shows a QuickTaskFragment which will query the user for quick tasks when needed.
     */
    public void loadQuickTasksIfNeeded() {
        // Quick tasks are requested only on Rover.
        if(!RoverCheck.isRover()) {
            return;
        }

        requestQuickTasks();
    }

    @Override
    public void clearSearch() {
        parentCallbacks.onAddPatientRequested();
    }

    /**
     * Accepts the data for this list and updates the user interface.
     * @param command the command to process
     */
    public void onPatientListDataLoaded(final Command<GetPatientListData.Request, GetPatientListData.Response> command) {
        // Cleared first, so onPause or a later load no longer cancels a command that has already
        // finished.
        pendingRequest = null;

        // On error, the list is not replaced.
        if (command.getError() != null) {
            showError(command.getError());
            return;
        }

        // if we get a response in return
        if (command.getResponse() != null) {
            PLPatientListModel patientListModel = new PLPatientListModel(command.getResponse(), command.getRequest().getListID());
            setPatientList(patientListModel);
            // The limit is checked only for models that hold patients.
            if(patientListModel.holdsPatients()) {
                if (isPatientLimitReached()) {
                    showPatientLimitDialog();
                }
            }

            displayMetadata.useServiceUnit = command.getResponse().getShowServiceUnit();


            // only configure the server-provided sort method if the host server can process them.
            if(getEpicSettings().hasCapability(HaikuCapability.UPDATE_SERVICE_CAPABILITY)
                    || getListViewClass() != QuickTaskPatientListFragment.class
                    || sortMethod == null)
            {
                // Reached unless the update service capability is missing, a quick task view is
                // shown and a sort is already set; only then is the current sort (ByNextDue in a
                // quick task view) kept. A positive server value is looked up among the sort
                // orders, and a value that matches none falls back to ByName. A value of zero or
                // below uses the sort stored on disk.
                if(command.getResponse().getSort() > 0) {
                    sortMethod = EnumUtil.findByValueOrDefault(PatientSortOrder.class, command.getResponse().getSort(), PatientSortOrder.ByName);
                }
                else {
                    sortMethod = PatientSortOrder.getValueOnDisc(getHaikuActivity());
                }
            }

            refreshListUi();
        }
    }

    @Override
    public void setSearchText(final CharSequence searchText) {
        setTitle(searchText);
    }

    /**
     * Update the host state according to the current view.
     *
     * @param setText true if the parent's content should also be refreshed
     */
    protected void updateParentState(final boolean setText) {
        parentHost.updateListState();
        if (setText) {
            parentHost.refreshContent();
        }
    }

    /**
     * Shows the list view fragment of the given class, removing any existing one.
     *
     * @param listViewClass the requested fragment class
     */
    public void showListView(final Class<? extends com.brivitra.patientmanagement.patientlist.fragments.PatientListFragment> listViewClass) {

        Fragment existingFragment = getChildFragmentManager().findFragmentByTag("PATIENT_LIST_VIEW_TAG");
        // When a fragment is found under the tag, the reference is dropped and the adapter
        // cleared, so a fresh instance of the requested class is always built below.
        if(existingFragment != null) {
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.remove(existingFragment);
            fragmentTransaction.commit();
            listViewFragment = null;
            clearAdapter();
        }

        if(listViewFragment == null) {
            try {
                // newInstance needs a public no-argument constructor; if it fails, the base
                // PatientListViewFragment is used.
                listViewFragment = listViewClass.newInstance();
            } catch(java.lang.InstantiationException | IllegalAccessException e) {
                // fall back to the default list view
                listViewFragment = new com.brivitra.patientmanagement.patientlist.fragments.PatientListFragment();
            }

            // Passes the current model, which is null before the first load.
            Bundle contentArguments = com.brivitra.patientmanagement.patientlist.fragments.PatientListFragment.createArguments(getPatientList());
            listViewFragment.setArguments(contentArguments);

            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.add(listViewFragment, "PATIENT_LIST_VIEW_TAG");
            fragmentTransaction.commitNow();
        }

    }

    /**
     * Indicates which sort method is used to display the patient list data.
     *
     * @param sortMethod the new patient sort method
     * @param saveAsPreference true if the choice should be written to disk and transmitted to the server.
     */
    public void setSortMethod(PatientSortOrder sortMethod, final boolean saveAsPreference) {
        this.sortMethod = sortMethod;

        if(saveAsPreference) {
            // Sent to the server keyed by list ID and list view context ID, with no completion
            // callback. patientList and listViewFragment must both be set when saving.
            UpdateUserSettings.UserSetting setting = new UpdateUserSettings.UserSetting();
            setting.setModule("PATIENT_LISTS");
            setting.setSetting("SortBy");
            setting.setParam2(patientList.getListId());
            setting.setParam3(String.valueOf(listViewFragment.getContextId()));
            setting.setValue(sortMethod.getValue().toString());

            UserSettingsClient settingsClient = new UserSettingsClient(getEpicConnection());
            settingsClient.updateUserSetting(setting, this, null);

            // save the sort on disc unless a quick task list is being shown
            if(getListViewClass() != QuickTaskPatientListFragment.class) {
                // Skipped in the quick task view, so a sort picked there never becomes the disk
                // default that onCreate reads for ordinary lists.
                PatientSortOrder.setValueOnDisc(sortMethod, getHaikuActivity());
            }
        }

        // The preference is still saved for an empty or unloaded list; only the re-sort is
        // skipped.
        if(patientList == null || patientList.getPatients().size() == 0) {
            return;
        }

        patientList.sortPatients(sortMethod, getHaikuApplication().getLocaleFormatting(), displayMetadata);
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            if(((PatientListHost)recyclerView.getAdapter()).getListModel() != patientList) {
                // The adapter must be bound to this same model object. Sorting one model while
                // another is displayed would leave the rows out of order, so this fails at once
                // instead.
                throw new IllegalStateException("RecyclerView node and patient list node do not match");
            }

            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void openPatient(PLPatient patient, final OpenPatientSource source) {
        // In assign mode, a tap links an NFC tag instead of opening the patient.
        if(nfcAssignMode) {
            openPatientActivity(patient);
        } else {
            parentCallbacks.openPatientInContext(patient, source);
        }
    }

    /**
     * Completion of the user's selection process.
     *
     * @param tasks The selected tasks.
     */
    @Override
    public void onTasksReceived(final QuickTask[] tasks) {
        // Only the first non-null set of tasks is kept; later deliveries leave quickTasks
        // unchanged.
        if(quickTasks == null && tasks != null) {
            quickTasks = new ArrayList<>(Arrays.asList(tasks));
        }

        QuickTasksFragment.remove(getFragmentManager());
        getActivity().invalidateOptionsMenu(); // update the menu with the received tasks
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // editingPatientId holds a list ID that startAddPatient, startRemovePatients and
        // startRowSelector set before launch. The edited copy is taken back out of the shared
        // PatientListEditContext, and the ID is cleared at the end whatever the result.
        PatientListEditContext context = getEpicSettings().sharedObject(PatientListEditContext.class);
        if(resultCode == Activity.RESULT_OK) {
            switch(requestCode) {
                // Add patients: refreshListUi later scrolls to the returned ID, and the list is
                // re-sorted so the added patient lands in sort order.
                case 100:
                    setPatientList(context.removeNode(editingPatientId));
                    newlyAddedPatientId = data.getStringExtra(NEWLY_ADDED_PATIENT_ID_ARGUMENT);
                    patientList.sortPatients(sortMethod, getHaikuApplication().getLocaleFormatting(), displayMetadata);
                    break;

                case 200:
                    setPatientList(context.removeNode(editingPatientId));
                    break;

                // The row selector result is picked up by a full reload.
                case 300:
                    refreshTimes();
                    break;

                // The NFC link result, matching the request code used in openPatientActivity.
                case 27070:
                    bindNfcPatient(data.getStringExtra("patientId"));
                    break;
            }

        } else {
            // A cancelled or failed edit still takes the copy back out of the shared context and
            // shows it.
            if(editingPatientId != null) {
                setPatientList(context.removeNode(editingPatientId));
            }
        }

        editingPatientId = null;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        Fragment parent = getParentFragment();
        // The parent fragment supplies both callbacks. If it implements neither interface, the
        // fields stay null, yet openPatient, openFlowsheet, clearSearch and updateParentState rely
        // on them.
        if(parent instanceof PatientListParentCallbacks) {
            parentCallbacks = (PatientListParentCallbacks)parent;
        }
        if(parent instanceof PatientListActions) {
            parentHost = (PatientListActions)parent;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if(args == null) {
            // The fragment must be created with the bundle from createListArguments or
            // createLegacyArguments.
            throw new IllegalArgumentException("Arguments cannot be null");
        }

        listIdentifier = args.getString(SELECTED_LIST_ID_ARGUMENT);
        listViewClass = (Class)args.getSerializable(LIST_VIEW_ARGUMENT);
        quickTask = (QuickTask)args.getSerializable(QUICK_TASK_ARGUMENT);
        legacyList = (PLList)args.getSerializable(TARGET_LIST_ID_ARGUMENT);
        legacySettings = (PLListSettings)args.getSerializable(LIST_SETTINGS_ARGUMENT);

        // Saved state overrides the arguments. legacyList and legacySettings are read only from
        // the arguments.
        if(savedInstanceState != null) {
            listIdentifier = savedInstanceState.getString(SELECTED_LIST_ID_ARGUMENT);
            editingPatientId = savedInstanceState.getString(EDIT_LIST_ID_ARGUMENT);
            sortMethod = (PatientSortOrder)savedInstanceState.getSerializable(SORT_METHOD_ARGUMENT);
            quickTask = (QuickTask)savedInstanceState.getSerializable(CURRENT_QUICK_TASK_ARGUMENT);
            quickTasks = (ArrayList<QuickTask>)savedInstanceState.getSerializable(QUICK_TASK_MAP_ARGUMENT);
            newlyAddedPatientId = savedInstanceState.getString(NEWLY_ADDED_PATIENT_ID_ARGUMENT);
            nfcAssignMode = savedInstanceState.getBoolean(NFC_ASSIGN_MODE_ARGUMENT);
            nfcBindListener = (NfcPatientBindListener)savedInstanceState.getSerializable(NFC_BIND_LISTENER_ARGUMENT);
            layoutManagerState = savedInstanceState.getParcelable(LAYOUT_MANAGER_STATE_ARGUMENT);
            listViewClass = (Class)savedInstanceState.getSerializable(LIST_VIEW_ARGUMENT);
            displayMetadata = (SortOptions)savedInstanceState.getSerializable(PATIENT_LIST_META_DATA_ARGUMENT);
        } else {
            // A fresh quick task view starts at ByNextDue; other views start from the sort stored
            // on disk.
            if(listViewClass == QuickTaskPatientListFragment.class) {
                sortMethod = PatientSortOrder.ByNextDue;
            } else {
                sortMethod = PatientSortOrder.getValueOnDisc(getHaikuActivity());
            }
            // Created only on a fresh start. After recreation, the saved listener carries the NFC
            // links already made.
            nfcBindListener = new NfcPatientBindListener();
            displayMetadata = new SortOptions();
        }

        // Builds the child list view now, before any view of this fragment exists.
        showListView(getListViewClass());

        if(patientList != null) {
            if(RoverCheck.isRover()) {
                setSearchText(patientList.getItemTitle());
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Abort inflating the menu if we don't have a patient list
        if (patientList == null) {
            return;
        }

        inflater.inflate(MenuIds.patientListMenu, menu);
        inflateSortMenu(inflater, menu);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        RelativeLayout view = (RelativeLayout)inflater.inflate(LayoutIds.patientListFragment, container, false);
        setContentView(view);

        listContainer = (FrameLayout)view.findViewById(ViewIds.listContainer);
        emptyView = listContainer.findViewById(ViewIds.emptyView);
        emptyMessage = (TextView)listContainer.findViewById(ViewIds.emptyMessage);
        actionButton = (Button)listContainer.findViewById(ViewIds.emptyActionButton);

        recyclerView = (RecyclerView)listContainer.findViewById(ViewIds.patientRecyclerView);
        nfcAssignView = view.findViewById(ViewIds.nfcAssignView);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setHasFixedSize(false);

        // This layout manager highlights the row that a smooth scroll reaches.
        PredictiveLinearLayoutManager layoutManager = new PredictiveLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        newlyAddedPatientId = null;
        listIdentifier = null;
        patientList = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // View fields are nulled so later callbacks, such as a posted scroll, find the view gone.
        clearAdapter();
        recyclerView = null;
        emptyView = null;
        emptyMessage = null;
        actionButton = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        parentCallbacks = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == ViewIds.menuRefresh) {

            // Lets the limit dialog appear again after the reload, as the add and remove items
            // below also do.
            limitDialogShown = false;
            refreshTimes();
        }

        if (item.getItemId() == ViewIds.menuSortPopup){
            showSortPopup();
        }

        if(item.getItemId() == ViewIds.menuAddPatient) {
            // At or above the limit, adding is refused with a toast.
            if(patientList.getTotalPatients() >= listViewFragment.getPatientLimit()) {
                String format = ((java.text.SimpleDateFormat) Platform2.getDateFormat()).toPattern();
                Toast toast = Toast.makeText(getActivity(), getResources().getString(StringIds.patientLimitToast, format), Toast.LENGTH_LONG);
                toast.show();
            } else {
                limitDialogShown = false;
                startAddPatient();
            }
        }

        if(item.getItemId() == ViewIds.menuRemovePatients) {
            limitDialogShown = false;
            startRemovePatients();
        }

        if(item.getItemId() == ViewIds.menuAssignNfc) {
            showNfcAssignMode();
        }

        if(item.getItemId() == ViewIds.menuRowSelector) {
            startRowSelector();
        }

        // The checks above are independent of each other. Any item that maps to a sort order is
        // applied and saved as a preference.
        PatientSortOrder sortOrder = PatientSortOrder.fromMenuId(item.getItemId());
        if(sortOrder != null) {
            setSortMethod(sortOrder, true);
            item.setChecked(true);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels a running load when the fragment pauses. The parent's list state is updated
        // without refreshing its content.
        if(pendingRequest != null && pendingRequest.isExecuting()) {
            pendingRequest.cancel();
        }

        if(sortPopup != null) {
            sortPopup.dismiss();
        }

        updateParentState(false);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if(patientList != null) {
            // Apply the selected sort method to the menu; it will contain sort method items now.
            MenuItem checkedItem = null;
            if(sortMethod != null) {
                checkedItem = menu.findItem(sortMethod.getMenuId());
            }

            if(checkedItem != null) {
                checkedItem.setChecked(true);
            }

            // Display the add and remove actions, if applicable.
            MenuItem add = menu.findItem(ViewIds.menuAddPatient);
            MenuItem remove = menu.findItem(ViewIds.menuRemovePatients);
            if(add != null && remove != null) {
                // Add and remove are shown only for editable lists with no quick task selected.
                if(patientList.isEditable() && quickTask == null) {
                    add.setVisible(true);
                    remove.setVisible(true);
                    // At the limit, the add item stays enabled but is greyed out; selecting it
                    // shows a toast instead of opening the add screen.
                    if(patientList.getTotalPatients() >= listViewFragment.getPatientLimit()) {
                        SpannableString greySpan = new SpannableString(getResources().getString(StringIds.addPatient));
                        greySpan.setSpan(new ForegroundColorSpan(Color.LTGRAY), 0, greySpan.length(), 0);

                        menu.findItem(ViewIds.menuAddPatient).setTitle(greySpan);
                    }

                    // Remove needs at least one patient who did not come from the system list.
                    if(!patientList.holdsPatients() || !hasNonSystemPatients()) {
                        menu.findItem(ViewIds.menuRemovePatients).setEnabled(false);
                    }

                } else {
                    add.setVisible(false);
                    remove.setVisible(false);
                }
            }

            // Sorting needs two or more patients, or loaded quick tasks to choose from.
            menu.findItem(ViewIds.menuSortBy).setEnabled(patientList.getPatients().size() > 1 || quickTasks != null);

            MenuItem assign = menu.findItem(ViewIds.menuAssignNfc);
            // Shown only when the AssignNfcTags security point is enabled and NFC is on; enabled
            // only when there are patients.
            if(assign != null
                    && getEpicSettings().getAccessibility(HaikuSecurityPoint.AssignNfcTags) == Accessibility.Enabled
                    && NfcUtils.isNfcEnabled(getContext()))
            {
                assign.setVisible(true);
                assign.setEnabled(!patientList.getPatients().isEmpty());
            }

            final MenuItem split = menu.findItem(ViewIds.menuRowSelector);

            // The row selector needs the CustomColumn feature, the custom row capability and a
            // server that is not read-only.
            boolean hideSplitAction = getEpicSettings().getAccessibility(HaikuFeature.CustomColumn) != Accessibility.Enabled
                || !getEpicSettings().hasCapability(HaikuCapability.CUSTOM_ROW_CAPABILITY)
                || getEpicConnection().getServerInfo().isReadOnly();

            split.setVisible(!hideSplitAction);
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onRefresh() {
        // Cleared before the menu is invalidated, so the menu is rebuilt empty
        // (onCreateOptionsMenu returns early) and a posted scroll does nothing until the new list
        // arrives.
        patientList = null;
        super.onRefresh();

        if(pendingRequest != null && pendingRequest.isExecuting())  {
            pendingRequest.cancel();
        }

        if(getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }

        showProgressBar();
        updateParentState(false);

        // The capability picks the loader: the GetPatientListData command or the legacy
        // PatientListLoadCommand.
        if (getEpicSettings().hasCapability(HaikuCapability.E4C_PATIENTLIST_CAPABILITY)) {
            loadPatientListData();
        } else {
            loadLegacyPatientList();
        }

        // Assign mode survives reloads, so its banner is shown again here.
        if(nfcAssignMode) {
            showNfcAssignMode();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume, but only over an authenticated connection.
        if (Connection.isAuthenticated(getEpicConnection())) {
            refreshTimes();
        }
        // Quick tasks are fetched only once, and loadQuickTasksIfNeeded does nothing outside
        // Rover.
        if (quickTasks == null) {
            loadQuickTasksIfNeeded();
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each key here is read back in onCreate. legacyList and legacySettings are not saved,
        // because they stay in the arguments.
        outState.putString(SELECTED_LIST_ID_ARGUMENT, listIdentifier);
        outState.putString(EDIT_LIST_ID_ARGUMENT, editingPatientId);
        outState.putSerializable(SORT_METHOD_ARGUMENT, sortMethod);
        outState.putSerializable(CURRENT_QUICK_TASK_ARGUMENT, quickTask);
        outState.putSerializable(NEWLY_ADDED_PATIENT_ID_ARGUMENT, newlyAddedPatientId);
        outState.putBoolean(NFC_ASSIGN_MODE_ARGUMENT, nfcAssignMode);
        outState.putSerializable(NFC_BIND_LISTENER_ARGUMENT, nfcBindListener);
        outState.putSerializable(QUICK_TASK_MAP_ARGUMENT, quickTasks);
        if(getListViewClass() != null) {
            outState.putSerializable(LIST_VIEW_ARGUMENT, getListViewClass());
        }
        if(recyclerView != null && recyclerView.getLayoutManager() != null) {
            // Restored once by refreshListUi when the reloaded list is shown.
            outState.putParcelable(LAYOUT_MANAGER_STATE_ARGUMENT, recyclerView.getLayoutManager().onSaveInstanceState());
        }
        outState.putSerializable(PATIENT_LIST_META_DATA_ARGUMENT, displayMetadata);
    }

    /**
     * Indicates if the list view is ready.
     * @return true if the list view exists and reports itself ready.
     */
    public final boolean isListViewReady() {
        return listViewFragment != null && listViewFragment.isReady();
    }

    /**
     * Hook for subclasses to adjust the request before it is sent.
     * @param request the request to be sent.
     */
    protected void onRequestPrepared(final GetPatientListData.Request request) {

    }

    @Override
    public LocaleFormatting getPhotoSource() {
        return getHaikuApplication().getLocaleFormatting();
    }

    @Override
    public void setAdapter(final PatientListHeader headerRow) {
        onPatientListLoaded(headerRow);
    }

    /**
     * Shows only the sort items the list view supports and checks the current sort method.
     *
     * @param menu the menu object
     */
    protected void updateSortMenuItems(Menu menu) {
        List<PatientSortOrder> filters = listViewFragment.getFilters();

        for (PatientSortOrder filter : PatientSortOrder.values()) {
            MenuItem menuItem = menu.findItem(filter.getMenuId());
            if(menuItem == null) {
                continue;
            }
            menuItem.setVisible(filters.contains(filter));
            if (filter == sortMethod) {
                menuItem.setChecked(true);
            }
        }
    }

    /**
     * Sets the title of the location sort item depending on whether the service unit is shown.
     *
     * @param menu the menu containing the item to update
     * @param displayMetadata the sort or display parameters active on the server
     */
    protected void updateLegacyMenuItem(Menu menu, SortOptions displayMetadata) {
        MenuItem item = menu.findItem(PatientSortOrder.ByLocation.getMenuId());
        if(item != null) {
            item.setTitle(displayMetadata.useServiceUnit ? StringIds.sortByServiceUnit : StringIds.sortByLocation);
        }

    }

    @Override
    protected boolean getSupportsRefresh() {
        return true;
    }

    /**
     * An interface which handles callbacks for the patient list fragment.
     */
    public interface PatientListParentCallbacks {
        /**
         * Open the flowsheet for the specified patient, with the specified context.
         *
         * @param patient  the patient whose flowsheet should be opened
         * @param menuItem the menu item which was clicked when requesting for this flowsheet
         * @param source source of the parameters to use in launching the activity
         * @param openPatientSource where the patient was opened from
         */
        void openPatientFlowsheet(PLPatient patient, MenuEntry menuItem, DeepLinks.ParamsSource source, OpenPatientSource openPatientSource);

        /**
         * Open a patient with the given list context.
         * @param patient the patient to open
         */
        void openPatientInContext(PLPatient patient, OpenPatientSource openPatientSource);

        /**
         * A callback hook for the user to add patients to the list.
         */
        void onAddPatientRequested();
    }

}
