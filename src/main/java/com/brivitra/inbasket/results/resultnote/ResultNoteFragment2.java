/*
 * Runs the screen for writing and sending a note about a patient's results. requestSettings loads,
 * once per connection context and only on servers 8.2 or later, a system config into a shared
 * object. It then loads per-message settings through either the newer command or the legacy facade
 * service, depending on a server capability. renderSettings fills child fragments for recipients
 * and orders. Sending runs order and search checks, then a chain of warnings, and saveNote builds
 * the request for the newer or legacy save service. Responses arrive in the @CommandName methods
 * that match each command name, and the fields persist the settings response, the warning chain
 * and any pending navigation across recreation.
 */
package com.brivitra.inbasket.results.resultnote;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.command.ExecutionInfo;
import app.command.FacadeCommand;

import com.brivitra.communication.Command;
import com.brivitra.communication.CommandName;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.ErrorCode;
import com.brivitra.haiku.android.infrastructure.PatientFormatter;
import com.brivitra.haiku.android.infrastructure.clipboard.ClipboardListener;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator;
import com.brivitra.haiku.android.infrastructure.fragments.MessageDialog2;
import com.brivitra.haiku.android.infrastructure.fragments.SecureFragment;
import com.brivitra.haiku.android.infrastructure.navigation.BackNavigable;
import com.brivitra.haiku.android.infrastructure.navigation.NavigationState;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.inbasket.CheckableOrderMerger;
import com.brivitra.inbasket.LayoutIds2;
import com.brivitra.inbasket.MenuIds;
import com.brivitra.inbasket.StringIds;
import com.brivitra.inbasket.ViewIds;
import com.brivitra.inbasket.detail.ConfirmDialogFragment;
import com.brivitra.inbasket.ibsearch.RecipientSearchFragment;
import com.brivitra.inbasket.model.IBCommand;
import com.brivitra.inbasket.model.IBPatient;
import com.brivitra.inbasket.model.Recipient;
import com.brivitra.inbasket.results.resultnote.model.LegacyLoadResultNoteSettings;
import com.brivitra.inbasket.results.resultnote.model.LegacySaveResultNote;
import com.brivitra.inbasket.results.resultnote.model.LoadResultNoteSettings;
import com.brivitra.inbasket.results.resultnote.model.LoadResultNoteSystemConfig;
import com.brivitra.inbasket.results.resultnote.model.LoadResultNoteSystemConfig.ResultNoteSystemConfig;
import com.brivitra.inbasket.results.resultnote.model.SaveResultNote;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Acts as its own listener for leave and save-warning confirm dialogs, for the checked-users
 * dialog and for recipient search events, so every dialog outcome flows back into the methods
 * below.
 */
public class ResultNoteFragment2 extends HaikuFragment implements BackNavigable, ConfirmDialogFragment.ConfirmListener, CheckedUsersDialog.CheckedUsersCallback, RecipientSearchFragment.EventSubscriber

{
    private IBCommand ibCommand;
    private IBPatient patient;

    private String messageId;
    private String membership;

    private String messageType;

    /**
     * Passed through untouched to ComposeRecipientsFragment when the recipients fragment is first
     * created.
     */
    private CheckableOrderMerger.Responsibility responsibility;

    /**
     * Built in applyLoadedSettings and saved in the instance state. loadLegacySettings wraps this
     * same object, so it must be filled before either load path runs.
     */
    private LoadResultNoteSettings.Request loadSettingsRequest;
    /**
     * Stays null until a settings response has been accepted. The send menu item, the restore path
     * in onViewCreated and confirmLeave all branch on it.
     */
    private LoadResultNoteSettings.IResponse loadSettingsResponse;
    /**
     * Rebuilt on every saveNote call. saveWithCommand and saveLegacy read the current instance, so
     * it must be set before either runs.
     */
    private SaveResultNote.Request saveRequest;
    private View rootView;
    /**
     * Server flag from the settings response: "1" makes submitNote refuse a note with no orders,
     * and "3" raises warning 2 in computeWarnings.
     */
    private String sendWithOrders;
    private String defaultNoteText;
    /**
     * Initial checked state of the quick-note box, copied from the shared system config each time
     * settings are applied.
     */
    private boolean fileAsQuickNote;

    /**
     * Warning flags from computeWarnings, indexed 0 to 4 in priority order. This is null when no
     * confirmable warning is waiting for an answer.
     */
    private boolean[] currentWarnings;
    /**
     * Index of the warning currently shown in a confirm dialog, or -1 when none is shown.
     * onSaveWarningConfirmed clears that slot before rescanning.
     */
    private int currentWarningPosition = -1;
    /**
     * Navigation held back while the leave dialog is open. A null value with the dialog showing
     * means the back button started the leave.
     */
    private NavigationState navigationTarget;
    private CheckBox quickNoteCheckBox;

    /**
     * Treats any non-empty value other than "0" as on: "1" gives true, while null, "" and "0" give
     * false.
     */
    public static boolean isEnabledFlag(String flag) {
        return !TextUtils.isEmpty(flag) && !flag.equals("0");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These keys are read from the arguments bundle without defaults, so a missing key leaves
        // the field null. ibCommand and patient are used without null checks later in the load and
        // save paths.
        ibCommand = (IBCommand) getArguments().getSerializable("ibCommand");
        patient = (IBPatient) getArguments().getSerializable("patient");
        messageId = getArguments().getString("messageID");
        membership = getArguments().getString("membership");
        messageType = getArguments().getString("messageType");
        responsibility = (CheckableOrderMerger.Responsibility)
            getArguments().getSerializable("responsibility");
        // Uses the command's own title when it has one, else the generic result-note title.
        setTitle(ibCommand != null && !TextUtils.isEmpty(ibCommand.getTitle())
            ? ibCommand.getTitle()
            : getString(StringIds.resultNoteTitle));
        // Restoring loadSettingsResponse lets onViewCreated show the content again without a new
        // request. sendWithOrders comes back from the saved state, because renderSettings is not
        // rerun on that path.
        if (savedInstanceState != null) {
            navigationTarget = savedInstanceState.getParcelable("navigationTarget");
            currentWarningPosition = savedInstanceState.getInt("currentWarningPosition");
            currentWarnings = (boolean[]) savedInstanceState.getSerializable("currentWarnings");
            sendWithOrders = savedInstanceState.getString("SendWithOrders");
            defaultNoteText = savedInstanceState.getString("defaultNoteText");

            loadSettingsRequest = (LoadResultNoteSettings.Request) savedInstanceState.getSerializable("LoadResultNoteSettingReq");
            loadSettingsResponse = (LoadResultNoteSettings.IResponse) savedInstanceState.getSerializable("LoadResultNoteSettingResponse");
            sendWithOrders = savedInstanceState.getString("SendWithOrders");
        }
        // The patient ID is fetched lazily through the method reference each time the listener
        // needs it, not captured once here.
        getLifecycle().addObserver(new ClipboardListener(this::getPatientId, getHaikuApplication().getClipboardHelper()));

        // The subtitle is only set when the fragment is attached to a HaikuActivity.
        if (getHaikuActivity() != null) {
            setSubtitle(new PatientFormatter(getHaikuActivity())
                .formatPatientInFormat(PatientFormatter.PatientFormat.DEFAULT_PATIENT_FORMAT,
                    IBPatient.toPatient(patient), true, false));
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds2.resultNoteFragment, container, false);
        quickNoteCheckBox = rootView.findViewById(ViewIds.quickNoteCheckBox);
        // On servers older than 8.4 the checkbox keeps whatever text the layout gives it.
        if (getEpicSettings().getServerInfo().versionIsAtLeast("8.4")) {
            quickNoteCheckBox.setText(getString(StringIds.quickNoteLabel));
        }
        // rootView is handed to the base class here, and the view returned to the framework comes
        // from the base implementation.
        setContentView(rootView);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fresh start, or a restore without a saved response, triggers a full load. A restore
        // with a saved response only shows content, and the child fragments are left to the
        // fragment manager's own restore.
        if (savedInstanceState == null) {
            requestSettings();
        } else {
            if (loadSettingsResponse == null) {
                requestSettings();
            } else {
                showContent();
            }
        }
    }

    @Override
    public boolean onNavigationChangeRequested(NavigationState navigationTarget) {
        // Returning true here means a leave dialog was shown and the navigation is held in
        // navigationTarget until the user answers.
        return confirmLeave(navigationTarget);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(MenuIds.resultNoteMenu, menu);
        // Show the send item only once the settings are loaded
        if (loadSettingsResponse != null) {
            MenuItem item = menu.findItem(ViewIds.sendNoteItem);
            item.setVisible(true);
            item.setEnabled(true);
        }
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ViewIds.sendNoteItem) {
            submitNote();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        requestSettings();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("SendWithOrders", sendWithOrders);
        outState.putString("defaultNoteText", defaultNoteText);
        outState.putParcelable("navigationTarget", navigationTarget);
        outState.putInt("currentWarningPosition", currentWarningPosition);
        outState.putSerializable("currentWarnings", currentWarnings);

        // The request and response must be Serializable for these calls. Restoring the response is
        // what lets onViewCreated skip the reload.
        outState.putSerializable("LoadResultNoteSettingReq", loadSettingsRequest);
        outState.putSerializable("LoadResultNoteSettingResponse", loadSettingsResponse);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A navigation that was pending when the state was saved reopens the leave dialog after
        // recreation.
        if (navigationTarget != null) confirmLeave(navigationTarget);
    }

    @Override
    public boolean canGoBack() {
        // Always reports that it can go back. confirmLeave(null) either finishes the activity
        // itself or shows the leave dialog, whose confirm path calls finish.
        confirmLeave(null);
        return true;
    }

    private void hideKeyboard() {
        View view = requireActivity().getCurrentFocus();
        // Without a focused view there is no window token to close the keyboard from, so nothing
        // is done.
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(
            Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private String getPatientId() {
        return patient.getPatientID();
    }

    /**
     * The response is handled by processLoadResultNoteSettingsResponse, which falls back to
     * loadLegacySettings on servers older than 8.1 when an error comes back.
     */
    private void loadSettingsWithCommand() {
        Command<LoadResultNoteSettings.Request, LoadResultNoteSettings.Response> command
            = getEpicConnection()
            .createCommand("Epic.Mobile.InBasket.LoadResultNoteSettings", loadSettingsRequest,
                LoadResultNoteSettings.Response.class);

        ExecutionInfo executionInfo = ExecutionInfo.getExecutionInfo(command);
        executionInfo.setLocale("urn:epicsystems-com:EpicOnHand.2013-12.Services.InBasket");
        executionInfo.setAppName("LoadResultNoteSettings");
        executionInfo.setClientVersion(HaikuCapability.INBASKET_CUSTOM_COMMANDS.getValue());
        executionInfo.setToken("7.9");

        // With connection errors suppressed, a failure reaches the response handler as
        // command.getError() and is shown there.
        command.addOption(CommandOption.SuppressConnectionErrors);

        command.beginExecuteWithEvents(this);
    }

    private void loadLegacySettings() {
        // The legacy request is constructed from loadSettingsRequest, so this works only after
        // applyLoadedSettings has filled that field.
        LegacyLoadResultNoteSettings.Request newReq
            = new LegacyLoadResultNoteSettings.Request(loadSettingsRequest);

        new FacadeCommand<>(
            getEpicConnection(),
            "urn:epicsystems-com:EpicOnHand.2012-03.Services.InBasket.LoadResultNoteSettings",
            newReq,
            LegacyLoadResultNoteSettings.Response.class).beginExecuteWithEvents(this);
    }

    /**
     * Show a dialog about the checked users.
     *
     * @param title Title of the dialog
     * @param errorGroupType String that provides additional description on checked users
     * @param checkedUsersInput Checked users passed on to the dialog
     */
    private void showCheckedUsersDialog(String title, String errorGroupType,
        String checkedUsersInput) {
        // The dialog message is the server's error text, a blank line, then the localized prompt
        // asking the user to pick from the checked users.
        String message = errorGroupType + "\n\n" + getString(StringIds.checkedUsersPrompt);

        CheckedUsersDialog dialog = new CheckedUsersDialog();
        dialog.setSecureArguments(
            CheckedUsersDialog.createArguments(title, message, checkedUsersInput));
        dialog.show(getChildFragmentManager(), CheckedUsersDialog.class.getName());
    }

    /**
     * Never returns null, so callers can trim or compare the result directly.
     */
    public String getDefaultNoteText() {
        if (defaultNoteText == null) {
            return "";
        }
        return defaultNoteText;
    }

    /**
     * Reads the shared system config, which an earlier processLoadResultNoteSystemSettingsResponse
     * may have filled, then builds the per-message request and sends it. fileAsQuickNote and
     * defaultNoteText are therefore refreshed on every load.
     */
    private void applyLoadedSettings() {

        fileAsQuickNote = getEpicConnection()
            .getConnectionContext()
            .sharedObject(ResultNoteSystemConfig.class)
            .shouldFileAsQuickNote();

        defaultNoteText = getEpicConnection()
            .getConnectionContext()
            .sharedObject(ResultNoteSystemConfig.class)
            .getDefaultNoteBody();
        // Call to load result note settings
        loadSettingsRequest = new LoadResultNoteSettings.Request();
        loadSettingsRequest.setDeptID(getEpicContext().getDepartment().getID());
        loadSettingsRequest.setEncDAT(patient.getEncounter());
        loadSettingsRequest.setEptID(patient.getPatientID());
        loadSettingsRequest.setMembership(membership);
        loadSettingsRequest.setMsgID(messageId);
        loadSettingsRequest.setCommandID(ibCommand.getCommandID());
        loadSettingsRequest.setLoadDefaultRecipientsArea("");
        loadSettingsRequest.setMessageTypeDef(messageType);

        // The connection's capability decides between the newer command and the legacy facade
        // service. A newer-command error on servers below 8.1 still falls back to legacy in the
        // response handler.
        if (getEpicConnection().hasCapability(HaikuCapability.INBASKET_CUSTOM_COMMANDS)) {
            loadSettingsWithCommand();
        } else {
            loadLegacySettings();
        }
    }

    private void requestSettings() {
        // The progress bar stays up until showContent in renderSettings or an error path replaces
        // it.
        showProgressBar();

        // The system config is fetched only on servers 8.2 or later and only until
        // isSettingsLoaded is set. Later loads on the same connection go straight to
        // applyLoadedSettings.
        if (getEpicConnection().getServerInfo().versionIsAtLeast("8.2") && !getEpicConnection()
            .getConnectionContext()
            .sharedObject(ResultNoteSystemConfig.class)
            .isSettingsLoaded()) {

                Command<LoadResultNoteSystemConfig.Request, LoadResultNoteSystemConfig.ResultNoteSystemConfig>
                    sysConfigCommand
                    = getEpicConnection()
                    .createCommand("Epic.Mobile.InBasket.LoadResultNoteSystemConfig",
                        new LoadResultNoteSystemConfig.Request(),
                        LoadResultNoteSystemConfig.ResultNoteSystemConfig.class);

                sysConfigCommand.beginExecuteWithEvents(this);
            
        } else {
            applyLoadedSettings();
        }
    }

    /**
     * The response is stored before the security check, so even a rejected response counts as
     * loaded.
     */
    private void handleSettingsResponse(LoadResultNoteSettings.IResponse response) {
        loadSettingsResponse = response;

        // A user without security ends the activity with result code 2 before anything is
        // rendered.
        if (!isEnabledFlag(response.getUserHasSecurity())) {
            requireActivity().setResult(2);
            requireActivity().finish();
            return;
        }
        renderSettings();
    }

    private void renderSettings() {
        // Invalidating the menu makes onCreateOptionsMenu run again, and now that
        // loadSettingsResponse is set the send item is shown.
        requireActivity().invalidateOptionsMenu();
        sendWithOrders = loadSettingsResponse.getSendWithOrders();
        quickNoteCheckBox.setChecked(fileAsQuickNote);
        ComposeRecipientsFragment searchFrag = (ComposeRecipientsFragment) getChildFragmentManager()
            .findFragmentById(ViewIds.recipientsContainer);
        // A recipients fragment that already exists, for example after a refresh or a restore, is
        // kept with its earlier arguments rather than rebuilt from the new response.
        if (searchFrag == null) {
            Fragment newFragment = new ComposeRecipientsFragment();
            newFragment.setArguments(
                ComposeRecipientsFragment
                    .createArguments(messageId, loadSettingsResponse.getBuckOn(),
                        loadSettingsResponse.getDefaultRecipients(), responsibility));

            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(ViewIds.recipientsContainer, newFragment);
            transaction.commit();
        }
        // Add the orders grid
        ResultNoteFragment3 gridFragment = (ResultNoteFragment3) getChildFragmentManager()
            .findFragmentById(ViewIds.ordersContainer);
        // The orders grid follows the same rule: it is created only when the container is empty,
        // from the response's orders and its default orders.
        if (gridFragment == null) {
            Fragment newGrid = new ResultNoteFragment3();
            newGrid.setArguments(ResultNoteFragment3.createArguments(loadSettingsResponse.getResultNoteOrders(),
                loadSettingsResponse.getDefaultOrders()));

            FragmentTransaction innerTransactionNew = getChildFragmentManager().beginTransaction();
            innerTransactionNew.replace(ViewIds.ordersContainer, newGrid);
            innerTransactionNew.commit();
        }
        showContent();
        // The server warning is shown only when it exists and has non-empty message text. A title
        // alone is not enough.
        if (loadSettingsResponse.getWarningMessage() != null
            && !TextUtils.isEmpty(loadSettingsResponse.getWarningMessage().getMessage())) {
            showInfoDialog(loadSettingsResponse.getWarningMessage().getTitle(),
                loadSettingsResponse.getWarningMessage().getMessage());
        }
    }

    private void handleSaveResponse(SaveResultNote.Response response) {
        // Only "0", "1" and "2" are handled. Any other value does nothing here, and the callers
        // still hide the loading indicator.
        switch (response.getSuccess()) {
            case "0":
                // Show a dialog about the checked users
                showCheckedUsersDialog(response.getErrorTitle(), response.getErrorMsg(),
                    response.getCheckedUsers());

                break;
            case "1":
                //This note was successfully sent to the recipients
                if (getRecipients().size() > 0) {
                    Toast.makeText(getContext(),
                        getString(StringIds.noteSentToast),
                        Toast.LENGTH_LONG).show();
                }
                requireActivity().setResult(1);
                requireActivity().finish();
                break;
            case "2":
                // Show the returned error message
                Toast.makeText(requireActivity(),
                    response.getErrorMsg(),
                    Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Errors show a plain info dialog and leave the warning chain untouched. Confirmable warnings
     * store the chain so onSaveWarningConfirmed can clear this slot and continue.
     */
    private void showWarning(String type, String message, boolean[] warnings, int currentWarning,
        boolean isError) {
        if (isError) {
            showInfoDialog(message, type);
        } else {
            currentWarningPosition = currentWarning;
            currentWarnings = warnings;
            showConfirmDialog(ConfirmDialogFragment.ConfirmOption.SaveWarning, message,
                type, getString(StringIds.saveWarningPositiveButton), getString(StringIds.saveWarningNegativeButton));
        }
    }

    private void showConfirmableWarning(String type, String message, boolean[] warnings, int currentWarning) {
        showWarning(type, message, warnings, currentWarning, false);
    }

    /**
     * The first set flag wins. Flags 0 and 1 are errors that block the save, while 2 to 4 can be
     * confirmed one at a time. For example, with {false,false,false,true,true} warning 3 is shown,
     * and confirming it clears index 3 and rescans to show warning 4. Confirming that leaves
     * nothing, so onSaveWarningConfirmed calls resetWarnings, which saves.
     */
    private boolean showFirstWarning(boolean[] warnings) {
        if (warnings == null) {
            return false;
        }

        if (warnings.length > 0 && warnings[0]) {
            showWarning(getResources().getString(StringIds.noRecipientsOrOrdersWarning),
                getResources().getString(StringIds.saveErrorTitle), warnings,
                0, true);
            return true;
        } else if (warnings.length > 1 && warnings[1]) {
            showWarning(getResources().getString(StringIds.noTextOrRecipientsWarning),
                getResources().getString(StringIds.saveErrorTitle), warnings,
                1, true);
            return true;
        } else if (warnings.length > 2 && warnings[2]) {
            showConfirmableWarning(getResources().getString(StringIds.noOrderSelectedWarning),
                getResources().getString(StringIds.noOrderSelectedWarningTitle), warnings, 2);
            return true;
        } else if (warnings.length > 3 && warnings[3]) {
            showConfirmableWarning(getResources().getString(StringIds.noRecipientsWarning),
                getResources().getString(StringIds.noRecipientsWarningTitle), warnings, 3);
            return true;
        } else if (warnings.length > 4 && warnings[4]) {
            showConfirmableWarning(getResources().getString(StringIds.emptyNoteWarning),
                getResources().getString(StringIds.emptyNoteWarningTitle), warnings, 4);
            return true;
        }
        return false;
    }

    @CommandName(name = "Epic.Mobile.InBasket.LoadResultNoteSettings")
    private void processLoadResultNoteSettingsResponse(
        Command<LoadResultNoteSettings.Request, LoadResultNoteSettings.Response> command) {
        if (command.getError() == null) {
            handleSettingsResponse(command.getResponse());
        } else {
            // A failed newer command on a server older than 8.1 is retried through the legacy
            // service. Newer servers show the error.
            if (!getEpicConnection().getServerInfo().versionIsAtLeast("8.1")) {
                // Servers older than 8.1 fall back to the legacy service
                loadLegacySettings();
            } else {
                showError(command.getError());
            }
        }
    }

    /**
     * The config is stored in the connection's shared object and marked loaded.
     * applyLoadedSettings runs even when the response is null, in which case the flag stays unset
     * and the next load asks again.
     */
    @CommandName(name = "Epic.Mobile.InBasket.LoadResultNoteSystemConfig")
    private void processLoadResultNoteSystemSettingsResponse(
        Command<LoadResultNoteSystemConfig.Request, LoadResultNoteSystemConfig.ResultNoteSystemConfig> command) {
        if (command.getError() != null) {
            showError(command.getError());
        } else {
            LoadResultNoteSystemConfig.ResultNoteSystemConfig response = command.getResponse();
            if (response != null) {
                getEpicConnection()
                    .getConnectionContext()
                    .sharedObject(ResultNoteSystemConfig.class)
                    .setSettingsLoaded(true);

                getEpicConnection()
                    .getConnectionContext()
                    .sharedObject(ResultNoteSystemConfig.class)
                    .setDefaultNoteBody(response.getDefaultNoteBody());

                getEpicConnection()
                    .getConnectionContext()
                    .sharedObject(ResultNoteSystemConfig.class)
                    .setUseDefaultQuickNote(response.shouldFileAsQuickNote());
            }
            applyLoadedSettings();
        }
    }

    /**
     * The legacy response is handled through the same handleSettingsResponse as the newer command,
     * so both paths share the security check and rendering.
     */
    @CommandName(name = "urn:epicsystems-com:EpicOnHand.2012-03.Services.InBasket.LoadResultNoteSettings")
    private void processLegacyLoadResultNoteSettingsResponse(
        FacadeCommand<LegacyLoadResultNoteSettings.Request, LegacyLoadResultNoteSettings.Response> command) {
        if (command.getError() == null) {
            handleSettingsResponse(command.getResponse());
        } else {
            showError(command.getError());
        }
    }

    private void saveWithCommand() {
        // Recipients are read again just before sending, replacing the list saveNote already
        // placed in the request.
        saveRequest.setRecipients(getRecipients());

        Command<SaveResultNote.Request, SaveResultNote.Response> command
            = getEpicConnection()
            .createCommand("Epic.Mobile.InBasket.SaveResultNote",
                saveRequest, SaveResultNote.Response.class);

        ExecutionInfo executionInfo = ExecutionInfo.getExecutionInfo(command);
        executionInfo.setLocale("urn:epicsystems-com:EpicOnHand.2013-12.Services.InBasket");
        executionInfo.setAppName("SaveResultNote");
        executionInfo.setClientVersion(HaikuCapability.INBASKET_CUSTOM_COMMANDS.getValue());
        executionInfo.setToken("7.9");

        command.addOption(CommandOption.SuppressConnectionErrors);

        command.beginExecuteWithEvents(this);
    }

    /**
     * The legacy request wraps the current saveRequest, and its response goes to
     * processLegacySaveResultNoteResponse.
     */
    private void saveLegacy() {
        LegacySaveResultNote.Request newReq = new LegacySaveResultNote.Request(saveRequest);
        new FacadeCommand<>(getEpicConnection(),
            "urn:epicsystems-com:EpicOnHand.2012-03.Services.InBasket.SaveResultNote", newReq,
            LegacySaveResultNote.Response.class).beginExecuteWithEvents(this);

    }

    /**
     * A null fragment is ignored, so callbacks can pass the dialog through without checking it.
     */
    private void removeFragment(Fragment fragment) {
        if (fragment != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
        }
    }

    /**
     * Clears the chain and saves with no checked users. It runs both when no warning applies and
     * after every confirmable warning has been accepted.
     */
    private void resetWarnings() {
        currentWarnings = null;
        currentWarningPosition = -1;
        // All warnings handled; save the note
        saveNote("");
    }

    @Override
    public void onConfirmLeaveDeclined(ConfirmDialogFragment confirmDialog) {
        removeFragment(confirmDialog);
        if (navigationTarget != null) {
            navigationTarget.notifyReady(requireActivity());
            navigationTarget = null;
        }
    }

    @Override
    public void onConfirmLeaveConfirmed(ConfirmDialogFragment confirmDialog) {
        removeFragment(confirmDialog);
        if (navigationTarget != null) {
            // Marking the state processed makes confirmLeave return false for this target the next
            // time it comes through, so the delivered navigation is not stopped by the dialog
            // again.
            navigationTarget.getState().putBoolean("ResultNoteProcessed", true);
            navigationTarget.deliver(requireActivity());
            navigationTarget = null;
        } else {
            // null navigationTarget indicates back button pressed
            requireActivity().finish();
        }
    }

    /**
     * Returns true only when the leave dialog was shown. Without loaded settings the activity
     * finishes at once. Text is compared to "" without trimming, so typed spaces alone still ask
     * for confirmation. Empty text on a back press finishes the activity, and empty text with a
     * navigation target returns false so the navigation proceeds.
     */
    public boolean confirmLeave(@Nullable NavigationState navigationTarget) {

        if (loadSettingsResponse == null) {
            requireActivity().finish();
            return false;
        }

        EditText editText = rootView.findViewById(ViewIds.noteText);
        String text = editText.getText().toString();
        if (!("").equals(text)) {
            if (navigationTarget != null && navigationTarget.getState()
                .getBoolean("ResultNoteProcessed", false)) {
                return false;
            }
            this.navigationTarget = navigationTarget;
            showConfirmDialog(ConfirmDialogFragment.ConfirmOption.ConfirmLeave,
                getString(StringIds.confirmLeaveTitle), getString(StringIds.confirmLeaveMessage),
                getString(StringIds.confirmLeavePositiveButton), getString(StringIds.confirmLeaveNegativeButton));
            return true;
        } else {
            if (navigationTarget == null) {
                requireActivity().finish();
            }
        }
        return false;
    }

    @Override
    public void onSaveWarningDeclined(ConfirmDialogFragment confirmDialog) {
        removeFragment(confirmDialog);
        currentWarnings = null;
        currentWarningPosition = -1;
    }

    @Override
    public void onSaveWarningConfirmed(ConfirmDialogFragment confirmDialog) {
        removeFragment(confirmDialog);
        // This relies on showWarning having stored currentWarnings and a position of 2 to 4. Only
        // confirmable warnings open this dialog, so the array is set whenever this callback runs.
        currentWarnings[currentWarningPosition] = false;
        if (!showFirstWarning(currentWarnings)) {
            resetWarnings();
        }
    }

    /**
     * checkedUsersInput is "" on the first attempt and the user's choice when the server asked for
     * checked users. The loading indicator shown here is hidden by the save response handlers.
     */
    private void saveNote(String checkedUsersInput) {
        LoadingIndicator.show(this);

        saveRequest = new SaveResultNote.Request();

        saveRequest.setOrders(buildOrders());
        saveRequest.setMembership(membership);
        saveRequest.setMessageID(messageId);
        saveRequest.setPatientID(patient.getPatientID());
        saveRequest.setEncounterDAT(patient.getEncounter());
        saveRequest.setLockFlag("0");
        saveRequest.setCheckedUsers(checkedUsersInput);
        EditText editText = rootView.findViewById(ViewIds.noteText);
        String text = editText.getEditableText().toString();
        // Blank or whitespace-only text is replaced by the configured default note body, or by ""
        // when none was loaded.
        if (text.trim().equals("")) {
            // The note should always be defaulted to the default saved note text or nothing
            text = getDefaultNoteText();
        }
        saveRequest.setNoteText(text);

        // Importance is "1" when the box is checked and "" otherwise.
        saveRequest.setImportance("");
        CheckBox importantCheckBox = rootView.findViewById(ViewIds.importantCheckBox);
        if (importantCheckBox.isChecked()) {
            saveRequest.setImportance("1");
        }

        saveRequest.setResponsibility("");

        boolean hasResponsibyUser = false;
        int responsibleIndex = -1;
        ArrayList<Recipient> recipients = getRecipients();
        Iterator<Recipient> recipientsIterator = recipients.iterator();
        // responsibleIndex is the 1-based position of the first recipient with assigned
        // responsibility. For recipients [A, B, C] with only B responsible it becomes 2, so
        // responsibility is "1" and the index is "2". With no responsible recipient both stay "".
        int counter = 1;
        while (recipientsIterator.hasNext()) {
            if (recipientsIterator.next().getAssignedResponsibility()) {
                responsibleIndex = counter;
                break;
            }
            counter++;
        }
        if (responsibleIndex != -1) {
            hasResponsibyUser = true;
            saveRequest.setResponsibility("1");
        }

        saveRequest.setResponsibleUserIndex(
            hasResponsibyUser ? Integer.toString(responsibleIndex) : "");
        saveRequest.setRecipients(recipients);

        // Here the capability is read from the server info, whereas the settings load asks the
        // connection.
        if (getEpicConnection().getServerInfo().hasCapability(HaikuCapability.INBASKET_CUSTOM_COMMANDS)) {
            saveWithCommand();
        } else {
            saveLegacy();
        }
    }

    private Fragment findSearchFragment() {
        Fragment composeFrag = getChildFragmentManager().findFragmentById(ViewIds.recipientsContainer);
        if (composeFrag != null) {
            // The search fragment lives in the compose fragment's own child manager, under a tag
            // equal to its class name, so both levels must be searched.
            return composeFrag.getChildFragmentManager().findFragmentByTag(RecipientSearchFragment.class.getName());

        }
        return null;
    }

    private String getOrdersText() {
        ResultNoteFragment3 gridFrag = (ResultNoteFragment3) getChildFragmentManager()
            .findFragmentById(ViewIds.ordersContainer);
        // Concatenating with "" turns the grid's selected IDs into a String. The grid must already
        // be attached to the orders container.
        return "" + gridFrag.getSelectedOrderIds();
    }

    /**
     * A checked quick-note box puts the "QUICK^" prefix before the selected order IDs. With the
     * box checked and no orders selected the result is just "QUICK^".
     */
    private String buildOrders() {
        String selectedOrderIds = "";
        if (quickNoteCheckBox.isChecked()) {
            selectedOrderIds = "QUICK^";
        }
        selectedOrderIds += getOrdersText();
        return selectedOrderIds;
    }

    /**
     * Returns five flags in the priority order used by showFirstWarning. Text counts as empty only
     * when both the typed text and the default note body are blank. For example, no text, no
     * default, no recipients and no orders set flags 1, 3 and 4, and flag 1 then blocks the save
     * as an error.
     */
    private boolean[] computeWarnings() {
        boolean[] warnings = new boolean[5];
        boolean isTextEmpty = StringUtilsKt.isBlankText(
            ((EditText) rootView.findViewById(ViewIds.noteText))
                .getEditableText()
                .toString().trim(), true)
            && StringUtilsKt.isBlankText(getDefaultNoteText(), true);
        boolean recipientsEmpty = getRecipients().size() == 0;

        boolean ordersEmpty = TextUtils.isEmpty(getOrdersText());
        //Warning 0 - note text present, but no quick note, no recipients and no orders selected
        if (!isTextEmpty && !(quickNoteCheckBox.isChecked()) && recipientsEmpty && ordersEmpty) {
            warnings[0] = true;
        }
        //Warning 1 - no text and no recipients
        if (isTextEmpty && recipientsEmpty) {
            warnings[1] = true;
        }
        //Warning 2 - send with orders set to "3" and no order selected
        if (sendWithOrders != null && sendWithOrders.equals("3") && TextUtils.isEmpty(
            getOrdersText())) {
            warnings[2] = true;
        }
        //Warning 3 - no recipients
        if (recipientsEmpty) {
            warnings[3] = true;
        }
        //Warning 4 - Note Text Empty
        if (isTextEmpty) {
            warnings[4] = true;
        }
        return warnings;
    }

    /**
     * Returns a new list each call, empty when the search fragment, the activity or the fragment's
     * list is absent, so callers can read size() without null checks.
     */
    public ArrayList<Recipient> getRecipients() {
        RecipientSearchFragment recipientSearchFragment = findSearchFragment() == null
            ? null
            : (RecipientSearchFragment) findSearchFragment();
        ArrayList<Recipient> results = new ArrayList<>();
        if (recipientSearchFragment != null && getHaikuActivity() != null
            && recipientSearchFragment.getRecipients() != null) {
            results.addAll(recipientSearchFragment.getRecipients());
        }
        return results;
    }

    /**
     * A non-empty prompt means recipient search text is still pending, and submitNote shows that
     * text instead of saving.
     */
    public String getSearchText() {
        RecipientSearchFragment recipientSearchFragment = findSearchFragment() == null
            ? null
            : (RecipientSearchFragment) findSearchFragment();
        String results = "";
        if (recipientSearchFragment != null && getHaikuActivity() != null) {
            results = recipientSearchFragment.getSearchPrompt();
        }
        return results;
    }

    /**
     * Checks run in order: a required order that is missing shows a toast, pending search text
     * shows a dialog, and only then is the warning chain evaluated.
     */
    private void submitNote() {
        if (sendWithOrders != null && sendWithOrders.equals("1") && "".equals(getOrdersText())) {
            Toast.makeText(requireActivity(),
                getResources().getString(StringIds.orderRequiredToast),
                Toast.LENGTH_LONG).show();
        } else if (!TextUtils.isEmpty(getSearchText())) {
            showInfoDialog(null, getSearchText());
        } else {
            checkWarningsBeforeSave();
        }
    }

    private void checkWarningsBeforeSave() {
        boolean[] warnings = computeWarnings();
        boolean showWarning = showFirstWarning(warnings);

        if (!showWarning) {
            resetWarnings();
        }
    }

    @Override
    public void onUsersChosen(String checkedUsers) {
        // This is the retry after a "0" save response, sent with the users picked in
        // CheckedUsersDialog.
        saveNote(checkedUsers);
    }

    @CommandName(name = "Epic.Mobile.InBasket.SaveResultNote")
    private void processSaveNoteResponse(
        Command<SaveResultNote.Request, SaveResultNote.Response> command) {
        // handleSaveResponse may finish the activity before the indicator is hidden.
        if (command.getError() == null) {
            handleSaveResponse(command.getResponse());
            LoadingIndicator.hide(this);
            return;
        }

        // Only a CommandNotFound error on a server older than 8.1 goes to the legacy service, and
        // the indicator stays up until that response arrives.
        if (command.getError().getErrorCode() == ErrorCode.CommandNotFound && !getEpicConnection()
            .getServerInfo()
            .versionIsAtLeast("8.1")) {
            // Servers older than 8.1 without the command use the legacy service
            saveLegacy();
        } else {
            Toast.makeText(requireActivity(),
                command.getError().getLocalizedMessage(),
                Toast.LENGTH_LONG).show();
            LoadingIndicator.hide(this);
        }
    }

    @CommandName(name = "urn:epicsystems-com:EpicOnHand.2012-03.Services.InBasket.SaveResultNote")
    private void processLegacySaveResultNoteResponse(
        FacadeCommand<LegacySaveResultNote.Request, LegacySaveResultNote.Response> command) {
        LoadingIndicator.hide(this);
        if (command.getError() == null) {
            LegacySaveResultNote.Response legacyResp = command.getResponse();
            // Converting the legacy response into the newer Response type lets both save paths
            // share handleSaveResponse.
            SaveResultNote.Response newResp = new SaveResultNote.Response(legacyResp);
            handleSaveResponse(newResp);
        } else {
            Toast.makeText(requireActivity(),
                command.getError().getLocalizedMessage(),
                Toast.LENGTH_LONG).show();
        }
    }

    private void dismissInfoDialog() {
        // Info and confirm dialogs are shown under the same tag, so this one lookup dismisses
        // whichever of them is open.
        SecureFragment dlg
            = (SecureFragment) getChildFragmentManager().findFragmentByTag(SecureFragment.class.getName());
        if (dlg != null) {
            dlg.dismiss();
        }
    }

    /**
     * Dismiss any open dialog, hide the keyboard and show a message dialog.
     *
     * @param errorTitle Title of the dialog (may be null).
     * @param errorGroupType Message of the dialog.
     */
    private void showInfoDialog(String errorTitle, String errorGroupType) {
        // Any open dialog is dismissed first, so only one dialog under this tag is expected at a
        // time.
        dismissInfoDialog();
        MessageDialog2 dialog = new MessageDialog2();
        dialog.setSecureArguments(MessageDialog2.createArguments(errorTitle, errorGroupType));
        hideKeyboard();
        dialog.show(getChildFragmentManager(), SecureFragment.class.getName());
    }

    /**
     * confirmLeave passes ConfirmLeave and showWarning passes SaveWarning, matching the two pairs
     * of confirm and decline callbacks above.
     */
    private void showConfirmDialog(ConfirmDialogFragment.ConfirmOption confirmKey,
        String title, String errorGroupType, String positiveButtonText, String negativeButtonText) {
        dismissInfoDialog();
        Bundle args
            = ConfirmDialogFragment
            .createConfirmArguments(title, errorGroupType, positiveButtonText, negativeButtonText,
                confirmKey);
        ConfirmDialogFragment dialog = new ConfirmDialogFragment();
        dialog.setSecureArguments(args);
        hideKeyboard();
        dialog.show(getChildFragmentManager(), SecureFragment.class.getName());
    }
}
