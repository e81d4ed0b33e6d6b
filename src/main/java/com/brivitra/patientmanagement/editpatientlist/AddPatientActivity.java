/*
 * Adds a patient chosen through the inherited lookup screen to a patient list, then reloads that
 * list and returns the new patient's ID to the caller. A match or a new-patient request calls
 * startAddPatient, which sends an EditPatientList command. Its result either shows an error or
 * starts a reload, through GetPatientListData when the settings have the patient-list capability
 * and through the legacy PatientListLoadCommand otherwise. The node is read from the shared
 * PatientListEditContext by the launch intent's ID, and addedPatientId carries the pending patient
 * across the asynchronous steps and instance-state saves.
 */
package com.brivitra.patientmanagement.editpatientlist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.brivitra.communication.Command;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.Connection;
import com.brivitra.communication.EpicSettings;
import com.brivitra.communication.TypedCommandDelegate;
import app.command.FacadeCommand;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.patientmanagement.PatientInfo;
import com.brivitra.patientmanagement.StringIds;
import com.brivitra.patientmanagement.editpatientlist.command.EditPatientList;
import com.brivitra.patientmanagement.patientlist.command.GetPatientListData;
import com.brivitra.patientmanagement.patientlist.legacy.model.PatientListLoadCommand;
import com.brivitra.patientmanagement.patientlist.model.PLListSettings;
import com.brivitra.patientmanagement.patientlist.model.PLNodeType;
import com.brivitra.patientmanagement.patientlist.model.PLList;
import com.brivitra.patientmanagement.patientlist.model.PLPatient;
import com.brivitra.patientmanagement.patientlist.model.PLPatientListModel;
import com.brivitra.patientmanagement.patientlookup.BasePatientLookupActivity;
import com.brivitra.patientmanagement.patientlookup.source.PatientLookupSource;

public final class AddPatientActivity extends BasePatientLookupActivity {
    /**
     * ID of the patient being added. It is set before the edit request, cleared on an edit error,
     * saved in instance state, and used after the reload to find the patient in the new model.
     */
    private String addedPatientId;
    /**
     * List node being edited, looked up in the shared edit context in onCreateHook. Later methods
     * dereference it without a null check.
     */
    private PLPatientListModel patientListNode;
    /**
     * Read from intent extras. This and legacyDirectoryInfo are only passed on in the legacy
     * reload path.
     */
    private PLListSettings patientListSettings;
    private PLList legacyDirectoryInfo;

    /**
     * A static nested class holds no implicit reference to the activity; the activity reaches the
     * callback as the source argument instead.
     */
    private static final class PatientListLoadCallback extends TypedCommandDelegate<GetPatientListData.Request, GetPatientListData.Response, AddPatientActivity> {
        @Override
        public void didFinish(AddPatientActivity source, Command<GetPatientListData.Request, GetPatientListData.Response> command) {
            source.onPatientListLoaded(command);
        }
    }

    /**
     * Linear scan over the loaded node using equals, so each listed patient's getID() must be
     * non-null.
     */
    private boolean isPatientInList(String patientId) {
        for (PLPatient patient : patientListNode.getPatients()) {
            if (patient.getID().equals(patientId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Callback for the capability reload. It hides the indicator first, then toasts on error, or
     * wraps the response in a model built with the requested list ID and finishes. With neither an
     * error nor a response it only hides the indicator.
     */
    public void onPatientListLoaded(Command<GetPatientListData.Request, GetPatientListData.Response> command) {
        LoadingIndicator.hide(this);
        if (command.getError() != null) {
            Toast.makeText(this, getString(StringIds.patientListLoadError), Toast.LENGTH_LONG).show();
        } else if (command.getResponse() != null) {
            PLPatientListModel nodeInfo = new PLPatientListModel(command.getResponse(), command.getRequest().getListID());
            finishWithPatient(nodeInfo);
        }
    }

    private void startAddPatient(String patientId) {
        addedPatientId = patientId;
        String listId;
        // split takes a regex, so the caret is escaped; an identifier with no caret makes index 1
        // throw ArrayIndexOutOfBoundsException.
        if (getEpicSettings().hasCapability(HaikuCapability.E4C_PATIENTLIST_CAPABILITY)) {
            // The node identifier is caret-delimited here; the list ID is its second part.
            listId = patientListNode.getListId().split("\\^")[1];
        } else {
            listId = patientListNode. getListId();
        }
        EditPatientList.Request req = new EditPatientList.Request(getEpicSettings(), listId, patientId, false);
        FacadeCommand<EditPatientList.Request, EditPatientList.Response> cmd = new FacadeCommand<>(getEpicConnection(), "urn:epicsystems-com:EpicOnHand.2011-04.Services.PatientManager.EditPatientList", req, EditPatientList.Response.class);
        cmd.setOptions(CommandOption.SuppressConnectionErrors);
        // Any command error is handled in handleEditResult, which toasts and resets
        // addedPatientId.
        cmd.beginExecute(this, new TypedCommandDelegate<EditPatientList.Request, EditPatientList.Response, AddPatientActivity>() {
            @Override
            public void didFinish(AddPatientActivity source, Command<EditPatientList.Request, EditPatientList.Response> command) {
                source.handleEditResult(command);
            }
        });
    }

    /**
     * Runs only after a successful edit. It receives the full node identifier rather than the
     * caret-split ID sent to EditPatientList, and PatientListLoadCallback routes the result to
     * onPatientListLoaded, which hides the indicator shown here.
     */
    private void loadPatientList(String listId) {
        LoadingIndicator.show(this);
        Connection conn = getEpicConnection();
        Command<GetPatientListData.Request, GetPatientListData.Response> cmd = new Command<>();
        cmd.setName("Epic.Mobile.PatientManager.GetPatientListData");
        cmd.setRequest(new GetPatientListData.Request(listId, 0));
        cmd.setResponseClass(GetPatientListData.Response.class);
        cmd.setConnection(conn);
        cmd.addOption(CommandOption.SuppressConnectionErrors);
        cmd.beginExecute(this, new PatientListLoadCallback());
    }

    /**
     * Stores the node in the shared edit context and puts only its list ID in the intent, because
     * onCreateHook retrieves the node by that ID. The extra key matches
     * PatientListEditContext.BUNDLE_KEY_PATIENT_LIST_NODE_IDENTIFIER.
     */
    public static Intent createIntent(Context context, EpicSettings settings, PLPatientListModel patientListNode) {
        settings.sharedObject(PatientListEditContext.class).setNode(patientListNode);
        Intent intent = new Intent(context, AddPatientActivity.class);
        intent.putExtra("PatientListNodeIdentifier", patientListNode.getListId());
        return intent;
    }

    /**
     * Adds the list settings and legacy directory info that startLegacyAdd passes to
     * PatientListLoadCommand. Without them, both fields read as null in onCreateHook.
     */
    public static Intent createIntentWithSettings(Context context, EpicSettings settings, PLPatientListModel patientListNode,
            PLList legacyDirectoryInfo, PLListSettings patientListSettings) {
        Intent intent = createIntent(context, settings, patientListNode);
        intent.putExtra("PatientListSettings", patientListSettings);
        intent.putExtra("LegacyNodeDirectoryInfo", legacyDirectoryInfo);
        return intent;
    }


    @Override
    protected void onCreateHook(Bundle savedInstanceState) {
        super.onCreateHook(savedInstanceState);
        String nodeId = getIntent().getStringExtra("PatientListNodeIdentifier");
        // A fresh launch has no pending add, while a recreated activity restores the ID written in
        // onSaveInstanceState.
        if (savedInstanceState == null) {
            addedPatientId = null;
        } else {
            addedPatientId = savedInstanceState.getString("AddedPatientID");
        }

        patientListNode = getEpicSettings().sharedObject(PatientListEditContext.class).getNode(nodeId);
        patientListSettings = (PLListSettings)getIntent().getSerializableExtra("PatientListSettings");
        legacyDirectoryInfo = (PLList)getIntent().getSerializableExtra("LegacyNodeDirectoryInfo");
    }

    /**
     * On error it hides the indicator, toasts, and clears addedPatientId, so no stale ID is saved
     * in instance state.
     */
    private void handleEditResult(Command<EditPatientList.Request, EditPatientList.Response> command) {
        if (command.getError() != null) {
            LoadingIndicator.hide(this);
            Toast.makeText(this,  getResources().getString(StringIds.addPatientError), Toast.LENGTH_LONG).show();
            addedPatientId = null;
            return;
        }
        handleEditResponse(command.getResponse());
    }

    /**
     * A blank message means the add went through and starts a reload. A non-blank message is shown
     * as a short toast, and the activity stays open with addedPatientId still set.
     */
    private void handleEditResponse(EditPatientList.Response response) {
        String message = response.getMessage();
        if (StringUtilsKt.isBlankText(message, false)) {
            if (getEpicSettings().hasCapability(HaikuCapability.E4C_PATIENTLIST_CAPABILITY)) {
                loadPatientList(patientListNode.getListId());
            } else {
                startLegacyAdd();
            }
        } else {
            LoadingIndicator.hide(this);
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * On error it toasts and falls through to hide the indicator. On success it returns early,
     * because finishWithPatient closes the activity.
     */
    private void onLegacyAddResult(Command<Object, PLPatientListModel> command) {
        if (command.hasError()) {
            Toast.makeText(this, getString(StringIds.patientListLoadError), Toast.LENGTH_LONG).show();
        } else {
            finishWithPatient(command.getResponse());
            return;
        }
        LoadingIndicator.hide(this);
    }

    public void startLegacyAdd() {
        // True only for PLNodeSystemList nodes. It goes to the loader together with the
        // intent-supplied directory info, the list settings and the application's locale settings.
        boolean mHaikuPatientList = (patientListNode.getNodeType() == PLNodeType.PLNodeSystemList);
        Command<Object, PLPatientListModel> legacyGet = PatientListLoadCommand.create(
                getEpicConnection(),
                this,
                legacyDirectoryInfo,
                patientListSettings,
                mHaikuPatientList,
                ((HaikuApplication) getApplication()).getLocaleSettings());
        legacyGet.addOptions(CommandOption.SuppressConnectionErrors);
        legacyGet.beginExecute(this, new TypedCommandDelegate<Object, PLPatientListModel, AddPatientActivity>() {
            @Override
            public void didFinish(AddPatientActivity source, Command<Object, PLPatientListModel> command) {
                source.onLegacyAddResult(command);
            }
        });
    }

    /**
     * Replaces the shared node with the fresh model, names the added patient and list in a toast,
     * and returns the ID under "NewlyAddedPatientID" with RESULT_OK. findLocalPatient must find
     * addedPatientId, since its result is dereferenced directly.
     */
    private void finishWithPatient(PLPatientListModel nodeListInfo) {
        getEpicSettings().sharedObject(PatientListEditContext.class).setNode(nodeListInfo);
        PLPatient newPatient = nodeListInfo.findLocalPatient(addedPatientId);
        Toast.makeText(this, getString(StringIds.patientAddedToList, new Object[]{newPatient.getName(), nodeListInfo.getItemTitle()}), Toast.LENGTH_SHORT).show();
        Intent returnIntent = new Intent();
        returnIntent.putExtra("NewlyAddedPatientID", addedPatientId);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public String getHeaderText() {
        return null;
    }

    @Override
    protected PatientLookupSource getSearchWorkflow() {
        return PatientLookupSource.PatientListAdd;
    }

    /**
     * Adds the newly created patient by contact ID, without the in-list check or the loading
     * indicator that onPatientMatched uses.
     */
    @Override
    protected void onNewPatientRequested(String contactId, String contactCsn) {
        startAddPatient(contactId);
    }

    @Override
    public void onPatientMatched(PatientInfo patientInfo) {
        // Duplicates are rejected against the currently loaded node before any server request is
        // made.
        if (!isPatientInList(patientInfo.getID())) {
            LoadingIndicator.show(this);
            startAddPatient(patientInfo.getID());
        } else {
            Toast.makeText(this, getResources().getString(StringIds.patientAlreadyInList, patientInfo.getName(), patientListNode.getItemTitle()), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pending ID so that onCreateHook can restore it.
        outState.putString("AddedPatientID", addedPatientId);
    }
}
