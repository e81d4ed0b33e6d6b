/*
 * Shows one status board report as an expandable list, loading it from the server with a
 * LoadStatusBoard command whenever the fragment resumes or is refreshed. The report id comes from
 * the creation arguments or the saved state and is saved again under the same key. When a load
 * finishes, the command callback sets the title, stores the groups and the similar-name text, and
 * binds a new StatusBoardExpandableAdapter with every group expanded; an error or empty result
 * shows an error or an empty view instead. Tapping a case opens that patient, and the menu can
 * refresh or return the host to the report list.
 */
package com.brivitra.clinical.anesthesia.statusboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.brivitra.android.TitleValue;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandName;
import com.brivitra.communication.Connection;
import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.clinicalreview.OpenPatientFragment2;
import com.brivitra.haiku.android.util.AccessibilityUtils;
import com.brivitra.haiku.android.infrastructure.NavigationMenuItem;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;

import app.resids.LayoutIds;
import app.resids.MenuIds;
import app.resids.StringIds;
import app.resids.ViewIds;

import java.util.ArrayList;
import java.util.Arrays;

public class StatusBoardFragment extends HaikuFragment {

    /**
     * One key used both for the creation arguments and for the saved instance state, so a restored
     * fragment reads the id the same way.
     */
    private static final String ARG_REPORT_ID = "ReportID";

    private ArrayList<LoadStatusBoard.StatusBoardGroup> groups;
    private ExpandableListView groupListView;
    private String similarPatientName;
    private String reportId;
    /**
     * Non-null while a load is running; it is cleared in the load callback and in onPause, which
     * keeps loadStatusBoard from starting a second request.
     */
    private Command<LoadStatusBoard.Request, LoadStatusBoard.Response> loadCall;

    /**
     * Builds the arguments onCreateSecure reads on first creation; the fragment must be given
     * them, since a missing bundle is not handled.
     */
    public static Bundle createArguments(String reportId) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_REPORT_ID, reportId);
        return bundle;
    }

    @Override
    public void onCreateSecure(Bundle savedInstanceState) {
        super.onCreateSecure(savedInstanceState);

        setTitle(TitleValue.EMPTY);
        // First creation reads the id from the arguments; after a restore it comes from the saved
        // state written in onSaveInstanceStateSecure.
        if (savedInstanceState == null) {
            reportId = getSecureArguments().getString(ARG_REPORT_ID);
        } else {
            reportId = savedInstanceState.getString(ARG_REPORT_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        LayoutInflater themeInflater = inflater;
        // The board layout is handed to the base class through setContentView, and the view the
        // base class created is what gets returned.
        setContentView(themeInflater.inflate(LayoutIds.statusBoardLayout, container, false));
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(MenuIds.statusBoardMenu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        int n = ViewIds.refreshItem;
        // Refresh and reset are checked separately; the method returns false even when it handled
        // the item.
        if (id == n) {
            this.onRefresh();
        }
        if (id == ViewIds.resetItem) {
            // The parent fragment is cast directly, so this fragment must be hosted by
            // AnesthesiaStatusBoardHostFragment or a reset tap throws.
            AnesthesiaStatusBoardHostFragment hostFragment = (AnesthesiaStatusBoardHostFragment)this.getParentFragment();
            hostFragment.resetToList();
        }
        return false;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem resetItem = menu.findItem(ViewIds.resetItem);
        MenuItem refreshItem = menu.findItem(ViewIds.refreshItem);
        // Both items are forced visible every time the menu is prepared.
        resetItem.setVisible(true);
        refreshItem.setVisible(true);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        groupListView = (ExpandableListView) view.findViewById(ViewIds.groupListView);
        groupListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
                // Returning true consumes group taps, so groups expanded by bindGroups cannot be
                // collapsed by the user.
                return true;
            }
        });
        groupListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
                // Reads the appointment from the adapter currently set on the list, then navigates
                // to open that patient with the status board given as the source.
                LoadStatusBoard.CaseAppointment appointment = (LoadStatusBoard.CaseAppointment)StatusBoardFragment.this.groupListView.getExpandableListAdapter().getChild(groupPosition, childPosition);
                NavigationMenuItem patientMenuItem = new NavigationMenuItem(MenuEntry.NavigationTrigger.OpenPatient);
                Bundle patientArgs = OpenPatientFragment2.createArgsForAppointment(appointment, true, OpenPatientSource.StatusBoard);
                StatusBoardFragment.this.getHaikuActivity().navigateToEntry(patientMenuItem, true, patientArgs);
                return true;
            }
        });
        AccessibilityUtils.configureListView(groupListView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the fragment becomes visible, so returning to it always fetches fresh
        // data.
        loadStatusBoard();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        loadStatusBoard();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels an unfinished load when leaving and clears the reference so the next onResume
        // can start a new one.
        if (loadCall != null) {
            loadCall.cancel();
            loadCall = null;
        }
    }

    @Override
    protected void onSaveInstanceStateSecure(Bundle outState) {
        super.onSaveInstanceStateSecure(outState);
        outState.putString(ARG_REPORT_ID, reportId);
    }

    public void loadStatusBoard() {
        // A load already running is not restarted; refresh taps during a load are ignored.
        if (loadCall != null && loadCall.isExecuting())
            return;

        // Drops the old groups before requesting; the list keeps its current adapter until the
        // callback binds new data.
        groups = null;

        LoadStatusBoard.Request request = new LoadStatusBoard.Request();
        request.setReportID(reportId);

        // Without an authenticated connection no request is sent and no progress bar is shown.
        if (Connection.isAuthenticated(getEpicConnection())) {
            super.showProgressBar();

            loadCall = getEpicConnection().createCommand("Epic.Mobile.Anesthesia.LoadStatusBoard", request, LoadStatusBoard.Response.class);
            loadCall.beginExecuteWithEvents(StatusBoardFragment.this);
        }
    }

    protected void setReportId(String value) {
        reportId = value;
    }

    @CommandName(name = "Epic.Mobile.Anesthesia.LoadStatusBoard")
    public void onStatusBoardLoaded(Command<LoadStatusBoard.Request, LoadStatusBoard.Response> command) {
        // Cleared first, so whatever the outcome, the next loadStatusBoard call can start a new
        // request.
        loadCall = null;

        if (command.hasError()) {
            String titleMessage = this.getString(StringIds.errorTitle);
            super.showError(titleMessage, command.getError());
            // The error message is shown and the title is set to the error title.
            super.setTitle(StringIds.errorTitle);
        } else {
            super.showContent();

            // A null response or null groups array counts as empty: the empty-response view is set
            // when a view exists, the adapter is removed and the default title is used.
            if (command.getResponse() == null || command.getResponse().getGroups() == null) {
                if(getView()!= null) {
                    TextView empty = (TextView) getView().findViewById(ViewIds.emptyResponseView);
                    groupListView.setEmptyView(empty);
                }
                groupListView.setAdapter((ExpandableListAdapter) null);
                super.setTitle(StringIds.defaultTitle);
            }
            else {
                LoadStatusBoard.Response response = command.getResponse();
                // Copied into a new ArrayList, so the adapter works on this list rather than the
                // response's array.
                ArrayList<LoadStatusBoard.StatusBoardGroup> groupList = new ArrayList<LoadStatusBoard.StatusBoardGroup>(Arrays.asList(response.getGroups()));
                this.groups = groupList;
                super.setTitle(command.getResponse().getReportName());
                // Stored for bindGroups, which passes it to the adapter as the similar-name alert
                // text.
                this.similarPatientName = command.getResponse().getSimilarPatientNameString();
                if(groups.size() == 0 && this.getView()!= null) {
                    TextView empty = (TextView)this.getView().findViewById(ViewIds.emptyGroupsView);
                    groupListView.setEmptyView(empty);
                }
                // With zero groups, bindGroups sets an empty adapter, leaving the empty view in charge.
                bindGroups();
            }
        }
    }

    /**
     * Creates a new adapter on each successful load and expands every group, which together with
     * the consumed group clicks keeps all cases visible.
     */
    private void bindGroups() {
        StatusBoardExpandableAdapter adapter = new StatusBoardExpandableAdapter(getActivity(),
                groups, similarPatientName);
        groupListView.setAdapter(adapter);

        if (!adapter.isEmpty()) {
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                groupListView.expandGroup(i);
            }
        }
    }
}
