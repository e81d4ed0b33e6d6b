/*
 * Shows one attestation for a patient, lets the user pick its filed time, and files, deletes or
 * validates it by sending commands over the connection. The AttestationFile and patient values
 * come from createArguments, or from saved state, and the file's first attestation becomes the
 * working attestation; an attestation with no ID is treated as unfiled. Each resume or refresh
 * either sends a validate command (unfiled) or clears errors locally (filed), then redraws the
 * errors list, replaces the report child fragment and shows content. Command callbacks update the
 * busy, loadFailed and filingBlocked flags, which onPrepareOptionsMenu reads to show or enable the
 * File and Delete items. A successful file or delete pops the host's child back stack.
 */
package com.brivitra.clinical.anesthesia.attestations;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.brivitra.android.TitleValue;
import com.brivitra.clinical.anesthesia.anesthesia.ConfirmDialogFragment;
import com.brivitra.clinical.anesthesia.anesthesia.DateTimePickerDialog;
import com.brivitra.clinical.anesthesia.anesthesia.Error;
import com.brivitra.clinical.anesthesia.anesthesia.WebViewFragment;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandName;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.fragments.Reloadable;
import com.brivitra.haiku.android.infrastructure.fragments.ReportHtmlFragment;
import com.brivitra.haiku.android.util.BundleUtils;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.haiku.resources.clinicalreview.reports.GetReportHTMLIdentifier;
import com.brivitra.haiku.resources.clinicalreview.reports.ReportType;

import app.anesthesia.module.res.ResColors;
import app.anesthesia.module.res.ResDrawables;
import app.anesthesia.module.res.ResIds;
import app.anesthesia.module.res.ResLayouts;
import app.anesthesia.module.res.ResMenus;
import app.anesthesia.module.res.ResStrings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * AttestationDetailFragment is the {@link HaikuFragment} which displays the details (content and
 * errors) of an attestation.
 */
public class AttestationDetailFragment extends HaikuFragment implements Reloadable {

    /**
     * Request code given to the date-time picker through setTargetFragment; onActivityResult
     * matches it to apply the chosen filed time.
     */
    private static final int dateTimeRequestCode = 369459428;
    /**
     * Request code for the delete confirmation dialog; any result under this code other than
     * RESULT_CANCELED starts the delete command.
     */
    private static final int deleteRequestCode = -1867070284;

    private String patientId;
    private String patientDat;
    private String currentUserId;
    private AttestationFile attestationFile;
    /**
     * Date taken from the AttestationFile and used as the filed time when an unfiled attestation
     * has none yet (see onViewCreated).
     */
    private Date defaultFiledTime;
    /**
     * Copied from AttestationFile.isReadOnly(); together with a null attestation ID it decides
     * whether the File menu item is shown.
     */
    private boolean canFile;
    /**
     * Copied from AttestationFile.getCount(); updateDeleteMenuItem hides Delete when it is 0, and
     * when it is 1 unless the current user entered the attestation.
     */
    private int userRole;
    private String userName;
    /**
     * Captured in onPrepareOptionsMenu and null until the options menu is first prepared, which is
     * why updateDeleteMenuItem checks it.
     */
    private Menu menu;
    /**
     * True while a command or report load is in progress, and the refresh item is ignored while it
     * is set; reload and cancelValidation clear it.
     */
    private boolean busy;
    /**
     * When true, File is disabled and Delete hidden. It is set for unfiled attestations at
     * creation and after a failed file, delete or unfiled validation, and cleared by successful
     * responses and by a local refresh of a filed attestation.
     */
    private boolean filingBlocked;
    /**
     * Set when a command reports an error, so onPrepareOptionsMenu hides File and Delete; each new
     * command clears it.
     */
    private boolean loadFailed;
    /**
     * When true, the errors area shows a single read-only banner instead of the errors, and Delete
     * is hidden.
     */
    private boolean readOnly;
    private String readOnlyMessage;
    private Attestation attestation;
    /**
     * Kept so cancelValidation can cancel a pending validation on pause; file and delete commands
     * are not retained.
     */
    private Command<ValidateAttestation.Request, ValidateAttestation.Response> validateCall;

    /**
     * Packs the values onCreateSecure reads back; the keys must match those used there and in
     * onSaveInstanceStateSecure.
     */
    public static Bundle createArguments(AttestationFile attestationFile, boolean readOnly, String readOnlyMessage, String patientId, String patientDat) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("FILEDATTESTATIONKEY", attestationFile);
        bundle.putBoolean("READONLYKEY", readOnly);
        bundle.putString("READONLYMSGKEY", readOnlyMessage);
        bundle.putString("PATIENTIDKEY", patientId);
        bundle.putString("PATIENTDATKEY", patientDat);
        return bundle;
    }

    /**
     * Sends the delete command for the current attestation ID, and onAttestationDeleted receives
     * the result. Without a connection nothing is sent and no progress bar appears.
     */
    private void deleteAttestation() {
        final DeleteAttestation.Request request = new DeleteAttestation.Request();
        request.setPatientID(patientId);
        request.setPatientDAT(patientDat);
        request.setAttestationID(attestation.getAttestationID());
        if (getEpicConnection() != null) {
            showProgressBar();
            final Command<DeleteAttestation.Request, DeleteAttestation.Response> call =
                    getEpicConnection().createCommand("Epic.Mobile.Anesthesia.DeleteAttestation", request, DeleteAttestation.Response.class);
            // busy blocks the refresh item until the callback clears it; loadFailed is reset so
            // the menu items can reappear if this attempt succeeds.
            busy = true;
            loadFailed = false;
            call.beginExecuteWithEvents(this);
        }
    }

    /**
     * Sends the whole attestation to be filed, including the filed time and user ID set in
     * onViewCreated; onAttestationFiled handles the result.
     */
    private void fileAttestation() {
        final FileAttestation.Request request = new FileAttestation.Request();
        request.setPatientID(patientId);
        request.setPatientDAT(patientDat);
        request.setAttestation(attestation);
        if (getEpicConnection() != null) {
            showProgressBar();
            final Command<FileAttestation.Request, FileAttestation.Response> call =
                    getEpicConnection().createCommand("Epic.Mobile.Anesthesia.FileAttestation", request, FileAttestation.Response.class);
            busy = true;
            loadFailed = false;
            call.beginExecuteWithEvents(this);
        }
    }

    /**
     * Used after a failed command and relies on menu having been set by onPrepareOptionsMenu.
     */
    private void hideMenuItems() {
        menu.findItem(ResIds.menu_file).setVisible(false);
        menu.findItem(ResIds.menu_delete).setVisible(false);
    }

    /**
     * Swaps any WebViewFragment already in report_container for a fresh one that requests the
     * anesthesia report named by the attestation's report ID, so each refresh reloads the report.
     * busy is left true here and reload() clears it.
     */
    private void showReportFragment() {
        WebViewFragment webViewFragment = (WebViewFragment) getChildFragmentManager().findFragmentById(ResIds.report_container);
        final FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        if (webViewFragment != null) {
            // Removing the old fragment in the same transaction keeps two report fragments from
            // stacking in the container.
            fragmentTransaction.remove(webViewFragment);
        }
        webViewFragment = new WebViewFragment();
        Bundle bundle = ReportHtmlFragment.createArguments(GetReportHTMLIdentifier.forSpecificReportRequest(patientId, patientDat, "", "", getEpicSettings(), attestation.getReportID(), ReportType.Anesthesia));
        webViewFragment.setArguments(bundle);
        fragmentTransaction.add(ResIds.report_container, webViewFragment);
        fragmentTransaction.commit();
        busy = true;
    }

    /**
     * Leaves this screen by popping the host's child back stack; the parent must be an
     * AnesthesiaAttestationsHostFragment or the cast throws ClassCastException.
     */
    private void notifyParentRefresh() {
        ((AnesthesiaAttestationsHostFragment) getParentFragment()).popChildBackStack();
    }

    /**
     * Writes the filed time as an M/d/yyyy date and a 24-hour HHmm time in the app's locale, and
     * does nothing before the view exists.
     */
    private void updateFiledTime() {
        if (getView() != null) {
            TextView filedTimeTextView = getView().findViewById(ResIds.filed_time_text);
            LocaleFormatting localeFormatting = getHaikuApplication().getLocaleFormatting();
            filedTimeTextView.setText(localeFormatting.formatDateTime(
                    attestation.getFiledTime(),
                    "M/d/yyyy",
                    "HHmm",
                    new SimpleDateFormat("M/d/yyyy", localeFormatting.getLocale()),
                    new SimpleDateFormat("HHmm", localeFormatting.getLocale())));
        }
    }

    /**
     * Opens the picker on the current filed time, or on now when none is set; the result comes
     * back through onActivityResult under dateTimeRequestCode.
     */
    private void showDateTimePicker() {
        final DateTimePickerDialog dialog = new DateTimePickerDialog();
        Date initialDate = attestation.getFiledTime();
        if (initialDate == null) {
            initialDate = new Date();
        }
        Bundle arguments = DateTimePickerDialog.newArguments(
                getString(ResStrings.filed_time_title),
                false,
                true,
                initialDate,
                DateTimePickerDialog.PickerMode.ATTESTATION
        );
        BundleUtils.setFragmentArguments(dialog, arguments);
        dialog.setTargetFragment(this, dateTimeRequestCode);
        dialog.show(getFragmentManager(), "DATETIMEKEY");
    }

    /**
     * Asks for confirmation before deleting. The dialog title is the attestation name, or a
     * default name when that is empty.
     */
    private void showDeleteConfirmation() {
        final ConfirmDialogFragment dialog = new ConfirmDialogFragment();
        String name = attestation.getAttestationName();
        if (StringUtilsKt.isEmptyString(name)) {
            name = getString(ResStrings.default_attestation_name);
        }
        final Bundle arguments = ConfirmDialogFragment.newArguments(name, getString(ResStrings.delete_attestation_message));
        BundleUtils.setFragmentArguments(dialog, arguments);
        dialog.setTargetFragment(this, deleteRequestCode);
        dialog.show(getFragmentManager(), "DELETEKEY");
    }

    /**
     * Rebuilds the errors container from scratch. In read-only mode it shows one banner with
     * readOnlyMessage, or a default text, and ignores errors. Otherwise, when noErrors is false,
     * it adds one row per error; with noErrors true the container is left empty.
     */
    private void showErrors(Iterable<Error> errors, boolean noErrors) {
        if (getView() == null) {
            return;
        }

        final LinearLayout oldErrorsLayout = getView().findViewById(ResIds.errors_container);
        final LayoutInflater mInflater = LayoutInflater.from(getActivity());
        // Clearing first keeps rows from piling up across refreshes.
        oldErrorsLayout.removeAllViews();

        if (readOnly) {
            final View child = mInflater.inflate(ResLayouts.attestation_error_item, oldErrorsLayout, false);
            final LinearLayout errorLayout = child.findViewById(ResIds.error_layout);
            final View errorIndicator = child.findViewById(ResIds.error_indicator);
            final ImageView errorImage = child.findViewById(ResIds.error_image);
            final TextView errorTextView = child.findViewById(ResIds.error_text);

            errorLayout.setBackgroundColor(getResources().getColor(ResColors.read_only_background));
            errorIndicator.setBackgroundColor(getResources().getColor(ResColors.read_only_indicator));
            errorImage.setImageResource(ResDrawables.read_only_icon);
            if (!StringUtilsKt.isEmptyString(readOnlyMessage)) {
                errorTextView.setText(readOnlyMessage);
            }
            else {
                errorTextView.setText(getString(ResStrings.read_only_default_message));
            }
            oldErrorsLayout.addView(child);
        }
        else if (!noErrors) {
            for (Error error : errors) {
                final View child = mInflater.inflate(ResLayouts.attestation_error_item, oldErrorsLayout, false);
                final LinearLayout errorLayout = child.findViewById(ResIds.error_layout);
                final View errorIndicator = child.findViewById(ResIds.error_indicator);
                final ImageView errorImage = child.findViewById(ResIds.error_image);
                final TextView errorTextView = child.findViewById(ResIds.error_text);

                // Hard-stop errors get the hard-stop colors and icon, and all other errors are
                // shown as warnings.
                if (error.getHardStop()) {
                    errorLayout.setBackgroundColor(getResources().getColor(ResColors.hard_stop_background));
                    errorIndicator.setBackgroundColor(getResources().getColor(ResColors.hard_stop_indicator));
                    errorImage.setImageResource(ResDrawables.hard_stop_icon);
                }
                else {
                    errorLayout.setBackgroundColor(getResources().getColor(ResColors.warning_background));
                    errorIndicator.setBackgroundColor(getResources().getColor(ResColors.warning_indicator));
                    errorImage.setImageResource(ResDrawables.warning_icon);
                }

                errorTextView.setText(error.getMessage());
                oldErrorsLayout.addView(child);
            }
        }
    }

    /**
     * Copies the error array into a list for showErrors. If the attestation or its errors are null
     * the container is left as it was, so an earlier banner or error list stays.
     */
    private void showAttestationErrors(boolean noErrors) {
        if (attestation != null) {
            if (attestation.getErrors() != null) {
                showErrors(new ArrayList<>(Arrays.asList(attestation.getErrors())), noErrors);
            }
        }
    }

    /**
     * Delete is hidden when read-only, when the attestation ID is empty, when no entry user ID is
     * known, when userRole is 0, or when userRole is 1 and the entry user is not the current user;
     * otherwise it shows unless filingBlocked. Example: userRole 1, current user "A", entry user
     * "B" gives hidden.
     */
    private void updateDeleteMenuItem() {
        String entryUserId = null;
        if (attestation != null) {
            entryUserId = attestation.getUserID();
        }

        if (menu != null) {
            if (readOnly || (attestation != null && StringUtilsKt.isEmptyString(attestation.getAttestationID())) || StringUtilsKt.isEmptyString(entryUserId) || userRole == 0 || (userRole == 1 && !currentUserId.equals(entryUserId))) {
                menu.findItem(ResIds.menu_delete).setVisible(false);
            }
            else {
                final MenuItem deleteMenuItem = menu.findItem(ResIds.menu_delete);
                if (!filingBlocked) {
                    deleteMenuItem.setVisible(true);
                }
                else {
                    deleteMenuItem.setVisible(false);
                }
            }
        }
    }

    /**
     * Asks the server to check the unfiled attestation; the errors in the response drive the
     * errors list and filingBlocked in onAttestationValidated.
     */
    private void validateAttestation() {
        final ValidateAttestation.Request request = new ValidateAttestation.Request();
        request.setPatientID(patientId);
        request.setPatientDAT(patientDat);
        request.setAttestation(attestation);
        if (getEpicConnection() != null) {
            showProgressBar();
            // Stored in validateCall so onPause can cancel it.
            validateCall = getEpicConnection().createCommand("Epic.Mobile.Anesthesia.ValidateAttestation", request, ValidateAttestation.Response.class);
            busy = true;
            loadFailed = false;
            validateCall.beginExecuteWithEvents(this);
        }
    }

    /**
     * Clears busy, which re-enables the refresh item, and brings the content back to the top.
     */
    @Override
    public void reload() {
        busy = false;
        scrollToTop();
    }

    /**
     * Besides scrolling to the top, it makes the scroll view visible.
     */
    public void scrollToTop() {
        if (getView() != null) {
            final ScrollView scrollView = getView().findViewById(ResIds.scroll_view);
            scrollView.smoothScrollTo(0, 0);
            scrollView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Routes dialog results by request code; any other code goes to the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == dateTimeRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                final Bundle b = BundleUtils.getIntentExtrasCompat(data);
                final Date currentTime = new Date();
                final Date dateTime = (Date) b.getSerializable("DATETIMEKEY");
                // A filed time later than now is rejected with a toast, and the attestation keeps
                // its old time.
                if (dateTime.after(currentTime)) {
                    Toast.makeText(getActivity(),
                            ResStrings.future_time_error,
                            Toast.LENGTH_LONG).show();
                    return;
                }
                else {
                    attestation.setFiledTime(dateTime);
                    updateFiledTime();
                    // Refreshing after the change validates the unfiled attestation again with the
                    // new filed time.
                    onRefresh();
                }
            }
            return;
        }
        if (requestCode == deleteRequestCode) {
            // Any result other than RESULT_CANCELED counts as confirmation.
            if (resultCode != Activity.RESULT_CANCELED) {
                deleteAttestation();
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A command error shows an error dialog and sets loadFailed so the menu items hide. A response
     * with success false shows a toast, blocks filing, shows the returned errors and reloads the
     * report. Otherwise the screen returns to the host.
     */
    @CommandName(name = "Epic.Mobile.Anesthesia.DeleteAttestation")
    public void onAttestationDeleted(Command<DeleteAttestation.Request, DeleteAttestation.Response> cmd) {
        final DeleteAttestation.Response response = cmd.getResponse();
        busy = false;
        if (cmd.hasError()) {
            loadFailed = true;
            showError(getString(ResStrings.error_title), cmd.getError());
        }
        else if (cmd.getResponse() != null && !cmd.getResponse().getSuccess()) {
            Toast.makeText(getHaikuActivity(),
                    getString(ResStrings.delete_failed_message),
                    Toast.LENGTH_LONG).show();
            filingBlocked = true;
            attestation.setErrors(response.getErrors());
            showAttestationErrors(false);
            showReportFragment();
            showContent();
        }
        else {
            filingBlocked = false;
            notifyParentRefresh();
        }
    }

    /**
     * Handles the file result the same three ways as onAttestationDeleted: a refused filing keeps
     * the user here with the server's errors, and success leaves the screen.
     */
    @CommandName(name = "Epic.Mobile.Anesthesia.FileAttestation")
    public void onAttestationFiled(Command<FileAttestation.Request, FileAttestation.Response> cmd) {
        final FileAttestation.Response response = cmd.getResponse();
        busy = false;
        if (cmd.hasError()) {
            loadFailed = true;
            showError(getString(ResStrings.error_title), cmd.getError());
        }
        else if (cmd.getResponse() != null && !cmd.getResponse().getSuccess()) {
            Toast.makeText(getHaikuActivity(),
                    getString(ResStrings.file_failed_message),
                    Toast.LENGTH_LONG).show();
            filingBlocked = true;
            attestation.setErrors(response.getErrors());
            showAttestationErrors(false);
            showReportFragment();
            showContent();
        }
        else {
            filingBlocked = false;
            notifyParentRefresh();
        }
    }

    /**
     * Refused validation stores the returned errors but only shows them, and blocks filing, for an
     * unfiled attestation. On success filing is unblocked; an unfiled attestation still shows the
     * returned errors as warnings or hard stops, while a filed one clears the list.
     */
    @CommandName(name = "Epic.Mobile.Anesthesia.ValidateAttestation")
    public void onAttestationValidated(Command<ValidateAttestation.Request, ValidateAttestation.Response> cmd) {
        final ValidateAttestation.Response response = cmd.getResponse();
        busy = false;
        if (cmd.hasError()) {
            loadFailed = true;
            showError(getString(ResStrings.error_title), cmd.getError());
        }
        else if (cmd.getResponse() != null && !cmd.getResponse().getSuccess()) {
            attestation.setErrors(response.getErrors());
            // Only unfiled attestations show validation errors and get blocked from filing.
            if (StringUtilsKt.isEmptyString(attestation.getAttestationID())) {
                showAttestationErrors(false);
                filingBlocked = true;
            }
            showReportFragment();
            showContent();
        }
        else {
            filingBlocked = false;
            // A successful response can still carry errors, which are stored and, for unfiled
            // attestations, displayed.
            attestation.setErrors(response.getErrors());
            if (StringUtilsKt.isEmptyString(attestation.getAttestationID())) {
                showAttestationErrors(false);
            }
            else {
                showAttestationErrors(true);
            }
            showReportFragment();
            showContent();
        }
    }

    /**
     * Visibility and enabled state of File and Delete are settled later in onPrepareOptionsMenu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(ResMenus.attestation_detail_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Reads state from savedInstanceState when present, otherwise from the secure arguments, which
     * must exist or IllegalArgumentException is thrown. The flags are reset first, so each
     * creation starts neither busy nor failed.
     */
    @Override
    public void onCreateSecure(Bundle savedInstanceState) {
        super.onCreateSecure(savedInstanceState);
        // The title is read from the attestation name each time it is asked for, so it follows the
        // attestation loaded below.
        setTitle(new TitleValue() {
            @Override
            public CharSequence getValue() {
                return attestation.getAttestationName();
            }
        });
        readOnly = false;
        currentUserId = getEpicContext().getUserID();
        busy = false;
        loadFailed = false;
        filingBlocked = false;

        if (savedInstanceState != null) {
            attestationFile = (AttestationFile) savedInstanceState.getSerializable("FILEDATTESTATIONKEY");
            readOnly = savedInstanceState.getBoolean("READONLYKEY");
            readOnlyMessage = savedInstanceState.getString("READONLYMSGKEY");
            patientId = savedInstanceState.getString("PATIENTIDKEY");
            patientDat = savedInstanceState.getString("PATIENTDATKEY");
        }
        else {
            if (getSecureArguments() == null) {
                throw new IllegalArgumentException("No arguments for " + getClass().getName());
            }
            attestationFile = (AttestationFile) getSecureArguments().getSerializable("FILEDATTESTATIONKEY");
            readOnly = getSecureArguments().getBoolean("READONLYKEY");
            readOnlyMessage = getSecureArguments().getString("READONLYMSGKEY");
            patientId = getSecureArguments().getString("PATIENTIDKEY");
            patientDat = getSecureArguments().getString("PATIENTDATKEY");
        }

        if (attestationFile != null) {
            // canFile comes from the file's readOnly flag and userRole from its count; the field
            // comments show how each is used.
            canFile = attestationFile.isReadOnly();
            defaultFiledTime = attestationFile.getDate();
            userRole = attestationFile.getCount();
            // Only the first attestation in the file is used; getAttestation returns null when the
            // list is empty.
            attestation = attestationFile.getAttestation(0);
            // An attestation with an ID shows its own user name. Otherwise the current user's name
            // is shown and filing starts blocked until a validation succeeds.
            if (attestation != null && (attestation.getAttestationID() != null)) {
                userName = attestation.getUserName();
            }
            else {
                userName = getEpicContext().getUserName();
                filingBlocked = true;
            }
        }
    }

    /**
     * Returns the base view and hands the inflated layout to setContentView; setHasOptionsMenu
     * turns on the menu callbacks.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        setHasOptionsMenu(true);
        setContentView(inflater.inflate(ResLayouts.attestation_detail_fragment, container, false));
        return v;
    }

    /**
     * Refresh is ignored while busy, File acts only on an attestation with an empty ID, and Delete
     * only on one with an ID. It returns false in every case, so the selection is never reported
     * as consumed here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        if (id == ResIds.menu_refresh) {
            if (!busy) {
                onRefresh();
            }
        }
        else if (id == ResIds.menu_file) {
            if (StringUtilsKt.isEmptyString(attestation.getAttestationID())) {
                fileAttestation();
            }
        }
        else if (id == ResIds.menu_delete) {
            if (!StringUtilsKt.isEmptyString(attestation.getAttestationID())) {
                showDeleteConfirmation();
            }
        }

        return false;
    }

    /**
     * Cancels any pending validation and clears busy; onResume refreshes and validates again.
     */
    @Override
    public void onPause() {
        super.onPause();
        cancelValidation();
    }

    /**
     * Stores the menu for later updates. After a failed command both items are hidden. Otherwise
     * File is shown only when the attestation ID is null and canFile is set, and is enabled unless
     * filingBlocked; Delete follows updateDeleteMenuItem.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        this.menu = menu;
        if (loadFailed) {
            hideMenuItems();
        }
        else {
            final MenuItem fileItem = menu.findItem(ResIds.menu_file);
            if ((attestation.getAttestationID() == null) && canFile) {
                fileItem.setVisible(true);
                if (!filingBlocked) {
                    fileItem.setEnabled(true);
                }
                else {
                    fileItem.setEnabled(false);
                }
            }
            updateDeleteMenuItem();
        }
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * An unfiled attestation (empty ID) is validated again on the server. A filed one has its
     * errors cleared locally, filing unblocked and the report reloaded, with no command sent.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        if (StringUtilsKt.isEmptyString(attestation.getAttestationID())) {
            validateAttestation();
        }
        else {
            showProgressBar();
            // An empty array rather than null, so showAttestationErrors still clears the
            // container.
            final Error[] errors = new Error[0];
            attestation.setErrors(errors);
            filingBlocked = false;
            showAttestationErrors(true);
            showReportFragment();
            showContent();
        }
    }

    /**
     * Every resume refreshes, which also restarts a validation cancelled in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        onRefresh();
    }

    /**
     * Saves the same keys createArguments uses, so onCreateSecure can restore from either source.
     */
    @Override
    protected void onSaveInstanceStateSecure(Bundle outState) {
        super.onSaveInstanceStateSecure(outState);
        outState.putSerializable("FILEDATTESTATIONKEY", attestationFile);
        outState.putBoolean("READONLYKEY", readOnly);
        outState.putString("READONLYMSGKEY", readOnlyMessage);
        outState.putString("PATIENTIDKEY", patientId);
        outState.putString("PATIENTDATKEY", patientDat);
    }

    /**
     * Fills in the user name and filed time. For an unfiled attestation it stamps the current user
     * ID, takes the file's date as the filed time if none is set, and lets the filed-time row open
     * the picker; filed attestations show the time without the edit indicator.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final TextView userNameTextView = view.findViewById(ResIds.user_name_text);
        final RelativeLayout filedTimeLayout = view.findViewById(ResIds.filed_time_layout);

        if (attestation != null) {
            userNameTextView.setText(userName);
            if (attestation.getAttestationID() == null) {
                attestation.setUserID(currentUserId);
                if (attestation.getFiledTime() == null) {
                    attestation.setFiledTime(defaultFiledTime);
                }
                filedTimeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDateTimePicker();
                    }
                });
                view.findViewById(ResIds.filed_time_edit_indicator).setVisibility(View.VISIBLE);
            }
            else {
                view.findViewById(ResIds.filed_time_edit_indicator).setVisibility(View.GONE);
            }
            updateFiledTime();
        }
    }

    /**
     * Calling it when nothing is pending only clears busy; nulling validateCall means a later call
     * does not cancel the same command again.
     */
    public void cancelValidation() {
        busy = false;
        if (validateCall != null) {
            validateCall.cancel();
            validateCall = null;
        }
    }

}
