/*
 * Lists the available status boards and lets the user mark favorites, saving them to the server
 * with a SaveFavoriteStatusBoards command. The list is loaded whenever the fragment resumes or is
 * refreshed and is shown through a StatusBoardAdapter, with edits disabled when the server is
 * read-only. The saveOnly flag tells the save callback what to do after a successful save: if it
 * is false, a report was tapped and the host applies that report; if it is true, the favorites are
 * just saved. Unsaved favorite changes are also saved on pause and when going back.
 */
package com.brivitra.clinical.anesthesia.statusboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivitra.communication.Command;
import com.brivitra.communication.CommandName;
import com.brivitra.communication.Connection;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator;
import com.brivitra.haiku.android.infrastructure.navigation.BackNavigable;

import app.resids.LayoutIds;
import app.resids.StringIds;
import app.resids.ViewIds;

import java.util.ArrayList;
import java.util.Arrays;

public class StatusBoardListFragment extends HaikuFragment implements BackNavigable {
    private ArrayList<LoadStatusBoardList.StatusBoardReport> reports;
    private ListView listView;
    private Command<LoadStatusBoardList.Request, LoadStatusBoardList.Response> loadCall;
    /**
     * True means a favorites save should not navigate afterwards; a report tap sets it to false
     * and onSaveFavorites always sets it back to true.
     */
    private boolean saveOnly;
    /**
     * The id of the last report tapped, which the host applies after the save or right away if
     * nothing needs saving.
     */
    private String reportId;

    @Override
    public void onCreateSecure(Bundle savedInstanceState) {
        super.onCreateSecure(savedInstanceState);

        super.setTitle(StringIds.statusBoardListTitle);
        // Restores the pending tap state; on first creation no report is chosen and saveOnly
        // starts true.
        if (savedInstanceState != null) {
            reportId = savedInstanceState.getString("ReportID");
            saveOnly = savedInstanceState.getBoolean("SaveOnly");
        } else {
            saveOnly = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        LayoutInflater themeInflater = inflater;
        setContentView(themeInflater.inflate(LayoutIds.reportListLayout, container, false));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = view.findViewById(ViewIds.reportListView);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (loadCall != null) {
            // Cancels an unfinished list load but keeps the reference.
            loadCall.cancel();
        }

        if (listView != null) {
            StatusBoardAdapter adapter = (StatusBoardAdapter) listView.getAdapter();
            // Pending favorite changes are saved when leaving, with saveOnly forced to true so the
            // save does not navigate away.
            if (adapter != null && adapter.hasFavoriteChanges()) {
                saveOnly = true;
                saveFavorites(adapter.getFavoriteIds());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the favorites just saved are reflected when the fragment
        // returns.
        loadStatusBoardList();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        loadStatusBoardList();
    }

    @Override
    protected void onSaveInstanceStateSecure(Bundle outState) {
        super.onSaveInstanceStateSecure(outState);
        outState.putString("ReportID", reportId);
        outState.putBoolean("SaveOnly", saveOnly);
    }

    @CommandName(name = "Epic.Mobile.Anesthesia.LoadStatusBoardList")
    public void onStatusBoardListLoaded(Command<LoadStatusBoardList.Request, LoadStatusBoardList.Response> command) {
        if (command.hasError()) {
            super.showError(this.getString(StringIds.statusBoardListTitle), command.getError());
        } else {
            super.showContent();
            // A null response or null board array binds nothing, and whatever list was shown
            // before stays in place.
            if (command.getResponse() != null && command.getResponse().getStatusBoards() != null) {
                LoadStatusBoardList.Response result = command.getResponse();
                ArrayList<LoadStatusBoardList.StatusBoardReport> reportList = new ArrayList<LoadStatusBoardList.StatusBoardReport>(Arrays.asList(result.getStatusBoards()));
                this.reports = reportList;
                // With zero reports the empty view is set first, so it shows once bindReports
                // clears the adapter.
                if (reports.size() == 0 && this.getView() != null) {
                    TextView empty = (TextView) this.getView().findViewById(ViewIds.emptyReportListView);
                    listView.setEmptyView(empty);
                }
                bindReports();
            }
        }
    }

    private void loadStatusBoardList() {
        // Unlike the board fragment, this does not check for a running load, so each call sends a
        // new request.
        reports = null;

        LoadStatusBoardList.Request request = new LoadStatusBoardList.Request();

        if (Connection.isAuthenticated(getEpicConnection())) {
            super.showProgressBar();

            loadCall = getEpicConnection().createCommand("Epic.Mobile.Anesthesia.LoadStatusBoardList", request, LoadStatusBoardList.Response.class);
            loadCall.beginExecuteWithEvents(StatusBoardListFragment.this);
        }
    }

    private void bindReports() {
        // The server's read-only flag is passed to the adapter along with the reports.
        boolean isReadOnly = getHaikuApplication().getEpicConnection().getServerInfo().isReadOnly();
        StatusBoardAdapter adapter = new StatusBoardAdapter(getActivity(), reports, isReadOnly);
        // An empty report list clears the adapter, so the empty view shows.
        if (listView != null) {
            listView.setAdapter(adapter.isEmpty() ? null : adapter);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StatusBoardAdapter adapter = (StatusBoardAdapter) parent.getAdapter();
                LoadStatusBoardList.StatusBoardReport report = adapter.getItem(position);

                // The tapped report is remembered and saveOnly is cleared, so a successful save
                // then applies this report.
                reportId = report.getReportID();
                saveOnly = false;

                // Unsaved favorites are saved first and the host is switched in onSaveFavorites;
                // with no changes the host applies the report right away.
                if (adapter.hasFavoriteChanges()) {
                    String[] favoriteIds = adapter.getFavoriteIds();

                    saveFavorites(favoriteIds);
                } else {
                    AnesthesiaStatusBoardHostFragment parentFragment = (AnesthesiaStatusBoardHostFragment) getParentFragment();
                    parentFragment.applyFilter(reportId);
                }
            }
        });
    }

    /**
     * Sends the given ids as the favorite list; without an authenticated connection nothing is
     * sent and a failure toast is shown instead.
     */
    public void saveFavorites(String[] favoriteIds) {
        SaveFavoriteStatusBoards.Request request = new SaveFavoriteStatusBoards.Request(favoriteIds);

        if (Connection.isAuthenticated(getEpicConnection())) {
            // The loading indicator is shown only when navigation waits on this save; background
            // saves on pause or back show none.
            if (!saveOnly)
                LoadingIndicator.show(this);

            getEpicConnection().createCommand("Epic.Mobile.Anesthesia.SaveFavoriteStatusBoards", request, SaveFavoriteStatusBoards.Response.class).beginExecuteWithEvents(StatusBoardListFragment.this);
        } else {
            Toast toast = Toast.makeText(getActivity(), StringIds.favoritesSaveFailed, Toast.LENGTH_LONG);
            toast.show();
        }
    }

    @CommandName(name = "Epic.Mobile.Anesthesia.SaveFavoriteStatusBoards")
    public void onSaveFavorites(Command<SaveFavoriteStatusBoards.Request, SaveFavoriteStatusBoards.Response> command) {
        // Dismisses the indicator that saveFavorites may have shown.
        if (LoadingIndicator.isShowing(getActivity())) {
            LoadingIndicator.dismissFromFragment(StatusBoardListFragment.this);
        }

        // A null response and a response reporting failure both show the failure toast, and no
        // navigation follows.
        if (command.getResponse() == null || !command.getResponse().getSuccess()) {
            Toast toast = Toast.makeText(getActivity(), StringIds.favoritesSaveFailed, Toast.LENGTH_LONG);
            toast.show();
        } else if (!saveOnly) {
            AnesthesiaStatusBoardHostFragment parentFragment = (AnesthesiaStatusBoardHostFragment) getParentFragment();
            parentFragment.applyFilter(reportId);
        }

        // Reset even after a failure, so a later background save never triggers navigation left
        // over from an earlier tap.
        this.saveOnly = true;
    }

    @Override
    public boolean canGoBack() {
        // With unsaved favorite changes it starts a save and returns true; otherwise it returns
        // false.
        StatusBoardAdapter adapter = (StatusBoardAdapter) listView.getAdapter();
        if (adapter != null && adapter.hasFavoriteChanges()) {
            saveFavorites(adapter.getFavoriteIds());
            return true;
        }

        return false;
    }
}
