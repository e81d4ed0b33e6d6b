/*
 * Lets the user pick the current row for a list and toggle the show-row and show-label options,
 * then saves the choice to the server. onCreate reads the list id and type from the arguments,
 * builds the adapter and, on a fresh start, requests the selected rows. Each command's response
 * arrives at the handler whose @CommandName matches its command string. The handler updates
 * rowLists and calls updateView, which rebuilds filteredRows from the search text and pushes the
 * state to the adapter and status views. Leaving through onRowChanged or canGoBack sends SaveRow
 * when anything changed and finishes otherwise. The save response finishes the activity with a
 * result.
 */
package com.brivitra.patientmanagement.patientlist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.communication.Command;
import com.brivitra.communication.CommandName;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.Connection;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.navigation.BackNavigable;
import com.brivitra.haiku.android.infrastructure.view.SmoothScrollToTopLinearLayoutManager;
import com.brivitra.haiku.android.util.DebouncedAction;
import com.brivitra.haiku.android.util.KeyboardUtils;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.patientmanagement.LayoutIds;
import com.brivitra.patientmanagement.StringIds;
import com.brivitra.patientmanagement.ViewIds;
import com.brivitra.patientmanagement.patientlist.command.LoadAvailableRows;
import com.brivitra.patientmanagement.patientlist.command.LoadSelectedRows;
import com.brivitra.patientmanagement.patientlist.command.SaveRow;
import com.brivitra.patientmanagement.patientlist.model.RowInfo;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PatientListFragment3 extends HaikuFragment implements PatientListCallbacks, BackNavigable
{
    /**
     * Bundle keys for the state written in onSaveInstanceState and read back in onCreateView. Each
     * field must use the same key in both places.
     */
    private String listIdentifierKey = "LIST_IDENTIFIER";
    private String listActivityKey = "LIST_ACTIVITY";
    private String searchTextKey = "SEARCH_TEXT";
    private String isLoadingKey = "IS_LOADING";
    private String isSearchingKey = "IS_SEARCHING";
    private String lostConnectionKey = "LOST_CONNECTION";
    private String showRowKey = "SHOW_ROW";
    private String showLabelKey = "SHOW_LABEL";
    private String selectedRowKey = "SELECTED_ROW";
    private String allRowsKey = "ALL_ROWS";
    private String displayRowsKey = "DISPLAY_ROWS";
    private String didLoadAllKey = "DID_LOAD_ALL";
    private String didUpdateSettingsKey = "DID_UPDATE_SETTINGS";
    private String didSaveSettingsKey = "DID_SAVE_SETTINGS";
    private String scrollPositionKey = "CURRENT_SCROLL_POSIITON";

    // Mark: UI
    private CharSequence searchText = "";
    /**
     * isLoading stays true from the moment a load starts until its response handler passes false
     * to updateView.
     */
    private boolean isLoading = false;
    private boolean isSearching = false;
    private boolean isConnectionLost = false;
    private boolean showRow = false;
    private boolean showLabel = false;
    /**
     * The row currently chosen. It is null when the server reports no row or a row with a null or
     * empty ID.
     */
    private RowInfo selectedRow;
    /**
     * The full lists last received from the server. filteredRows holds the subset derived from
     * them that the adapter displays.
     */
    private RowListState rowLists = new RowListState();
    private RowListState filteredRows = new RowListState();
    /**
     * Becomes true only after a LoadAvailableRows response with no error. It gates the load
     * triggered by search focus and picks which empty-list message is shown.
     */
    private boolean hasLoadedRows = false;
    private String listId;
    private String activityType;
    /**
     * Set by a row change or an option toggle. It decides between saving with RESULT_OK and
     * finishing with RESULT_CANCELED.
     */
    private boolean hasChanges = false;
    /**
     * Set just before SaveRow is sent. While it is set, the search field is disabled and the
     * adapter is marked busy.
     */
    private boolean isSaving = false;
    private EditText searchField;
    private ImageButton clearButton;
    private RecyclerView recyclerView;
    private TextView statusText;
    private TextView actionText;
    private PatientListAdapter2 adapter;
    /**
     * The first fully visible item, captured before loading available rows. updateView restores it
     * once after the load and then resets it to 0.
     */
    private int scrollPosition;
    private SmoothScrollToTopLinearLayoutManager layoutManager;

    /**
     * SHOWLABEL flips showLabel in onOptionToggled; any other value flips showRow.
     */
    protected enum DisplayOption
    {
        SHOWROW,
        SHOWLABEL
    }

    /**
     * Called from onResume, and only when the connection is authenticated.
     */
    private void showResults()
    {
        showContent();
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * A null argument keeps the current flag value. For example, loadAvailableRows passes (true,
     * null, false): isLoading becomes true, connection-lost is cleared, the rows are emptied and
     * the loading message is shown.
     */
    private void updateView(Boolean loading, Boolean searching, Boolean connectionLost)
    {
        // View filter logic
        isLoading = loading != null ? loading : isLoading;
        isSearching = searching != null ? searching : isSearching;
        // Searching only counts while rows are shown.
        isSearching = showRow && isSearching;
        isConnectionLost = connectionLost != null ? connectionLost : isConnectionLost;
        // A lost connection is not reported while a load is still running.
        isConnectionLost = !isLoading && isConnectionLost;

        if (isLoading || isConnectionLost)
        {
            // Empties the lists of the current filteredRows object in place. The other branch
            // replaces filteredRows with a new object.
            filteredRows.clear2();
        }
        else
        {
            filteredRows = rowLists.filter(searchText, selectedRow);
        }

        // Before onCreateView the views are null, but the adapter already exists from onCreate. It
        // still receives the data, so the list is current once it is attached.
        if (recyclerView == null)
        {
            // View hasn't been created yet
            adapter.updateData(showRow, showLabel, hasLoadedRows, isLoading || isConnectionLost || isSaving, searchText.toString(), selectedRow, filteredRows);
            return;
        }

        searchField.setVisibility(showRow ? View.VISIBLE : View.GONE);
        searchField.setEnabled(!isSaving);
        if (showRow)
        {
            searchField.setHint(StringIds.searchHint);
        }
        else
        {
            searchField.setHint(StringIds.searchHintRowHidden);
            // Clearing non-empty text fires the TextWatcher, which re-enters updateView with empty
            // search text and searching set to false.
            searchField.getText().clear();
        }

        // View state logic
        statusText.setText("");
        actionText.setText("");

        if (isLoading)
        {
            statusText.setText(StringIds.loadingMessage);
        }
        else if (isConnectionLost)
        {
            statusText.setText(StringIds.connectionLostMessage);
            actionText.setText(StringIds.retryAction);
            // A new listener is set on each call. It holds the fragment weakly, so the view does
            // not keep the fragment alive.
            actionText.setOnClickListener(new ReloadSelectedClickListener(this));
        }
        else if (filteredRows.isEmpty())
        {
            // Empty-list messages appear only while rows are shown and no save is running. A
            // search with no results wins over the no-rows message, and before available rows are
            // loaded the user is offered an action to load them.
            if (showRow && !isSaving)
            {
                if (isSearching)
                {
                    statusText.setText(StringIds.noSearchResultsMessage);
                }
                else if (hasLoadedRows)
                {
                    statusText.setText(StringIds.noRowsMessage);
                }
                else
                {
                    statusText.setText(StringIds.noSelectedRowsMessage);
                    actionText.setText(StringIds.loadAllRowsAction);
                    actionText.setOnClickListener(new LoadAvailableClickListener(this));
                }
            }
        }

        statusText.setVisibility(statusText.getText().length() == 0 ? View.GONE : View.VISIBLE);
        actionText.setVisibility(actionText.getText().length() != 0 ? View.VISIBLE : View.GONE);

        // adapter config
        adapter.updateData(showRow, showLabel, hasLoadedRows, isLoading || isConnectionLost || isSaving, searchText.toString(), selectedRow, filteredRows);

        // While searching, the list scrolls to the position the adapter returns from
        // getSwitchVisibility. Otherwise the saved position is restored once, only after the
        // available rows are loaded, and then reset so later updates do not jump.
        if (isSearching)
        {
            recyclerView.smoothScrollToPosition(adapter.getSwitchVisibility());
        }
        else if (scrollPosition > 0 && hasLoadedRows)
        {
            recyclerView.scrollToPosition(scrollPosition);
            scrollPosition = 0;
        }
    }

    /**
     * RESULT_OK with an empty Intent when anything changed, otherwise RESULT_CANCELED. Either way
     * the activity finishes.
     */
    public void finishWithResult()
    {
        if (hasChanges)
        {
            Intent data = new Intent();
            requireActivity().setResult(Activity.RESULT_OK, data);
        }
        else
        {
            requireActivity().setResult(Activity.RESULT_CANCELED);
        }

        requireActivity().finish();
    }

    public void loadAvailableRows()
    {
        // Marks the view as loading and clears the connection-lost state before the request is
        // sent.
        updateView(true, null, false);

        LoadAvailableRows.Request request = new LoadAvailableRows.Request();
        // The command is sent only when the server reports the patient-list capability.
        if (getEpicSettings().hasCapability(HaikuCapability.E4C_PATIENTLIST_CAPABILITY))
        {
            request.setListID(listId);
            request.setActivity(activityType);

            Command<LoadAvailableRows.Request, LoadAvailableRows.Response> command =
                    getEpicConnection().createCommand(
                            "Epic.Mobile.PatientManager.LoadAvailableRows",
                            request,
                            LoadAvailableRows.Response.class);
            // The handler turns command.hasError() into the connection-lost state shown with a
            // retry action.
            command.setOptions(CommandOption.SuppressConnectionErrors);
            // The response is delivered to the method annotated with the same command name. The
            // two strings must match.
            command.beginExecuteWithEvents(this);
        }
    }

    public void loadSelectedRows()
    {
        updateView(true, null, false);

        LoadSelectedRows.Request request = new LoadSelectedRows.Request();
        if (getEpicSettings().hasCapability(HaikuCapability.E4C_PATIENTLIST_CAPABILITY))
        {
            request.setListID(listId);
            request.setActivity(activityType);

            Command<LoadSelectedRows.Request, LoadSelectedRows.Response> command =
                    getEpicConnection().createCommand(
                            "Epic.Mobile.PatientManager.LoadSelectedRows",
                            request,
                            LoadSelectedRows.Response.class);
            command.setOptions(CommandOption.SuppressConnectionErrors);
            command.beginExecuteWithEvents(this);
        }
    }

    public void saveRow()
    {
        // Set before updateView so the search field is disabled and the adapter is marked busy
        // while the save runs.
        isSaving = true;
        updateView(null, null, false);

        SaveRow.Request request = new SaveRow.Request();
        if (getEpicSettings().hasCapability(HaikuCapability.E4C_PATIENTLIST_CAPABILITY))
        {
            request.setListID(listId);
            request.setActivity(activityType);
            // The current row is taken from the adapter's selection. It is left unset when nothing
            // is selected.
            if (adapter.getSelectedRow() != null)
            {
                request.setCurrentRow(adapter.getSelectedRow().getRowID());
            }
            request.setShowLabel(showLabel);
            request.setShowRow(showRow);

            Command<SaveRow.Request, SaveRow.Response> command =
                    getEpicConnection().createCommand(
                            "Epic.Mobile.PatientManager.SaveRow",
                            request,
                            SaveRow.Response.class);
            command.setOptions(CommandOption.SuppressConnectionErrors);
            command.beginExecuteWithEvents(this);
        }
    }

    // MARK: - PatientListCallbacks
    @Override
    public void onReloadRequested()
    {
        loadSelectedRows();
    }

    @CommandName(name = "Epic.Mobile.PatientManager.LoadAvailableRows")
    public void handleLoadAvailableRowsResponse(Command<LoadAvailableRows.Request, LoadAvailableRows.Response> command)
    {
        // Available rows count as loaded only after a response with no error.
        hasLoadedRows = !command.hasError();

        // The previous available rows are kept when the response carries none.
        if (command.getResponse().getAvailableRows() != null)
        {
            rowLists.availableRows = new ArrayList<>(Arrays.asList(command.getResponse().getAvailableRows()));
        }

        filteredRows = rowLists.filterByRow(selectedRow);

        updateView(false, null, command.hasError());
    }

    @CommandName(name = "Epic.Mobile.PatientManager.LoadSelectedRows")
    public void handleLoadSelectedRowsResponse(Command<LoadSelectedRows.Request, LoadSelectedRows.Response> command)
    {
        // A missing row, or one whose ID is null or empty, is stored as no selection.
        selectedRow = command.getResponse().getCurrentRow();
        if (selectedRow == null || selectedRow.getRowID() == null || selectedRow.getRowID().isEmpty())
        {
            selectedRow = null;
        }

        showRow = command.getResponse().getShowRow();
        showLabel = command.getResponse().getShowLabel();

        if (command.getResponse().getSelectedRows() != null)
        {
            // The previous selected rows are kept when the response carries none.
            rowLists.selectedRows = new ArrayList<>(Arrays.asList(command.getResponse().getSelectedRows()));
        }

        filteredRows = rowLists.filterByRow(selectedRow);

        updateView(false, null, command.hasError());
    }

    @CommandName(name = "Epic.Mobile.PatientManager.SaveRow")
    public void handleSaveRowResponse(Command<SaveRow.Request, SaveRow.Response> command)
    {
        // The activity finishes as soon as the save response arrives, whether or not the command
        // had an error.
        finishWithResult();
    }

    // MARK: - Fragment lifecycle

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setTitle(StringIds.rowSettingsTitle);

        Bundle arguments = getArguments();
        if (arguments != null)
        {
            // The list id and name come from the launching arguments.
            listId = arguments.getString("ListIdentifier");
            setSubtitle(arguments.getString("ListName"));
            // "1" for a schedule list and "2" otherwise, including when IsSchedule is absent,
            // since getBoolean then defaults to false.
            activityType = arguments.getBoolean("IsSchedule") ? "1" : "2";
        }

        // The adapter must exist before loadSelectedRows runs below, because updateView passes
        // data to it.
        adapter = new PatientListAdapter2(this, showRow, showLabel, hasLoadedRows, isLoading || isConnectionLost || isSaving, searchText.toString(), selectedRow, filteredRows);

        // Only a fresh start loads from the server. After recreation, onCreateView restores the
        // state from the bundle instead.
        if (savedInstanceState == null)
        {
            loadSelectedRows();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Saved state is restored here, after onCreate, so it overwrites the list id and type read
        // from the arguments.
        if (savedInstanceState != null)
        {
            listId = savedInstanceState.getString(listIdentifierKey);
            activityType = savedInstanceState.getString(listActivityKey);
            searchText = savedInstanceState.getCharSequence(searchTextKey);
            isLoading = savedInstanceState.getBoolean(isLoadingKey);
            isSearching = savedInstanceState.getBoolean(isSearchingKey);
            isConnectionLost = savedInstanceState.getBoolean(lostConnectionKey);
            showRow = savedInstanceState.getBoolean(showRowKey);
            showLabel = savedInstanceState.getBoolean(showLabelKey);
            selectedRow = (RowInfo) savedInstanceState.getSerializable(selectedRowKey);
            rowLists = (RowListState) savedInstanceState.getSerializable(allRowsKey);
            filteredRows = (RowListState) savedInstanceState.getSerializable(displayRowsKey);
            hasLoadedRows = savedInstanceState.getBoolean(didLoadAllKey);
            hasChanges = savedInstanceState.getBoolean(didUpdateSettingsKey);
            isSaving = savedInstanceState.getBoolean(didSaveSettingsKey);
            scrollPosition = savedInstanceState.getInt(scrollPositionKey);
        }

        View v = inflater.inflate(LayoutIds.rowSettingsFragment, container, false);
        setContentView(v);

        View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View view, boolean hasFocus)
            {
                if (hasFocus)
                {
                    KeyboardUtils.showKeyboard(searchField.getContext(), searchField);
                    // The first time the search field gains focus, the available rows are fetched
                    // so that searches cover them.
                    if (!hasLoadedRows) loadAvailableRows();
                }
            }
        };

        TextWatcher searchTextWatcher = new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                searchText = s;
                // Any non-empty text counts as searching. The clear button shows only while there
                // is text.
                updateView(null, !s.toString().isEmpty(), null);
                clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        };

        searchField = v.findViewById(ViewIds.searchField);
        searchField.setOnFocusChangeListener(onFocusChangeListener);
        searchField.addTextChangedListener(searchTextWatcher);

        clearButton = v.findViewById(ViewIds.clearSearchButton);
        // Hidden at first; the TextWatcher shows it once text is typed.
        clearButton.setVisibility(View.INVISIBLE);
        clearButton.setOnClickListener(new DebouncedAction.DebouncedClickListener()
        {
            @Override
            public void onDebouncedClick(View v)
            {
                // Setting empty text fires the TextWatcher, which refreshes the list and hides
                // this button.
                searchField.setText("");
            }
        });

        RecyclerView.OnScrollListener recyclerViewScrollListener = new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int scrollState)
            {
                // The value 1 is RecyclerView.SCROLL_STATE_DRAGGING, so the keyboard is hidden
                // once the user starts dragging the list.
                if (scrollState == 1)
                {
                    KeyboardUtils.hideKeyboard(searchField.getContext(), searchField);
                }
            }
        };
        recyclerView = (RecyclerView) v.findViewById(ViewIds.rowList);
        recyclerView.addOnScrollListener(recyclerViewScrollListener);

        final DividerItemDecoration divider = new DividerItemDecoration(requireContext(), LinearLayoutManager.VERTICAL);

        recyclerView.addItemDecoration(divider);
        recyclerView.setHasFixedSize(false);
        // Kept in a field so onLoadAvailableRequested can read the first visible position.
        layoutManager = new SmoothScrollToTopLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        statusText = v.findViewById(ViewIds.statusText);
        actionText = v.findViewById(ViewIds.actionText);

        // Pushes the restored or default state into the newly bound views.
        updateView(null, null, null);

        // The inflated layout is handed to the base class through setContentView, and the base
        // class's view is returned.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        final Connection connection = getEpicConnection();
        if (Connection.isAuthenticated(connection))
        {
            showResults();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        outState.putString(listIdentifierKey, listId);
        outState.putString(listActivityKey, activityType);
        outState.putCharSequence(searchTextKey, searchText);
        outState.putBoolean(isLoadingKey, isLoading);
        outState.putBoolean(isSearchingKey, isSearching);
        outState.putBoolean(lostConnectionKey, isConnectionLost);
        outState.putBoolean(showRowKey, showRow);
        outState.putBoolean(showLabelKey, showLabel);
        outState.putSerializable(selectedRowKey, selectedRow);
        outState.putSerializable(allRowsKey, rowLists);
        outState.putSerializable(displayRowsKey, filteredRows);
        outState.putBoolean(didLoadAllKey, hasLoadedRows);
        outState.putBoolean(didUpdateSettingsKey, hasChanges);
        outState.putBoolean(didSaveSettingsKey, isSaving);
        outState.putInt(scrollPositionKey, scrollPosition);
    }

    // MARK: - View logic

    @Override
    public void onRowChanged(RowInfo selected)
    {
        // The check compares references, so a different RowInfo object counts as a change even
        // when it holds the same row.
        if (selected != selectedRow)
        {
            hasChanges = true;
            selectedRow = selected;
            adapter.setSelectedRow(selected);
        }

        // Earlier option toggles also make this branch save rather than just finish.
        if (hasChanges)
        {
            saveRow();
        }
        else
        {
            finishWithResult();
        }
    }

    @Override
    public void onOptionToggled(DisplayOption option)
    {
        if (option == DisplayOption.SHOWLABEL)
        {
            showLabel = !showLabel;
        }
        else
        {
            showRow = !showRow;
        }

        // The toggle is only recorded here. It reaches the server through saveRow when the user
        // leaves.
        hasChanges = true;

        updateView(null, null, null);
    }

    @Override
    public boolean canGoBack()
    {
        // Starts a save when there are changes. While a save is already running, it does neither.
        // It returns true in every case.
        if (hasChanges && !isSaving)
        {
            saveRow();
        }
        else if (!hasChanges)
        {
            finishWithResult();
        }

        return true;
    }

    private static class ReloadSelectedClickListener implements View.OnClickListener
    {

        private final WeakReference<PatientListCallbacks> callbacksRef;

        ReloadSelectedClickListener(PatientListCallbacks callbacks)
        {
            callbacksRef = new WeakReference<>(callbacks);
        }

        @Override
        public void onClick(View v)
        {
            PatientListCallbacks callbacks = callbacksRef.get();
            if (callbacks != null)
            {
                callbacks.onReloadRequested();
            }
        }
    }

    @Override
    public void onLoadAvailableRequested()
    {
        // findFirstCompletelyVisibleItemPosition returns RecyclerView.NO_POSITION (-1) when no
        // item is fully visible. updateView then skips the restore because it requires a value
        // above 0.
        scrollPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        loadAvailableRows();
    }

    private static class LoadAvailableClickListener implements View.OnClickListener
    {
        private final WeakReference<PatientListCallbacks> callbacksRef;

        LoadAvailableClickListener(PatientListCallbacks callbacks)
        {
            callbacksRef = new WeakReference<>(callbacks);
        }

        @Override
        public void onClick(View v)
        {
            PatientListCallbacks callbacks = callbacksRef.get();
            if (callbacks != null)
            {
                callbacks.onLoadAvailableRequested();
            }
        }
    }

    /**
     * Serializable so it can be stored in the instance-state bundle. selectedRows come first in
     * display and availableRows follow.
     */
    protected static class RowListState implements Serializable
    {

        public List<RowInfo> selectedRows;
        public List<RowInfo> availableRows;

        public RowListState()
        {
            selectedRows = new ArrayList<>();
            availableRows = new ArrayList<>();
        }

        private RowListState(List<RowInfo> selectedRows, List<RowInfo> availableRows)
        {
            this.selectedRows = selectedRows;
            this.availableRows = availableRows;
        }

        private boolean matchesFilter(CharSequence filterText, RowInfo r)
        {
            // A null or empty filter matches every row.
            if (TextUtils.isEmpty(filterText)) return true;

            final String lowerFilterText = filterText.toString().toLowerCase();

            // Name and details are compared case-insensitively, but the row ID is compared with
            // the filter text as typed. For example, "Ab" matches the name "TABLE" but not the ID
            // "AB12".
            return r.getName().toLowerCase().contains(lowerFilterText)
                    || r.getDetails().toLowerCase().contains(lowerFilterText)
                    || r.getRowID().contains(filterText);
        }

        /**
         * Points the fields at new empty lists and leaves the previous list objects untouched.
         */
        public void clear2()
        {
            this.selectedRows = new ArrayList<>();
            this.availableRows = new ArrayList<>();
        }

        public RowListState filterByRow(RowInfo rowInfo)
        {
            return filter(null, rowInfo);
        }

        /**
         * Example with no text, selectedRows [A, B], availableRows [B, C, D] and rowInfo D: the
         * selected result is [D, A, B] and the available result is [C]. Membership is checked with
         * equals().
         */
        public RowListState filter(CharSequence text, RowInfo rowInfo)
        {
            List<RowInfo> finalSelectedRows = new ArrayList<>();

            // If the given row isn't in the selected rows list but matches, include it first.
            if (rowInfo != null && !selectedRows.contains(rowInfo) && this.matchesFilter(text, rowInfo))
            {
                finalSelectedRows.add(rowInfo);
            }

            for (RowInfo currentRow : selectedRows)
            {
                if (this.matchesFilter(text, currentRow))
                {
                    finalSelectedRows.add(currentRow);
                }
            }

            // Available rows that match and are not already selected
            List<RowInfo> finalAvailableRows = new ArrayList<>();
            for (RowInfo currentRow : availableRows)
            {
                // Rows already in selectedRows are excluded even when they did not match the
                // filter, so a row never appears in both sections.
                if (!selectedRows.contains(currentRow) && !finalSelectedRows.contains(currentRow) && this.matchesFilter(text, currentRow))
                {
                    finalAvailableRows.add(currentRow);
                }
            }

            return new RowListState(finalSelectedRows, finalAvailableRows);
        }

        public Boolean isEmpty()
        {
            return (selectedRows.isEmpty() && availableRows.isEmpty());
        }
    }
}
