/*
 * Shows the close-encounter screen for one patient. It lists the required and recommended
 * validation messages from an earlier close-encounter response, can let the user search for and
 * pick a cosigner, and offers a close action in the options menu. That action is hidden when
 * required validations exist. Otherwise it is enabled only after the validation list finishes
 * rendering and, if a cosign is required, a cosigner is chosen. Starting the close may first show
 * a password dialog; then a headless CloseEncounterRequestFragment child sends the request and
 * reports back through CloseEncounterListener. State arrives through buildArguments and is carried
 * across recreation by onSaveInstanceState.
 */
package com.brivitra.inbasket.ibcommand.signencounter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.clinical.orders.view.HKAutoCompleteTextView;
import com.brivitra.clinical.orders.view.RecordListAdapter;
import com.brivitra.clinical.orders.view.RecordSelectionListener;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandName;
import com.brivitra.core.Record;
import com.brivitra.haiku.android.authentication.PasswordAuthenticationDialog;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.PatientFormatter;
import com.brivitra.haiku.android.infrastructure.command.SearchRecords;
import com.brivitra.haiku.android.infrastructure.command.SearchRecordsWithPatientInfo;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.search.SearchCommandType;
import com.brivitra.haiku.android.infrastructure.view.ItemSelectionListener;
import com.brivitra.haiku.android.infrastructure.view.RenderNotifier;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.inbasket.MessageSummaryList;
import com.brivitra.inbasket.LayoutIds;
import com.brivitra.inbasket.MenuIds;
import com.brivitra.inbasket.StringIds;
import com.brivitra.inbasket.ViewIds;
import com.brivitra.inbasket.model.IBCommand;
import com.brivitra.inbasket.model.IBPatient;

import java.util.ArrayList;
import java.util.HashMap;

public class CloseEncounterFragment extends HaikuFragment implements ItemSelectionListener, CloseEncounterRequestFragment.CloseEncounterListener {
    private HKAutoCompleteTextView cosignerField;
    /**
     * Cosigner chosen in the search field or taken from the response's default provider; it is
     * saved across recreation and passed as its record ID to the request fragment.
     */
    private Record selectedCosigner;
    private RecordListAdapter<Record> cosignerAdapter;
    private EncounterValidationsAlertListRenderView validationsView;
    /**
     * Built once on first view creation and restored from saved state afterwards, so recreation
     * does not rebuild it from response.
     */
    private ArrayList<EncounterValidationsAlertListRenderView.ValidationItem> validationAlerts;
    private ProgressBar progressBar;
    /**
     * Response of an earlier close attempt. It decides which validations show, whether a cosigner
     * or password is needed, and the default cosigner.
     */
    private CloseEncounter.Response response;
    private IBPatient patient;
    private String messageId;
    private String membership;
    private IBCommand command;

    /**
     * These keys must match the ones read in onCreate on first creation; onSaveInstanceState
     * reuses the same keys.
     */
    public static Bundle buildArguments(CloseEncounter.Response response, IBPatient patient, String messageId, String membership, IBCommand command) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("CloseEncounterResponse", response);
        arguments.putSerializable("patient", patient);
        arguments.putString("messageID", messageId);
        arguments.putString("membership", membership);
        arguments.putSerializable("CloseEncounterCommand", command);
        return arguments;
    }

    /**
     * Adds at most two items, required before recommended, each only when its text is non-empty;
     * for example, with only recommended text the list has one Recommended item.
     */
    private void buildValidationAlerts() {
        validationAlerts = new ArrayList();
        if (!TextUtils.isEmpty(response.getRequiredValidations())) {
            validationAlerts.add(new EncounterValidationsAlertListRenderView.ValidationItem(EncounterValidationsAlertListRenderView.ValidationItem.ValidationType.Required, response.getRequiredValidations()));
        }
        if (!TextUtils.isEmpty(response.getRecommendedValidations())) {
            validationAlerts.add(new EncounterValidationsAlertListRenderView.ValidationItem(EncounterValidationsAlertListRenderView.ValidationItem.ValidationType.Recommended, response.getRecommendedValidations()));
        }
    }

    /**
     * True only after onCreateView has bound both views and the validation list has stopped
     * rendering. When a cosign is required, the field itself must hold a selected record, not just
     * selectedCosigner.
     */
    private boolean canSubmitClose() {
        return cosignerField != null && validationsView != null && !validationsView.isRendering() && (!response.getCloseEncReqCosign() || cosignerField.getSelectedRecord() != null);
    }

    /**
     * Removing the finished child lets the tag check in addRequestFragment pass, so a later close
     * attempt can start a fresh request.
     */
    private void removeRequestFragment(CloseEncounterRequestFragment fragment) {
        FragmentTransaction tran = getChildFragmentManager().beginTransaction();
        tran.remove(fragment);
        tran.commit();
    }

    private void addRequestFragment() {
        String tag = CloseEncounterRequestFragment.class.getName();
        // The tag lookup prevents a second request fragment, and so a second close request, while
        // one is still attached.
        if (getChildFragmentManager().findFragmentByTag(tag) == null) {
            Fragment requestFragment = new CloseEncounterRequestFragment();
            // needsValidation is always false from this screen; the cosigner is sent as its record
            // ID, or null when none is chosen.
            requestFragment.setArguments(CloseEncounterRequestFragment.buildArguments(messageId, membership, command, false, selectedCosigner != null ? selectedCosigner.getRecordID() : null));
            FragmentTransaction tran = getChildFragmentManager().beginTransaction();
            tran.add(requestFragment, CloseEncounterRequestFragment.class.getName());
            tran.commit();
        }
    }

    private void searchCosigners(CharSequence search) {
        cosignerAdapter.clear();
        requireActivity().supportInvalidateOptionsMenu();
        progressBar.setVisibility(View.VISIBLE);
        Command cmd = null;
        if ((getEpicConnection().hasCapability(HaikuCapability.SEARCH_RECORDS_WITH_PATIENT_INFO))) {
            cmd = getEpicConnection().createCommand("Epic.Mobile.Core.SearchRecordsWithPatientInfo", new SearchRecordsWithPatientInfo.Request(patient.getPatientID(), patient.getEncounter(), search.toString(), SearchCommandType.CloseEncounterCosigners), SearchRecordsWithPatientInfo.Response.class);
        } else {
            HashMap<String, String> parameters = new HashMap();
            parameters.put("EPTID", patient.getPatientID());
            parameters.put("EncounterDat", patient.getEncounter());
            cmd = getEpicConnection().createCommand("Epic.Mobile.Core.SearchRecords", new SearchRecords.Request(search.toString(), SearchCommandType.CloseEncounterCosigners, parameters), SearchRecords.Response.class);
        }
        cmd.beginExecuteWithEvents(this);
    }

    private void startClose() {
        if (response.getCloseEncReqPassword()) {
            showAuthentication();
        } else {
            addRequestFragment();
        }
    }

    /**
     * Handles both search variants: hides the spinner, then either shows the error as a toast or
     * replaces the adapter contents. An empty result leaves the list empty because searchCosigners
     * already cleared it.
     */
    @CommandName(name = "Epic.Mobile.Core.SearchRecords")
    private void processSearchRecordsResponse(Command<? extends SearchRecords.Request, ? extends SearchRecords.Response> cmd) {
        progressBar.setVisibility(View.INVISIBLE);
        if (cmd.getError() != null) {
            Toast.makeText(requireActivity(), cmd.getError().getLocalizedMessage(), Toast.LENGTH_LONG).show();
        } else {
            ArrayList<Record> records = cmd.getResponse().getRecords();
            if (records.size() > 0) {
                cosignerAdapter.clear();
                cosignerAdapter.addRecords(records, cmd.getResponse().hasMoreResults());
            }
        }
    }

    /**
     * Delegates to the plain handler, which accepts this command because its types extend the
     * plain search types.
     */
    @CommandName(name = "Epic.Mobile.Core.SearchRecordsWithPatientInfo")
    private void processSearchRecordsWithPatientInfoResponse(Command<SearchRecordsWithPatientInfo.Request, SearchRecordsWithPatientInfo.Response> cmd) {
        processSearchRecordsResponse(cmd);
    }

    /**
     * Called only when a cosign is required and no required validations exist, because
     * cosignerAdapter and progressBar are created only then.
     */
    public void setupCosignerField() {
        cosignerField.setHint(getString(StringIds.cosigner_hint));
        cosignerField.setAutoThreshold(1);
        cosignerField.setAdapter(cosignerAdapter);
        cosignerField.setShowAsUppercase(true);
        cosignerField.setRequirement(true);
        cosignerField.setSearch(new RecordSelectionListener() {
            @Override
            public void onRecordSelected(Record record) {
                // Identity comparison: reselecting the same object does not refresh the menu
                // again.
                if (record != selectedCosigner) {
                    selectedCosigner = record;
                    requireActivity().supportInvalidateOptionsMenu();
                }
            }

            @Override
            public void onTextSelected(CharSequence s) {
                searchCosigners(s);
            }
        });
        // Puts a cosigner restored from saved state back into the field, skipping records that
        // have no ID.
        if (selectedCosigner != null && cosignerField.getSelectedRecord() != selectedCosigner && !TextUtils.isEmpty(selectedCosigner.getRecordID())) {
            cosignerField.setRecord(selectedCosigner);
        }
    }

    /**
     * Request code 1200 ties the dialog's result to onActivityResult, which starts the close
     * request only on RESULT_OK.
     */
    public void showAuthentication() {
        PasswordAuthenticationDialog auth = new PasswordAuthenticationDialog();
        auth.setTargetFragment(this, 1200);
        auth.show(requireActivity().getSupportFragmentManager(), "Authentication");
    }

    /**
     * Shows the error and drops the request fragment; the screen stays open, so the user can try
     * closing again.
     */
    @Override
    public void onCloseError(CloseEncounterRequestFragment fragment, String error) {
        Toast.makeText(requireActivity(), error, Toast.LENGTH_SHORT).show();
        removeRequestFragment(fragment);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed authentication does nothing, and the close action stays available.
        if ((requestCode == 1200) && (resultCode == Activity.RESULT_OK)) {
            addRequestFragment();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments supply state only on first creation. After recreation every field, including
        // the chosen cosigner and the built alerts, comes from the saved bundle.
        if (savedInstanceState == null) {
            Bundle arguments = getArguments();
            if (arguments == null) {
                throw new RuntimeException("Arguments should not be null for " + CloseEncounterFragment.class.getName());
            }
            response = (CloseEncounter.Response) arguments.getSerializable("CloseEncounterResponse");
            patient = (IBPatient) arguments.getSerializable("patient");
            messageId = arguments.getString("messageID");
            membership = arguments.getString("membership");
            command = (IBCommand) arguments.getSerializable("CloseEncounterCommand");
        } else {
            response = (CloseEncounter.Response) savedInstanceState.getSerializable("CloseEncounterResponse");
            selectedCosigner = (Record) savedInstanceState.getSerializable("closeEncounterCosigner");
            patient = (IBPatient) savedInstanceState.getSerializable("patient");
            validationAlerts = (ArrayList) savedInstanceState.getSerializable("encounterValidationAlerts");
            messageId = savedInstanceState.getString("messageID");
            membership = savedInstanceState.getString("membership");
            command = (IBCommand) savedInstanceState.getSerializable("CloseEncounterCommand");
        }

        setTitle(StringIds.close_encounter_title);
        PatientFormatter formatter = new PatientFormatter(getHaikuActivity());
        // Sets the subtitle from the patient in the default format; onViewCreated later replaces
        // it with the formatPatient output.
        String formattedName = formatter.formatPatientInFormat(PatientFormatter.PatientFormat.DEFAULT_PATIENT_FORMAT, new Patient(patient.getAge(), patient.getPatientID(), patient.getEncounter(), patient.getPatientName(), patient.getPatientLegalName(), patient.getSex(), patient.getSexCat(), patient.getGenderTitle(), patient.getGenderAbbv(), patient.getIsDeceased()), true, false).toString();
        setSubtitle(formattedName);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(MenuIds.close_encounter, menu);
        // Required validations block closing outright, so the action is hidden rather than
        // disabled.
        if (!TextUtils.isEmpty(response.getRequiredValidations())) {
            menu.findItem(ViewIds.close_encounter_action).setVisible(false);
        } else {
            menu.findItem(ViewIds.close_encounter_action).setEnabled(canSubmitClose());
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.close_encounter_fragment, parent, false);
        setContentView(view);
        cosignerField = view.findViewById(ViewIds.cosigner_search);
        cosignerField.setRequirement(true);
        // The cosigner section exists only when a cosign is required and nothing blocks closing.
        // Otherwise it is hidden, and the adapter and progress bar stay null.
        if (TextUtils.isEmpty(response.getRequiredValidations()) && response.getCloseEncReqCosign()) {
            cosignerAdapter = new RecordListAdapter(requireActivity());
            progressBar = view.findViewById(ViewIds.progress_bar);
            setupCosignerField();
        } else {
            view.findViewById(ViewIds.cosigner_container).setVisibility(View.GONE);
        }
        validationsView = view.findViewById(ViewIds.validations_view);
        return super.onCreateView(inflater, parent, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters this fragment from the validations view, where onViewCreated set it as the
        // render listener.
        validationsView.setOnRenderFinishedListener(null);
        showContent();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ViewIds.close_encounter_action) {
            startClose();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves every field that onCreate restores, including validationAlerts, so onViewCreated
        // does not rebuild them.
        super.onSaveInstanceState(outState);
        outState.putSerializable("CloseEncounterResponse", response);
        outState.putSerializable("closeEncounterCosigner", selectedCosigner);
        outState.putSerializable("patient", patient);
        outState.putSerializable("encounterValidationAlerts", validationAlerts);
        outState.putString("messageID", messageId);
        outState.putString("membership", membership);
        outState.putSerializable("CloseEncounterCommand", command);
    }

    @Override
    public void onViewCreated(View v, Bundle bundle) {
        super.onViewCreated(v, bundle);
        PatientFormatter formatter = new PatientFormatter(getHaikuActivity());
        String formattedName = formatter.formatPatient(new Patient(patient.getAge(), patient.getPatientID(), patient.getEncounter(), patient.getPatientName(), patient.getPatientLegalName(), patient.getSex(), patient.getSexCat(), patient.getGenderTitle(), patient.getGenderAbbv(), patient.getIsDeceased()), true, false).toString();
        setSubtitle(formattedName);

        // The default cosigner and the alerts are set up only on first creation; a non-null bundle
        // means both were restored in onCreate.
        if (bundle == null) {
            if (response.getDefaultCloseEncounterProvider() != null) {
                selectedCosigner = response.getDefaultCloseEncounterProvider();
                if (selectedCosigner != null && !TextUtils.isEmpty(selectedCosigner.getRecordID())) {
                    cosignerField.setRecord(selectedCosigner);
                }
            }
            buildValidationAlerts();
        }
        // With alerts, content is shown once the validations view reports that rendering finished,
        // through onItemSelected; with none, it is shown immediately.
        if (validationAlerts.size() > 0) {
            validationsView.setItems(validationAlerts);
            validationsView.setOnRenderFinishedListener(this);
        } else {
            showContent();
        }
    }

    /**
     * Closing is not possible yet, so only the request fragment is dropped and the screen stays.
     */
    @Override
    public void onCannotCloseYet(CloseEncounterRequestFragment fragment) {
        removeRequestFragment(fragment);
    }

    @Override
    public void onEncounterClosed(CloseEncounterRequestFragment fragment, CloseEncounter.Response.EncounterClosedStatus closedStatus, MessageSummaryList.RecipientStatus msgStatus) {
        removeRequestFragment(fragment);
        // CannotClose leaves the screen open. Any other status finishes the activity with result
        // code 2 when the recipient status is Done and 1 otherwise; for example, CanClose with a
        // non-Done status gives 1.
        if (closedStatus != CloseEncounter.Response.EncounterClosedStatus.CannotClose) {
            Intent intent = new Intent();
            intent.putExtra("encClosedStatus", closedStatus);
            intent.putExtra("msgRecipientStatus", msgStatus);
            if (msgStatus == MessageSummaryList.RecipientStatus.Done) {
                requireActivity().setResult(2, intent);
            } else {
                requireActivity().setResult(1, intent);
            }
            requireActivity().finish();
        }
    }

    /**
     * Runs as the validations view's render-finished listener. It reveals the list, re-evaluates
     * the close action now that rendering has stopped, and shows the content.
     */
    @Override
    public void onItemSelected(RenderNotifier notifier) {
        validationsView.setVisibility(View.VISIBLE);
        requireActivity().supportInvalidateOptionsMenu();
        showContent();
    }
}
