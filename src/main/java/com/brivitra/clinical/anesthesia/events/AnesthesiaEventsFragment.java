/*
 * Drives an anesthesia events screen for the patient and encounter supplied by the host activity.
 * It loads a timeline of events from the server, shows them in a spinner, renders the selected
 * event's report in a child web view fragment and lists that event's errors, and lets the user
 * file, retime or delete the selected event. Server work runs as asynchronous commands whose
 * results arrive at the methods annotated with the matching command name, and a successful file or
 * delete, like a spinner pick, ends in a fresh loadTimeline rather than a change in place. The
 * event list, selection, encounter, read-only flag and message, and errors pending from the last
 * filing are fields shared by all these paths. When an encounter of type "53" is found,
 * chartPending holds off timeline loads until a BTGListener callback answers the open-chart
 * request, and dialog answers come back through onActivityResult keyed by request code.
 */
package com.brivitra.clinical.anesthesia.events;

import com.brivitra.haiku.android.R;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.clinical.anesthesia.anesthesia.ConfirmDialogFragment;
import com.brivitra.clinical.anesthesia.anesthesia.DateTimePickerDialog;
import com.brivitra.clinical.anesthesia.anesthesia.LoadRecords;
import com.brivitra.clinical.anesthesia.anesthesia.Record;
import com.brivitra.clinical.anesthesia.anesthesia.RecordSelectionDialog;
import com.brivitra.clinical.anesthesia.anesthesia.WebViewFragment;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandError;
import com.brivitra.communication.CommandName;
import com.brivitra.communication.Connection;
import com.brivitra.haiku.android.MenuFragment;
import com.brivitra.haiku.android.clinicalreview.PatientContext;
import com.brivitra.haiku.android.clinicalreview.SharedPatientHolder;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.btg.BTGAction;
import com.brivitra.haiku.android.infrastructure.btg.BaseBTGFragment;
import com.brivitra.haiku.android.infrastructure.btg.BtgPatientFragment;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator;
import com.brivitra.haiku.android.infrastructure.fragments.ReportHtmlFragment;
import com.brivitra.haiku.android.infrastructure.fragments.Reloadable;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.clinicalreview.reports.GetReportHTMLIdentifier;
import com.brivitra.haiku.resources.clinicalreview.reports.ReportType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * The main fragment for Anesthesia Events
 */
@MenuFragment
public class AnesthesiaEventsFragment extends HaikuFragment implements Reloadable, BaseBTGFragment.BTGListener {

    /**
     * Set true when a command or a report load starts and false when a command result arrives or
     * reload runs; while it is true the refresh menu item does nothing.
     */
    private boolean loading;
    /**
     * These three request codes are handed to setTargetFragment so onActivityResult can tell which
     * dialog answered.
     */
    private static final int dateTimeRequestCode = 369459428;
    private static final int deleteRequestCode = -1867070284;
    private static final int recordSelectRequestCode = 1237316242;
    /**
     * Kept so onPause can cancel a timeline load that is still running.
     */
    private Command<LoadEvents.Request, LoadEvents.Response> loadEventsCall;
    private Command<LoadRecords.Request, LoadRecords.Response> loadRecordsCall;
    private Spinner eventSpinner;
    /**
     * Replaced with a new list on each non-empty timeline load; the adapter and the spinner
     * listener both index it by spinner position.
     */
    private ArrayList<Event> events;
    private Patient patient;
    private Event selectedEvent;
    /**
     * -1 means nothing chosen yet; it survives timeline reloads so a user's pick is restored while
     * it is still in range.
     */
    private int selectedIndex;
    /**
     * Starts as the host's encounter and may be replaced by a type "53" encounter from the shared
     * holder or from a chosen record; its DAT goes into every request.
     */
    private Encounter encounter;
    /**
     * Filled from the timeline response or by updateReadOnlyState, and shown in place of the error
     * list whenever readOnly is set.
     */
    private String readOnlyMessage;
    private boolean readOnly;
    /**
     * Errors returned by a successful filing, carried across the reload it triggers so they appear
     * with the refreshed event's errors, then set to null at the end of onEventsLoaded.
     */
    private ArrayList<Event.Error> pendingErrors;

    /** True while opening the chart for an anesthesia encounter is pending **/
    private boolean chartPending = false;

    /**
     * Helper class to assign file/edit status
     */
    private class EventPermissions {

        /**
         * A null security object grants everything: hasSecurity false, canFile true, canEdit true.
         * canEdit mirrors the delete permission rather than a separate edit flag.
         */
        EventPermissions(EventSecurity security) {
            hasSecurity = security != null;
            canFile = (!hasSecurity) || security.getCanFile();
            canEdit = (!hasSecurity) || security.getCanDelete();
        }

        boolean hasSecurity;
        boolean canFile;
        boolean canEdit;
    }

    /**
     * Enumeration indicating FileState
     */
    private enum FiledState {
        /**
         * Picked by refreshEventView from the event status: status 1 maps to eventFiled, any other
         * status to eventNotFiled.
         */
        eventNotFiled,
        eventFiled,
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Set the title
        setTitle(R.string.anesthesia_events_title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class builds the outer view; the anesthesia_events layout becomes its content
        // and the outer view is what gets returned.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        /*
        * Inflate our view as the content view
        */
        View contentView = inflater.inflate(R.layout.anesthesia_events, null, false);
        setContentView(contentView);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        //Inflate our common menu
        inflater.inflate(R.menu.common_menu, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Refresh is ignored while loading is true, so a second timeline request cannot start on top
     * of the first; the method returns false in every case.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        /*
        * Handle refresh clicks here, only if we aren't loading
        */
        if (item.getItemId() == R.id.common_action_refresh && !loading) {
            onRefresh();

            return false;
        }

        return false;
    }

    @Override
    public void onPause() {
        // Pending timeline and record loads are cancelled when the fragment pauses; onResume
        // starts a new timeline load unless a chart open is still pending.
        super.onPause();

        /*
        * Cancel any outstanding calls
        */
        if (loadEventsCall != null) {
            loadEventsCall.cancel();
        }

        if (loadRecordsCall != null) {
            loadRecordsCall.cancel();
            loadRecordsCall = null;
        }
    }

    /**
     * Loads the events timeline for the current patient and encounter
     */
    public void loadTimeline() {

        /*
        * Hide the content view and also clear any selection listeners so we stop receiving callbacks
        */
        getView().findViewById(R.id.eventsRoot).setVisibility(View.INVISIBLE);
        // Detaching the listener keeps the setSelection calls made while repopulating from firing
        // it and re-entering loadTimeline; showTimelineContent attaches it again.
        if (eventSpinner != null) {
            eventSpinner.setOnItemSelectedListener(null);
        }

        // Built from the current encounter field, so a record or anesthesia encounter picked
        // earlier is what gets loaded.
        LoadEvents.Request request = new LoadEvents.Request(patient.getID(), Encounter.getDAT(encounter));

        /*
        * Only load when the connection is authenticated
        */
        if (Connection.isAuthenticated(getEpicConnection())) {
            // With no authenticated connection nothing is sent and the events root stays
            // invisible.
            showProgressBar();

            loadEventsCall = getEpicConnection().createCommand("Epic.Mobile.Anesthesia.LoadTimeline", request, LoadEvents.Response.class);
            loading = true;
            // The result is delivered to onEventsLoaded, the method annotated with the same
            // command name.
            loadEventsCall.beginExecuteWithEvents(this);
        }
    }

    /*
     * Requests the anesthesia records for the patient
     */
    public void loadRecords() {
        // Unlike loadTimeline, this only needs a non-null connection, not an authenticated one.
        LoadRecords.Request request = new LoadRecords.Request();
        request.setPatientID(patient.getID());
        request.setPatientDAT(Encounter.getDAT(encounter));

        if (getEpicConnection() != null) {
            loadRecordsCall = getEpicConnection().createCommand("Epic.Mobile.Anesthesia.LoadRecords", request, LoadRecords.Response.class);
            loading = true;
            // The result is delivered to onRecordsLoaded.
            loadRecordsCall.beginExecuteWithEvents(this);
        }
    }

    @CommandName(name = "Epic.Mobile.Anesthesia.LoadRecords")
    public void onRecordsLoaded(Command<LoadRecords.Request, LoadRecords.Response> command) {
        LoadRecords.Response response = command.getResponse();
        loading = false;

        // On failure only a toast is shown and the encounter is left as it was.
        if (command.hasError()) {
            Toast.makeText(requireActivity(), getString(R.string.load_records_failed), Toast.LENGTH_LONG).show();
        } else {
            // Cases the comment below does not cover, such as skip true with two or more records,
            // fall through with no change to the encounter.
            boolean skipEncounterSelection = response.getSkipEncounterSelection();
            Record[] records = response.getRecords();

            // If no records are returned, we use the anesthesia encounter as is.
            // If records are returned and skip encounter selection is false, show record selection dialog.
            // If only a single record is returned and skip encounter selection is true, use that record's encounter.
            if (!skipEncounterSelection && records.length != 0) {
                showRecordPicker(records);
            } else if (skipEncounterSelection && records.length == 1) {
                applyRecordEncounter(records[0]);
            }
        }
    }

    /**
     * Sets chartPending before asking BtgPatientFragment to open the host's patient with the given
     * DAT, so onResume and onRefresh hold off timeline loads until a BTGListener callback clears
     * the flag through resetChartState.
     */
    private void openChart(String dat) {
        chartPending = true;

        // The host activity must implement PatientContext; any other activity makes this cast
        // throw.
        PatientContext host = (PatientContext) getHaikuActivity();
        BtgPatientFragment.openPatient(this, host.getPatient(), dat, host.getOriginalOpenPatientSource(), BTGAction.OpenChart);
    }

    /**
     * Clears the loading flag that showReport leaves set, then reveals the timeline and reattaches
     * the spinner listener.
     */
    @Override
    public void reload() {
        loading = false;
        showTimelineContent();
    }

    /**
     * Shows the loaded timeline content and listens for event selection
     */
    public void showTimelineContent() {
        ScrollView sv = (ScrollView) getView().findViewById(R.id.eventsRoot);
        // Scrolling back to the top means each newly chosen event is shown from its start.
        sv.smoothScrollTo(0,0);
        sv.setVisibility(View.VISIBLE);
        showContent();

        // A user pick stores the new index and reloads the whole timeline; populateTimeline then
        // restores that index instead of choosing the default.
        eventSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                selectedEvent =  events.get(position);
                selectedIndex = position;
                loadTimeline();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        WebViewFragment webViewFragment = (WebViewFragment) getChildFragmentManager().findFragmentById(R.id.content_fragment);
        if (webViewFragment != null) {
            // Zoom is turned off only if a report fragment is already in the container.
            webViewFragment.disableZoom();
        }
    }

    /*
    * Called when the events load completes
    * */
    @CommandName(name = "Epic.Mobile.Anesthesia.LoadTimeline")
    public void onEventsLoaded(Command<LoadEvents.Request, LoadEvents.Response> command) {

        loading = false;
        if (command.hasError()) {
            /*
            * Did our load receive an error
            */
            showError(getString(R.string.error_title), command.getError());
        } else {
            LoadEvents.Response response = command.getResponse();
            // A missing or empty list only reveals the base content; the previous events,
            // selection and error rows stay as they were.
            if (response == null || response.getEvents() == null || response.getEvents().length == 0) {
                showContent();
            } else {

                events = new ArrayList<Event>(Arrays.asList(response.getEvents()));
                readOnlyMessage = response.getReadOnlyMessage();
                // Recomputed after the response message is stored, because when the server
                // supports read-only checks the flag depends only on whether that message is
                // empty.
                readOnly = updateReadOnlyState();

                /*
                 * Call to populate our combo box
                 */
                populateTimeline();

                /*
                 * Line up pending errors so we can render them
                 */
                showCombinedErrors();
            }
        }

        //No longer rendering pending errors
        pendingErrors = null;
    }

    /**
     * Shows the error toast when a File call fails
     */
    private void showOpenFailureToast() {
        // Used by onEventFiled when a filing fails without a command error.
        Toast.makeText(requireActivity(), getString(R.string.file_event_failed), Toast.LENGTH_LONG).show();
    }

    /**
     * Show errors from our currently selected event, and also any pending errors from the previous filing
     */
    private void showCombinedErrors() {
        // With no selected event or no view nothing is drawn, and the pending errors are lost,
        // since onEventsLoaded clears them right after this call.
        if (selectedEvent == null || getView() == null) {
            return;
        }

        /*
        * Take the existing errors, then add pending errors
        */
        ArrayList<Event.Error> combined = new ArrayList<>(Arrays.asList(selectedEvent.getErrors()));
        if (pendingErrors != null) {
            for (Event.Error e : pendingErrors) {
                combined.add(e);
            }
        }

        /*
        * Render
        */
        renderErrors(combined);
    }

    /**
     * Render the errors in the view
     */
    private void renderErrors(Iterable<Event.Error> errors) {

        //Get our layout, clear all child views...
        LinearLayout errorLayout = (LinearLayout) getView().findViewById(R.id.errorsLayout);
        // Clearing first makes every call replace the list instead of appending to it.
        errorLayout.removeAllViews();

        /*
        * When read-only, show a single read-only message instead of the errors
        */
        if (readOnly) {

            // When readOnly is set the errors passed in are ignored and a single row shows
            // readOnlyMessage, or the default read-only string when that message is null.
            View queueItemEntry = LayoutInflater.from(requireActivity()).inflate(R.layout.queue_entry_item,
                    errorLayout, false);

            LinearLayout queueItemWrapper = (LinearLayout) queueItemEntry.findViewById(R.id.queueEntryItemLayout);

            View item_separator =  queueItemEntry.findViewById(R.id.item_separator);
            ImageView icon  = (ImageView) queueItemEntry.findViewById(R.id.item_icon);
            TextView message = (TextView) queueItemEntry.findViewById(R.id.queueEntryTextView);

            queueItemWrapper.setBackgroundColor(Color.parseColor("#DCE1E5"));
            item_separator.setBackgroundColor(Color.parseColor("#878787"));
            icon.setImageResource(R.drawable.help_icon);

            if(readOnlyMessage != null) {
                message.setText(readOnlyMessage);
            } else {
                message.setText(getString(R.string.event_read_only_message));
            }

            errorLayout.addView(queueItemEntry);

            return;
        }

        /*
        * Iterate through each error and create a control. Add that control to the layout
        */
        for (final Event.Error error : errors) {

            // Each row is inflated against the layout for its layout parameters but not attached,
            // then added explicitly below.
            View queueItemEntry = LayoutInflater.from(requireActivity()).inflate(R.layout.queue_entry_item,
                    errorLayout, false);

            LinearLayout queueItemWrapper = (LinearLayout) queueItemEntry.findViewById(R.id.queueEntryItemLayout);

            View item_separator =  queueItemEntry.findViewById(R.id.item_separator);
            ImageView icon  = (ImageView) queueItemEntry.findViewById(R.id.item_icon);
            TextView message = (TextView) queueItemEntry.findViewById(R.id.queueEntryTextView);

            // Hard-stop rows get the warning icon and their own colours; the same flag makes
            // hasNoHardStops block filing.
            if (error.getHardStop()) {
                queueItemWrapper.setBackgroundColor(Color.parseColor("#FFCCCC"));
                item_separator.setBackgroundColor(Color.parseColor("#9C0000"));
                icon.setImageResource(R.drawable.warning_icon);
            }else {
                queueItemWrapper.setBackgroundColor(Color.parseColor("#FFFFB2"));
                item_separator.setBackgroundColor(Color.parseColor("#FFC800"));
                icon.setImageResource(R.drawable.alert_icon);
            }

            message.setText(error.getMessage());
            errorLayout.addView(queueItemEntry);
        }
    }

    /**
     * Populate the events combo-box
     */
    private void populateTimeline() {
        // A new adapter is built on every load from the freshly replaced list.
        EventAdapter adapter = new EventAdapter(requireActivity(), events);
        eventSpinner.setAdapter(adapter);

        /*
         * Select the default event if none has been chosen yet. Otherwise, restore the previous selection.
         */
        if (selectedIndex == -1 || selectedIndex >= events.size()) {
            // Example: a stored index of 4 when only three events come back falls back to the
            // default, as does the initial -1.
            selectDefaultEvent();
        } else {
            // The listener is detached at this point, so this selection does not start another
            // reload.
            eventSpinner.setSelection(selectedIndex);
            selectedEvent = events.get(selectedIndex);
        }

        // The buttons are set from the selected event's status and permissions before its report
        // is requested.
        refreshEventView();

        // Both branches above leave selectedEvent set, which showReport needs; events is non-empty
        // here because onEventsLoaded only calls this for a non-empty list.
        showReport();
    }

    /**
     * Example: statuses 1, 1, 0, 2 select index 2; statuses 1, 1 select the last index, 1.
     */
    private void selectDefaultEvent() {
         /*
         * The default event is the first event in the list whose status != 1 (filed)
         */
        selectedEvent = null;
        for (Event e : events) {
            if (e.getStatus() != 1) {
                selectedEvent = e;
                selectedIndex = events.indexOf(e);
                eventSpinner.setSelection(selectedIndex);
                break;
            }
        }

        /*
         *  If every event is filed, default to the last event
         */
        if (selectedEvent == null) {
            selectedEvent = events.get(events.size() - 1);
            selectedIndex = events.size() - 1;
            eventSpinner.setSelection(events.size() - 1);
        }
    }

    /**
     * Show the report HTML
     */
    private void showReport() {
        // Replace any existing report fragment with a new one for the selected event
        FragmentManager fm = getChildFragmentManager();

        // The old report fragment is removed and the new one added in the same transaction, so the
        // container holds one report at a time.
        WebViewFragment webViewFragment = (WebViewFragment) fm.findFragmentById(R.id.content_fragment);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        if (webViewFragment != null) {
            transaction.remove(webViewFragment);
        }

        webViewFragment = new WebViewFragment();

        // The report is identified by patient, encounter DAT, settings and the selected event's
        // report ID.
        Bundle arguments = ReportHtmlFragment.createArguments(GetReportHTMLIdentifier.forSpecificReportRequest(patient.getID(), Encounter.getDAT(encounter), "", "", getEpicSettings(), selectedEvent.getReportID(), ReportType.Anesthesia));
        webViewFragment.setArguments(arguments);
        transaction.add(R.id.content_fragment, webViewFragment);

        // commit schedules the change rather than applying it at once, so the old fragment may
        // still be found by ID until the transaction runs.
        transaction.commit();
        // Stays true until reload or a later command result clears it, so refresh is ignored in
        // the meantime.
        loading = true;
    }

    /**
     * Called to file a specific event
     */
    public void fileEvent(Event event) {

        /*
        * Only file when the event has no hard-stop errors
        */
        if (hasNoHardStops(event)) {

            /*
            * If a type 1 event has no time entered, use the current time
            */
            if (event.getInstant() == null && event.getType() == 1) {
                // Only type 1 events get a default time; the event object itself is changed, so
                // selectedEvent keeps the new time even if filing fails.
                event.setInstant(Calendar.getInstance().getTime());
            }

            FileEvent.Request request = new FileEvent.Request(patient.getID(), Encounter.getDAT(encounter), event);

            /*
            * Only file when the connection is authenticated
            */
            if (Connection.isAuthenticated(getEpicConnection())) {

                // The result is delivered to onEventFiled, which hides the indicator shown below.
                Command<FileEvent.Request, FileEvent.Response> fileCall = getEpicConnection().createCommand("Epic.Mobile.Anesthesia.FileEvent", request, FileEvent.Response.class);

                showProgressBar();
                loading = true;
                LoadingIndicator.show(this);
                fileCall.beginExecuteWithEvents(this);
            }

        } else {
            // When any error on the event is a hard stop nothing is sent and only this toast
            // appears.
            Toast.makeText(requireActivity(), R.string.hard_stop_errors_message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns true for an empty error array; the first hard stop found ends the scan.
     */
    private boolean hasNoHardStops(Event event) {
        Event.Error[] events = event.getErrors();
        for (Event.Error e : events) {
            if (e.getHardStop()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Called to delete a specific event
     */
    public void deleteEvent(Event event) {
        // No progress bar is shown here, only the loading indicator, and the result is delivered
        // to onEventDeleted.
        DeleteEvent.Request request = new DeleteEvent.Request(patient.getID(), Encounter.getDAT(encounter), event);

        /*
        * Only delete when the connection is authenticated
        */
        if (Connection.isAuthenticated(getEpicConnection())) {

            Command<DeleteEvent.Request, DeleteEvent.Response> deleteCall = getEpicConnection().createCommand("Epic.Mobile.Anesthesia.DeleteEvent", request, DeleteEvent.Response.class);

            loading = true;
            LoadingIndicator.show(this);
            deleteCall.beginExecuteWithEvents(this);
        }
    }

    /**
     * Called when a request to delete an event completes
     */
    @CommandName(name = "Epic.Mobile.Anesthesia.DeleteEvent")
    public void onEventDeleted(Command<DeleteEvent.Request, DeleteEvent.Response> command) {

        loading = false;
        LoadingIndicator.hide(this);

        if (command.hasError()) {
            showError(getString(R.string.error_title), command.getError());
        } else {
            // A null response or a false success flag counts as failure: a toast, then, if a
            // response came back, its errors replace the error list, still subject to the
            // read-only check in renderErrors.
            if (command.getResponse() == null || !command.getResponse().getSuccess()) {
                Toast.makeText(requireActivity(), R.string.delete_event_failed, Toast.LENGTH_LONG).show();

                LinearLayout errorLayout = (LinearLayout) getView().findViewById(R.id.errorsLayout);

                /*
                * Render the errors returned by the server
                */
                if (command.getResponse() != null) {
                    renderErrors(Arrays.asList(command.getResponse().getErrors()));
                }
            } else {
                // A reload after deletion reselects the default when the old index is now out of
                // range, for example index 4 after the fifth of five events is deleted.
                loadTimeline();
            }
        }
    }

    /**
     * Called when a request to file an event completes
     */
    @CommandName(name = "Epic.Mobile.Anesthesia.FileEvent")
    public void onEventFiled(Command<FileEvent.Request, FileEvent.Response> command) {
        // The indicator and content are restored before the outcome is checked, so the screen is
        // unblocked whether filing succeeded or not.
        LoadingIndicator.hide(this);
        showContent();
        loading = false;

        /*
        * Was our command successful?
        */
        if (command.getResponse() == null || !command.getResponse().getSuccess()) {

            // A command error takes precedence; otherwise the failed response's errors are shown
            // with the toast.
            if (command.hasError()) {
                showError(getString(R.string.error_title), command.getError());
            } else {
                /*
                * Show the selected event's errors together with the errors returned by the server
                */
                if (command.getResponse() != null) {
                    // Example: one error on the selected event plus two on the returned event
                    // render three rows, with no merging of repeated messages.
                    ArrayList<Event.Error> errors = new ArrayList<>();


                    if (selectedEvent != null) {
                        errors.addAll(Arrays.asList(selectedEvent.getErrors()));
                    }
                    if(command.getResponse().getEvent() != null) {
                        errors.addAll(Arrays.asList(command.getResponse().getEvent().getErrors()));
                    }

                    renderErrors(errors);
                }

                // Shown whenever there was no command error, including when the response is null
                // and nothing was rendered.
                showOpenFailureToast();
            }
        } else {
            /*
            * Wipe out existing pending errors before adding these coming from our file request
            * */
            pendingErrors = new ArrayList<>();
            // These are held across the reload below; onEventsLoaded shows them with the refreshed
            // event's errors and then clears them.
            if(command.getResponse().getEvent() != null) {
                pendingErrors.addAll(Arrays.asList(command.getResponse().getEvent().getErrors()));
            }

            loadTimeline();
        }
    }

    /**
     * Error, cancel and deny all clear the pending chart, call startFromFragment and go back to
     * the host's encounter before refreshing; only onAccepted keeps the encounter chosen in this
     * fragment.
     */
    @Override
    public void onError(CommandError commandError) {
        resetChartState();
        refreshEncounter();
    }

    @Override
    public void onAccepted() {
        resetChartState();
        onRefresh();
    }

    @Override
    public void onCanceled() {
        resetChartState();
        refreshEncounter();
    }

    @Override
    public void onDenied() {
        resetChartState();
        refreshEncounter();
    }

    /**
     * Clearing chartPending lets the refresh that follows each callback actually load the
     * timeline.
     */
    private void resetChartState() {
        chartPending = false;
        BtgPatientFragment.startFromFragment(this);
    }

    /**
     * Replaces the chosen encounter with the host's, or keeps it when there is no host, then
     * refreshes.
     */
    private void refreshEncounter() {
        PatientContext host = (PatientContext) getHaikuActivity();
        if (host != null) {
            encounter = host.getEncounter();
        }

        onRefresh();
    }

    /**
     * Handles results from the date time picker, the delete confirmation and the record selection dialogs
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        /*
        * Our date time callback
        */
        if (requestCode == dateTimeRequestCode) {
            // Result codes 2 and 3 from the picker mean delete and reopen with the delete option;
            // only RESULT_OK carries a time.
            if (resultCode == Activity.RESULT_OK) {

                final String DATETIMEKEY = "DATETIMEKEY";
                Bundle bundle = data.getExtras();
                Date now = new Date();
                // The picker returns its choice as a Date under this key.
                Date time = (Date) bundle.getSerializable(DATETIMEKEY);

                // A future time is rejected with a toast; a time equal to the current one is
                // skipped, so picking the same minute sends nothing; any other time is stored on
                // the event and filed.
                if (time.after(now)){
                    Toast.makeText(requireActivity(), R.string.future_time_message, Toast.LENGTH_LONG).show();
                }
                else if(!time.equals(selectedEvent.getInstant())){
                    selectedEvent.setInstant(time);
                    fileEvent(selectedEvent);
                }
            } else if(resultCode == 2){
                deleteEvent(selectedEvent);
            } else if (resultCode == 3) {
                /*
                * Show the date time picker again, but this time, show it with the Delete option
                * */
                DateTimePickerDialog fragment = new DateTimePickerDialog();
                fragment.setArguments(DateTimePickerDialog.newArguments(selectedEvent.getName(), true, true, selectedEvent.getInstant(), DateTimePickerDialog.PickerMode.EVENT));
                // The reopened picker uses the same request code, so its answer comes back through
                // this branch.
                fragment.setTargetFragment(this, dateTimeRequestCode);
                fragment.show(getFragmentManager(), "DATETIMEKEY");
            }
        }

        /*
        * Callback from the confirmation dialog when deleting an entry can happen
        * */
        if(requestCode == deleteRequestCode && resultCode == 2) {
            // The confirmation dialog answers with result code 2 when the user confirms the
            // delete.
            deleteEvent(selectedEvent);
        }

        if (requestCode == recordSelectRequestCode && resultCode == Activity.RESULT_OK) {
            final String SELECTEDRECORDKEY = "SELECTEDRECORDKEY";
            // The selected record comes back as a Serializable extra under this key.
            Record result = (Record) (data.getExtras()).getSerializable(SELECTEDRECORDKEY);
            applyRecordEncounter(result);
        }

        // super runs for every request code, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // selectedIndex is reset on each view creation so the first load after it chooses the
        // default event.
        super.onViewCreated(view, savedInstanceState);

        /*
        * Reset the selection and find the event spinner
        */
        selectedIndex = -1;
        if (getView() != null) {
            eventSpinner = (Spinner) getView().findViewById(R.id.spinnerView);
        }

        PatientContext host = (PatientContext) getHaikuActivity();
        if (host != null) {
            patient = host.getPatient();
            encounter = host.getEncounter();

            /*
            * There could be an anesthesia encounter listed in the additional encounters, use it if possible
            */
            Encounter anesthesiaEncounter = getEpicContext().sharedObject(SharedPatientHolder.class).getAdditionalEncounterOfType("53");
            if (anesthesiaEncounter != null) {
                encounter = anesthesiaEncounter;

                openChart(Encounter.getDAT(anesthesiaEncounter));
            }
        }

        // Called after the encounter is settled so it can skip the record load when that encounter
        // is already of type "53".
        maybeLoadRecords();

        // Computed from the encounter as just set, before any timeline response has arrived.
        readOnly = updateReadOnlyState();
    }

    private void maybeLoadRecords() {
        // Needs the server capability; records are then loaded when the encounter is missing or
        // not of type "53", for example a host encounter of another type.
        if (getEpicConnection().getServerInfo().hasCapability(HaikuCapability.AN_RECORD_SELECTION_CHECKS)) {
            // Only load records when no anesthesia encounter is already in use
            if (!Encounter.exists(encounter) || !encounter.getType().equals("53")) {
                loadRecords();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        /*
        * Went away then came back, make sure timeline is refreshed
        */
        if (!chartPending) {
            // A pending chart open blocks this load; the BTGListener callback that ends it
            // triggers the refresh instead.
            loadTimeline();
        }

        // The buttons are bound on every resume, and their click handlers read selectedEvent when
        // clicked, not when bound.
        bindFileButton();
        bindEditButton();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();

        // The read-only state is recomputed before the reload so the flag reflects the current
        // encounter.
        readOnly = updateReadOnlyState();

        if (!chartPending) {
            loadTimeline();
        }
    }

    private boolean updateReadOnlyState() {

        // The timezone check comes first and applies even when the server supports read-only
        // checks; the IDs are compared as strings, so any difference from the serverTimezone
        // setting makes the screen read-only.
        boolean hasReadOnlyChecks = getEpicConnection().getServerInfo().hasCapability(HaikuCapability.AN_READ_ONLY_CHECKS);
        if (!TimeZone.getDefault().getID().equals(getEpicSettings().getSetting("serverTimezone"))) {
            readOnlyMessage = getString(R.string.timezone_mismatch_message);
            return true;
        } else if (!hasReadOnlyChecks) {
            /*
            * If the server doesn't provide read only checks, test that now
            */
            Connection connection = getHaikuApplication().getEpicConnection();
            // Without server checks, the first match of server read-only, encounter type other
            // than "53" and closed encounter sets the message; a null encounter skips both
            // encounter checks and gives false.
            if (connection != null && connection.getServerInfo().isReadOnly()) {
                readOnlyMessage = getString(R.string.server_read_only_message);
                return true;
            } else if (encounter != null && !encounter.getType().equals("53")) {
                readOnlyMessage = getString(R.string.wrong_encounter_type_message);
                return true;
            } else if (encounter != null && encounter.getClosed()) {
                readOnlyMessage = getString(R.string.encounter_closed_message);
                return true;
            } else {
                return false;
            }
        } else {
            /*
            * Server supports read only checks, read only if the server sent a read only message
            */
            return !TextUtils.isEmpty(readOnlyMessage);
        }
    }

    private void refreshEventView() {
        // Status 1 is treated as filed, the same rule selectDefaultEvent uses.
        if (selectedEvent.getStatus() != 1){
            updateButtons(FiledState.eventNotFiled);
        }
        else{
            updateButtons(FiledState.eventFiled);
        }
    }

    private void bindEditButton() {

        if (getView() != null) {
            // The edit button opens either the delete confirmation or the time picker, chosen in
            // showEditOrDeleteDialog.
            View editButton = getView().findViewById(R.id.event_edit_button);

            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEditOrDeleteDialog();
                }
            });
        }
    }

    private void bindFileButton() {
        if (getView() != null) {
            ImageButton fileButton = (ImageButton) getView().findViewById(R.id.event_file_button);

            fileButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fileEvent(selectedEvent);
                }
            });
        }
    }

    private void updateButtons(FiledState state) {
        View view = getView();
        if (view == null) {
            return;
        }

        // Permissions come from the selected event's own security object, so each event can allow
        // different actions.
        EventPermissions permissions = new EventPermissions(selectedEvent.getSecurity());

        if (state == FiledState.eventFiled) {

            // For a filed event the edit button with its time appears only when neither the event
            // nor the screen is read-only and filing or deleting is allowed; otherwise a plain
            // filed time is shown.
            if (!selectedEvent.getReadOnly() && !readOnly && (permissions.canFile || permissions.canEdit)) {
                //We have permission to click the edit button (which is what this button points to)

                // The icon depends on the event type and on the permission to file
                if ((selectedEvent.getType() == 1 || permissions.hasSecurity) && permissions.canFile){
                    ((ImageView)view.findViewById(R.id.filed_image)).setImageResource(R.drawable.event_item_icon_document_green);
                }
                else{
                    ((ImageView)view.findViewById(R.id.filed_image)).setImageResource(R.drawable.event_item_icon_document_grey);
                }

                // The time is formatted as HHmm, so 9:05 shows as 0905.
                view.findViewById(R.id.event_filed_time_container).setVisibility(View.GONE);
                view.findViewById(R.id.event_edit_button).setVisibility(View.VISIBLE);
                (((TextView)view.findViewById(R.id.event_edit_time))).setText(new SimpleDateFormat("HHmm").format(selectedEvent.getInstant()));
            }

            else {
                view.findViewById(R.id.event_edit_button).setVisibility(View.GONE);
                view.findViewById(R.id.event_filed_time_container).setVisibility(View.VISIBLE);
                (((TextView)view.findViewById(R.id.event_filed_time))).setText(new SimpleDateFormat("HHmm").format(selectedEvent.getInstant()));
            }
            // A filed event cannot be filed again, so its file button is removed.
            view.findViewById(R.id.event_file_button).setVisibility(View.GONE);
        } else {
            // INVISIBLE keeps the file button's space in the layout, unlike the GONE used for the
            // other controls.
            if (!selectedEvent.getReadOnly() && !readOnly && (permissions.canFile || permissions.canEdit)) {
                view.findViewById(R.id.event_file_button).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.event_file_button).setVisibility(View.INVISIBLE);
            }

            view.findViewById(R.id.event_filed_time_container).setVisibility(View.GONE);
            view.findViewById(R.id.event_edit_button).setVisibility(View.GONE);
        }
    }

    private void showEditOrDeleteDialog() {
        // Example: a type 0 event with no security, or one that may be deleted but not filed, gets
        // the delete confirmation; one that may be filed gets the picker; one with neither
        // permission gets nothing.
        EventPermissions permissions = new EventPermissions(selectedEvent.getSecurity());

        /*
        * Go to the delete screen if the event is of type 0 without security, or
        * if the event may be deleted but not filed
        * */
        if ((selectedEvent.getType() == 0 && !permissions.hasSecurity) || (!permissions.canFile && permissions.canEdit)) {

            ConfirmDialogFragment fragment = new ConfirmDialogFragment();
            fragment.setArguments(ConfirmDialogFragment.newArguments(selectedEvent.getName(), requireActivity().getString(R.string.delete_event_confirmation, selectedEvent.getName())));
            fragment.setTargetFragment(this, deleteRequestCode);
            fragment.show(getFragmentManager(), "DELETEKEY");

        } else if (permissions.canFile) {
            DateTimePickerDialog fragment = new DateTimePickerDialog();
            // canEdit is passed where the reopen path in onActivityResult passes true to offer the
            // delete option.
            fragment.setArguments(DateTimePickerDialog.newArguments(selectedEvent.getName(), permissions.canEdit, true, selectedEvent.getInstant(), DateTimePickerDialog.PickerMode.EVENT));
            fragment.setTargetFragment(this, dateTimeRequestCode);
            fragment.show(getFragmentManager(), "DATETIMEKEY");
        }
    }

    private void showRecordPicker(Record[] records) {
        PatientContext host = (PatientContext) getHaikuActivity();
        if (host == null) {
            return;
        }

        final String TAG = "RECORDSELECTKEY";

        FragmentManager fragmentManager = getFragmentManager();
        // An existing dialog found by tag is reused, so a repeated records response does not stack
        // a second picker.
        RecordSelectionDialog recordDialog = (RecordSelectionDialog) fragmentManager.findFragmentByTag(TAG);

        if (recordDialog == null) {
            recordDialog = new RecordSelectionDialog();
            // The dialog gets the host's encounter, not the encounter field of this fragment.
            recordDialog.setArguments(RecordSelectionDialog.createArguments(host.getEncounter(), records));
            recordDialog.setTargetFragment(this, recordSelectRequestCode);
            recordDialog.show(fragmentManager, TAG);
        }
    }

    private void applyRecordEncounter(Record record) {
        // The record's encounters are added to the shared holder, where later lookups of type "53"
        // also find them.
        HashMap<String, Encounter> encounters = record.getEncounters();

        if (encounters != null) {
            SharedPatientHolder holder = getEpicContext().sharedObject(SharedPatientHolder.class);
            holder.putAdditionalEncounters(encounters);

            // Use the anesthesia encounter of the record, if it has one
            Encounter finalEncounter = holder.getAdditionalEncounterOfType("53");
            if (finalEncounter != null) {
                encounter = finalEncounter;
                // Opening the chart sets chartPending, so the timeline waits for a BTGListener
                // callback.
                openChart(Encounter.getDAT(finalEncounter));
            }
        } else {
            // A record with no encounter map leaves the encounter unchanged and only shows this
            // toast.
            Toast.makeText(requireActivity(), getString(R.string.record_no_encounters_message), Toast.LENGTH_LONG).show();
        }
    }
}
