package com.brivitra.clinical.anesthesia.attestations;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.brivitra.anesthesia.resources.R;
import com.brivitra.clinical.anesthesia.anesthesia.LoadRecords;
import com.brivitra.clinical.anesthesia.anesthesia.Record;
import com.brivitra.clinical.anesthesia.anesthesia.RecordSelectionDialog;
import com.brivitra.communication.CommandError;
import com.brivitra.communication.CommandName;
import com.brivitra.communication.Command;
import com.brivitra.communication.Connection;
import com.brivitra.haiku.android.clinicalreview.PatientContext;
import com.brivitra.haiku.android.clinicalreview.SharedPatientHolder;
import com.brivitra.haiku.android.util.AccessibilityUtils;
import com.brivitra.haiku.android.util.BundleUtils;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.btg.BaseBTGFragment;
import com.brivitra.haiku.android.infrastructure.btg.BTGAction;
import com.brivitra.haiku.android.infrastructure.btg.BtgPatientFragment;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Home fragment for Attestations
 */
public class AttestationsFragment extends HaikuFragment implements BaseBTGFragment.BTGListener {

    /**
     * Must match the code given to setTargetFragment in showRecordSelection, because
     * onActivityResult uses it to tell the record dialog's result apart from results meant for the
     * superclass.
     */
    private static final int recordSelectRequestCode = 1237316242;

    /**
     * True while a load command is in flight; the Refresh menu item is ignored while it is set.
     * Both load commands share this one flag.
     */
    private boolean loading = false;

    /**
     * Blocks a second editor launch from repeated taps. It is cleared only by loadAttestations, so
     * the next refresh lets an attestation open again.
     */
    private boolean attestationOpening = false;

    private Command<LoadAttestations.Request, LoadAttestations.Response> attestationsCall;

    // Records call
    private Command<LoadRecords.Request, LoadRecords.Response> recordsCall;

    // Set while a chart access request is running; the encounter has to be refreshed once it is answered
    private boolean chartAccessPending = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.Attestations);

        if (savedInstanceState != null)
        {
            // Keys must stay in step with onSaveInstanceState.
            readOnly = savedInstanceState.getBoolean("READONLYKEY");
            readOnlyMessage = savedInstanceState.getString("READONLYMESSAGEKEY");
        }

        final PatientContext context = (PatientContext)getHaikuActivity();
        if (context != null) {
            patient = context.getPatient();
            encounter = context.getEncounter();
            openPatientSource = context.getOriginalOpenPatientSource();

            // Request chart access if shared CSN was passed in
            final Encounter sharedEncounter = getEpicContext().sharedObject(SharedPatientHolder.class).getAdditionalEncounterOfType("53");
            if (sharedEncounter != null) {
                encounter = sharedEncounter;
                requestChartAccess(Encounter.getDAT(sharedEncounter));
            }
        }

        readOnly = savedInstanceState != null ? savedInstanceState.getBoolean("READONLYKEY") : false;
    }

    /**
     * @param savedInstanceState previous instance
     */
    @Override
    public void onSaveInstanceState(final Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        savedInstanceState.putBoolean("READONLYKEY", readOnly);
        savedInstanceState.putString("READONLYMESSAGEKEY", readOnlyMessage);
    }

    /**
     * Gets called when the fragment activity is paused.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (attestationsCall != null) {
            attestationsCall.cancel();
            attestationsCall = null;
        }

        if (recordsCall != null) {
            recordsCall.cancel();
            recordsCall = null;
        }
    }

    /**
     * Creates the UI for the fragment activity.
     *
     * @return the view to be displayed
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        final View parentView = super.onCreateView(inflater, container, savedInstanceState);
        // The inflated layout is not attached to the container; setContentView places it inside
        // the base fragment's view, and that outer view is what gets returned.
        setHasOptionsMenu(true);

        final View newView = inflater.inflate(R.layout.Attestations, container, false);
        setContentView(newView);

        return parentView;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();

        // Re-check read only status
        readOnly = checkReadOnly();

        // Don't reload attestations if the chart access is pending. We need to re-fetch
        // the encounter first.
        if (!chartAccessPending) {

            // Load data
            loadAttestations();
        }
    }

    /**
     * Gets called after the activity view fragment has been created.
     */
    @Override
    public void onViewCreated(final View v, final Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // Load Patient's Anesthesia Records if they exist.
        loadRecordsIfNeeded();

        readOnly = checkReadOnly();
    }

    /**
     * Gets called when the fragment activity is being resumed.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Every resume re-runs the read-only check and reloads, so the list reflects any edits
        // made in the editor.
        onRefresh();
    }

    /**
     * Creates the options menu of the fragment activity.
     *
     * @param menu     the menu to be created
     * @param inflater the inflater to create the menu
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.Attestations, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Called when a menu item has been selected.
     *
     * @param item the selected menu item
     * @return true to stop processing the menu item here, false to continue
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        if (item.getItemId() == R.id.Refresh && !loading) {
            // Refresh
            onRefresh();

        }
        // Always returns false, so other handlers still receive the item, including Refresh.
        return false;
    }

    /** Open an attestation. Gets called from the open attestation button.
     * @param attestation the attestation that was selected
     */
    public void openAttestation(final Attestation attestation) {
        openAttestationEditor(attestation);
    }

    private void openAttestationEditor(final Attestation attestation) {
        if (!attestationOpening) {
            attestationOpening = true;

            // Document
            final ArrayList<Attestation> attestations = new ArrayList<>();
            attestations.add(attestation);

            // Create AttestationFile
            final AttestationFile attestationFile = new AttestationFile(canFileAttestations, providerName, defaultTime, deleteAttestationSecurity, attestations);

            // Launch Attestation from Attestation Life Cycle Host
            ((AnesthesiaAttestationsHostFragment) getParentFragment()).openAttestation(attestationFile, readOnly, readOnlyMessage, patient.getID(), Encounter.getDAT(encounter));
        }
    }

    /**
     * Returns whether the screen is read only, and as a side effect may overwrite readOnlyMessage.
     * The checks run in order: time zone first, then the local checks, which run only when the
     * server lacks AN_READ_ONLY_CHECKS. The first match supplies the message.
     */
    private boolean checkReadOnly() {
        final boolean readOnlyCheck = getEpicConnection().getServerInfo().hasCapability(HaikuCapability.AN_READ_ONLY_CHECKS);

        final String serverId = TimeZone.getDefault().getID();
        final String serverTimezone = getEpicSettings().getSetting("serverTimezone");

        // This is a plain string comparison of zone IDs. Two IDs with the same offset still count
        // as different, and a missing serverTimezone setting never matches, so either case makes
        // the screen read only.
        if (!serverId.equals(serverTimezone)) {

            // If the device's time zone does not match the server's time zone we are read only.
            readOnlyMessage = getString(R.string.TimeZoneDifferent);
            return true;

        } else if (!readOnlyCheck) {
            // The server does not do the read only checks, so do them here

            final Connection readOnlyConnection = getHaikuApplication().getEpicConnection();

            if (readOnlyConnection != null && readOnlyConnection.getServerInfo().isReadOnly()) {

                // If the server is read only there is no point in continuing.
                readOnlyMessage = getString(R.string.ServerIsReadonly);
                return true;
            }

            // Type and closed checks are skipped when there is no encounter.
            if (encounter != null && !encounter.getType().equals("53")) {

                // If the encounter is not an anesthesia encounter.
                readOnlyMessage = getString(R.string.AnesEncsOnly);
                return true;
            }

            if (encounter != null && encounter.getClosed()) {

                // If the encounter is closed.
                readOnlyMessage = getString(R.string.AnesAppointmentIsClosed);
                return true;
            }

        } else if (!TextUtils.isEmpty(readOnlyMessage)) {

            // If we got a message, assume there is a reason we should be read only
            return true;

        }

        return false;
    }

    /**
     * Whether this document shouldn't be able to be edited.
     */
    private boolean readOnly;

    /**
     * Readonly message to display when the appropriate conditions are met.
     */
    private String readOnlyMessage;

    private boolean canFileAttestations;

    private String providerName;

    private Date defaultTime;

    private int deleteAttestationSecurity;

    private static class SectionHolder {
        RelativeLayout headerLayout;
        TextView titleView;
        Button actionButton;
        LinearLayout rowsContainer;
    }

    private List<AttestationGroup> sections;

    private static class AttestationRowHolder {
        TextView nameView;
        TextView timeView;
    }

    private Patient patient;
    private Encounter encounter;
    private OpenPatientSource openPatientSource;

    /**
     * On success with a non-null attestation array, this stores the file settings, recomputes read
     * only, and rebuilds and redraws the sections. The content is shown even when the response has
     * no attestations; on error, only the error is shown.
     */
    @CommandName(name = "Epic.Mobile.Anesthesia.LoadAttestations")
    public void onAttestationsLoaded(final Command<LoadAttestations.Request, LoadAttestations.Response> command) {

        final LoadAttestations.Response response = command.getResponse();
        loading = false;

        if (command.hasError()) {
            showError(this.getString(R.string.LoadAttestationErrorMessage), command.getError());
        } else {

            if ((response != null) && (response.getAttestations() != null)) {

                // Convert the attestations array into a list
                // that can be processed
                final ArrayList<Attestation> attestations = new ArrayList<Attestation>(Arrays.asList(response.getAttestations()));

                // Save special values
                canFileAttestations = response.getCanFileAttestations();
                defaultTime = response.getDefaultTime();
                deleteAttestationSecurity = response.getDeleteAttestationSecurity();
                providerName = response.getProviderName();
                readOnlyMessage = response.getReadOnlyMessage();

                // Re-check read only status now that we have the message
                readOnly = checkReadOnly();

                groupAttestations(attestations);
                renderSections();
            }

            showContent();
        }

    }

    // Given a list of attestations, put them into groups
    // by attestation type
    private void groupAttestations(final List<Attestation> attestations) {

        // Map attestation type to the index of its group
        // in the sections list
        final HashMap<String, Integer> groupTypes = new HashMap<>();

        // The groups in order of appearance
        sections = new ArrayList<AttestationGroup>();

        // The current index
        int index = 0;

        // Go through each attestation
        for (int i = 0; i < attestations.size(); i++) {
            final Attestation attestation = attestations.get(i);

            final String attestationType = attestation.getAttestationType();
            final String attestationName = attestation.getAttestationName();
            final String flowsheetTemplateID = attestation.getFlowsheetTemplateID();
            final String reportId = attestation.getReportID();
            final Date filedTime = attestation.getFiledTime();
            // Shadows the field of the same name; this is the attestation's own flag.
            final boolean readOnly = attestation.getReadOnly();

            // Get the index of the category if it exists.
            final Integer groupIndex = groupTypes.get(attestationType);

            AttestationGroup group;

            // If the group type was found
            if (groupIndex != null) {

                group = sections.get(groupIndex);
                // A group starts as filed when its first attestation had a filed time. The first
                // unfiled one of that type turns filed off; later ones leave it as is.
                if (group.isFiled() && filedTime == null) {

                    // Take the read only flag of the unfiled attestation
                    group.setEditable(readOnly);

                    // Set filed now false since we have an unfiled attestation
                    group.setFiled(false);
                }

            } else {

                // Otherwise we need a new attestation group since we don't have one
                // that exists yet. If the filed time is not null,
                // the attestation is not editable.
                boolean editable = (filedTime != null) ? true : readOnly;
                group = new AttestationGroup(attestationType, attestationName, flowsheetTemplateID, reportId, editable, filedTime != null);

                // Keep track of the group type
                if (sections.add(group)) {

                    // Group index is same as index
                    groupTypes.put(attestationType, index);
                }

                // Increment the index
                index++;
            }

            // If the time is not null, add it.
            if (filedTime != null && !filedTime.toString().isEmpty()) {
                group.addAttestation(attestation);
            }
        }
    }

    // Check whether we need to load records and if we do continue
    // as necessary
    private void loadRecordsIfNeeded() {

        // Records are only loaded if the server supports record selection
        // and the current encounter is not an anesthesia encounter
        final boolean readOnlyCheck = getEpicConnection().getServerInfo().hasCapability(HaikuCapability.AN_RECORD_SELECTION_CHECKS);
        if (readOnlyCheck) {
            final boolean encounterIsAnesthesia = Encounter.exists(encounter) && encounter.getType().equals("53");
            if (!encounterIsAnesthesia) {
                loadRecords();
            }
        }
    }

    // Remove chart access so that the patient's correct chart is opened
    // and clears any popups
    private void clearChartAccess() {
        BtgPatientFragment.startFromFragment(this);
        chartAccessPending = false;
    }

    // Refresh the encounter then load the data
    private void refreshEncounter() {
        final PatientContext context = (PatientContext)getHaikuActivity();
        if (context != null) {
            encounter = context.getEncounter();
        }

        onRefresh();
    }

    /**
     * Renders attestations by group
     */
    private void renderSections() {

        if (getView() != null) {
            final View view = getView();
            final LinearLayout viewGroup = view.findViewById(R.id.AttestationSectionsContainer);
            viewGroup.removeAllViews();

            // Add Read Only banner if it exists.
            renderReadOnlyBanner(view);

            final LayoutInflater inflater = LayoutInflater.from(getActivity());

            boolean isEmpty = true;
            // For each group.
            for (final AttestationGroup group : sections) {

                // Render the section itself
                final View groupView = inflater.inflate(R.layout.AttestationSection, viewGroup, false);
                final SectionHolder holder = new SectionHolder();

                // Find the views of the section
                holder.headerLayout = groupView.findViewById(R.id.AttestationSectionHeaderRow);
                holder.titleView = groupView.findViewById(R.id.AttestationSectionTitle);
                holder.actionButton = groupView.findViewById(R.id.AttestationSectionActionButton);
                holder.rowsContainer = groupView.findViewById(R.id.AttestationRowsContainer);

                // Apply what we need to the data
                holder.titleView.setText(group.getPatientId());

                // Set Content Description
                AccessibilityUtils.setAccessibleText(holder.headerLayout, group.getPatientId());

                // Show the action button if we can file attestations, the group is not editable and we are
                // not read only
                if (!group.isEditable() && !readOnly && canFileAttestations) {

                    // Get ready for on click
                    holder.actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Document
                            final Attestation attestation = new Attestation();
                            attestation.setAttestationName(group.getPatientId());
                            attestation.setAttestationType(group.getPatientName());
                            attestation.setFlowsheetTemplateID(group.getPatientDat());
                            attestation.setReportID(group.getTitle());

                            // Open the attestation
                            openAttestation(attestation);
                        }
                    });
                } else {
                    holder.actionButton.setVisibility(View.GONE);
                }

                // Check to show the group if there's something to display
                final List<Attestation> attestations = group.getAttestations();
                if (!attestations.isEmpty()) {
                    renderAttestationRows(holder.rowsContainer, attestations);
                }

                // Skip the group if it shows neither the action button nor any attestation.
                if ((!canFileAttestations || group.isEditable() || readOnly)&&attestations.isEmpty()) {
                    continue;
                }

                // Show that there is at least one
                isEmpty = false;

                // Add it
                viewGroup.addView(groupView);
            }

            // If it is empty, show the view as such.
            if (isEmpty) {
                final TextView emptyView = view.findViewById(R.id.AttestationsEmpty);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                final TextView emptyView = view.findViewById(R.id.AttestationsEmpty);
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rebuilds the banner from the current readOnly and readOnlyMessage, so checkReadOnly must
     * have run before rendering.
     */
    private void renderReadOnlyBanner(final View view) {
        // If we have a view to render things to
        if (view != null) {

            // Get the container
            final LinearLayout readOnlyContainer = view.findViewById(R.id.AttestationReadOnlyContainer);
            readOnlyContainer.removeAllViews();

            // Only if we are read only do we care
            if (readOnly) {

                // Get the inflater
                final LayoutInflater inflater = LayoutInflater.from(getActivity());

                // Create the value and get some of the views within it.
                final View readOnlyView = inflater.inflate(R.layout.AttestationReadonly, readOnlyContainer, false);
                final LinearLayout containerView = readOnlyView.findViewById(R.id.AttestationRowLayout);
                final View backgroundView = readOnlyView.findViewById(R.id.AttestationSliver);
                final ImageView imageView = readOnlyView.findViewById(R.id.AttestationIcon);
                final TextView messageView = readOnlyView.findViewById(R.id.AttestationMessageLabel);

                // Get the context to apply themed colors to properties.
                final Context context = getContext();

                // Style it
                containerView.setBackgroundColor(ContextCompat.getColor(context, R.color.CancelRed20));
                backgroundView.setBackgroundColor(ContextCompat.getColor(context, R.color.CancelRed));

                // Update image
                imageView.setImageResource(R.drawable.RedDot);

                // Show the read only message, or the default one if there is none
                if (!TextUtils.isEmpty(readOnlyMessage)) {
                    messageView.setText(readOnlyMessage);
                } else {
                    messageView.setText(getString(R.string.DocumentIsInReadOnly));
                }

                // Add it to the container
                readOnlyContainer.addView(readOnlyView);
            }
        }
    }

    private void showRecordSelection(final Record[] records) {
        // No need to show twice
        RecordSelectionDialog dialog = (RecordSelectionDialog)getFragmentManager().findFragmentByTag("RECORDSELECTKEY");
        if (dialog == null) {

            // Set arguments and such.
            dialog = new RecordSelectionDialog();
            dialog.setArguments(RecordSelectionDialog.createArguments(encounter,records));

            // Set request code and show the dialog
            dialog.setTargetFragment(this, recordSelectRequestCode);
            dialog.show(getFragmentManager(), "RECORDSELECTKEY");
        }
    }

    /**
     * Record encounters are stored in the shared holder, so later onCreate calls also pick up the
     * type "53" encounter and request access again. If there is no such encounter, nothing more
     * happens; a record with no encounter map only shows a toast.
     */
    private void applySelectedRecord(Record record) {
        // Try to get encounters from the selected record and apply to patient context
        HashMap<String, Encounter> encounters = record.getEncounters();
        if (encounters != null) {

            // Put the encounters into the shared encounter holder class
            final SharedPatientHolder sharedEncountersFile = getEpicContext().sharedObject(SharedPatientHolder.class);
            sharedEncountersFile.putAdditionalEncounters(encounters);

            // Get the encounter of type Anesthesia and then confirm it is not null.
            final Encounter sharedEncounter = sharedEncountersFile.getAdditionalEncounterOfType("53");
            if (sharedEncounter != null) {

                // Apply values and request access
                encounter = sharedEncounter;
                requestChartAccess(Encounter.getDAT(encounter));
            }
        } else {

            // Notify the user that the operation failed
            Toast.makeText(getActivity(), getString(R.string.OpenRecordErrorMessage), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The flag is set before opening the BTG fragment, so any refresh that happens during the
     * request does not load attestations for an encounter that is not yet accessible. One of the
     * BTGListener callbacks clears it.
     */
    private void requestChartAccess(final String encounterDAT){
        // Set a flag that we need to clean up if
        // we get access granted.
        chartAccessPending = true;

        // Attempt to use the encounters in the shared object in order
        // to get access to this patients chart.
        BtgPatientFragment.openPatient(this, patient, encounterDAT, openPatientSource, BTGAction.ModifyChart);
    }

    /**
     * Sorts the given list in place, so the group's list keeps the sorted order. Every row has a
     * non-null filed time, because groupAttestations adds only filed attestations.
     */
    private void renderAttestationRows(final LinearLayout container, final List<Attestation> attestations) {

        // Clear it and then add back in.
        container.removeAllViews();

        // Sort the list
        Collections.sort(attestations);

        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (int i = 0; i < attestations.size(); i++) {

            // The attestation as well as the value to render
            final Attestation attestation = attestations.get(i);
            final View view = inflater.inflate(R.layout.AttestationRow, container, false);
            final AttestationRowHolder holder = new AttestationRowHolder();

            // Create views
            holder.nameView = view.findViewById(R.id.AttestationRowName);
            holder.timeView = view.findViewById(R.id.AttestationRowTime);

            // Set values
            holder.nameView.setText(attestation.getUserName());

            // Get the data and translate it to a familiar format
            final Date date = attestation.getFiledTime();
            final LocaleFormatting formatting = getHaikuApplication().getLocaleFormatting();
            final Locale locale = formatting.getLocale();

            // Get todays date
            final String currentDate = formatting.formatDate(Calendar.getInstance().getTime(), "M/d/yyyy", new SimpleDateFormat("M/d/yyyy", locale));
            final String startDate = formatting.formatDate(date, "M/d/yyyy", new SimpleDateFormat("M/d/yyyy", locale));

            // If it should show today.
            String dateText;
            // Day strings are compared, so a row filed at 14:05 on the current day reads "Today
            // 1405", while other days show the formatted date followed by "1405".
            if (currentDate.equals(startDate)) {
                dateText = getString(R.string.Today);
            } else {
                dateText = startDate;
            }

            // Set the value
            final String timeText = formatting.formatTime(date, "HHmm", new SimpleDateFormat("HHmm", locale));
            final String instantText = String.format("%s %s", dateText, timeText).trim();
            holder.timeView.setText(instantText);

            // Set Content Description for screen readers
            final StringBuilder descriptionSB = new StringBuilder();
            descriptionSB.append(attestation.getAttestationName());
            descriptionSB.append("\n");
            descriptionSB.append(getString(R.string.Documentation_CD, attestation.getUserName()));
            descriptionSB.append("\n");
            // The spoken text always uses the formatted date, never "Today".
            descriptionSB.append(getString(R.string.Time_CD, (startDate + " " + timeText)));
            view.setContentDescription(descriptionSB.toString());
            AccessibilityUtils.setAccessibleText(view, descriptionSB);

            // On click open document.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openAttestationEditor(attestation);
                }
            });

            // Add it
            container.addView(view);
        }
    }

    /**
     * Load attestations that are available for this DAT.
     */
    public void loadAttestations() {

        // Request
        final LoadAttestations.Request request = new LoadAttestations.Request();
        request.setPatientID(patient.getID());
        request.setPatientDAT(Encounter.getDAT(encounter));

        // We are no longer opening this attestation.
        attestationOpening = false;

        // While loading we show progress bar.
        if (getEpicConnection() != null) {

            showProgressBar();

            attestationsCall = getEpicConnection().createCommand("Epic.Mobile.Anesthesia.LoadAttestations", request, LoadAttestations.Response.class);
            loading = true;
            attestationsCall.beginExecuteWithEvents(this);
        }
    }

    /** Fetch the patients records for access.
     */
    public void loadRecords() {

        // Set the request
        final LoadRecords.Request request = new LoadRecords.Request();
        request.setPatientID(patient.getID());
        request.setPatientDAT(Encounter.getDAT(encounter));

        // Send the request if there is a connection.
        if (getEpicConnection() != null) {
            recordsCall = getEpicConnection().createCommand("Epic.Mobile.Anesthesia.LoadRecords", request, LoadRecords.Response.class);
            loading = true;
            recordsCall.beginExecuteWithEvents(this);
        }
    }

    @CommandName(name = "Epic.Mobile.Anesthesia.LoadRecords")
    public void onRecordsLoaded(final Command<LoadRecords.Request, LoadRecords.Response> command) {

        final LoadRecords.Response response = command.getResponse();
        loading = false;

        if (command.hasError()) {

            // Record fetch wasn't entirely important, but notify the user of the issue.
            Toast.makeText(getActivity(), getString(R.string.GetRecordsErrorMessage), Toast.LENGTH_LONG).show();

        } else {

            // Get the response values
            final boolean skipRecordSelectionDialog = response.getSkipEncounterSelection();
            final Record[] records = response.getRecords();

            // If we show dialog.
            if (!skipRecordSelectionDialog && (records.length != 0)) {
                showRecordSelection(records);
            } else if (skipRecordSelectionDialog && records.length == 1) {
                applySelectedRecord(records[0]);
            }
        }
    }

    @Override
    public void onError(CommandError error) {
        // Accepted, denied, canceled and error all clear the pending flag. Only acceptance keeps
        // the shared encounter; the others re-read the context encounter before reloading.
        clearChartAccess();
        refreshEncounter();
    }

    @Override
    public void onAccepted() {
        clearChartAccess();
        onRefresh();
    }

    @Override
    public void onCanceled() {
        clearChartAccess();
        refreshEncounter();
    }

    @Override
    public void onDenied() {
        clearChartAccess();
        refreshEncounter();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == recordSelectRequestCode) {

            // Only if we are ok.
            if (resultCode == Activity.RESULT_OK) {

                // Get args and cast
                final Bundle args = BundleUtils.getIntentExtras(getActivity(), data);
                // The dialog returns the chosen record under this key in the result extras.
                final Record selectedRecord = (Record)args.getSerializable("SELECTEDRECORDKEY");

                // Apply the selected record encounter access.
                applySelectedRecord(selectedRecord);
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
