/*
 * Drives the provider selection screen. It holds a ProviderSelectionInfo and feeds it to the
 * adapter. Field taps open a search activity, a free-text dialog or a supervision dialog, or send
 * an UpdateProviders command directly. Only one update may run at a time. While it runs, the
 * adapter is disabled and the save item is turned off. A failed update is kept for retry behind an
 * indefinite snackbar. Saving builds a SaveProviders request from all fields and either hands it
 * to the host or sends it itself. Selection info, the pending retry and error text survive
 * recreation.
 */
package com.brivitra.clinical.orders.providerselection;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.clinical.orders.LayoutIds2;
import com.brivitra.clinical.orders.MenuIds;
import com.brivitra.clinical.orders.OrderResourceIds;
import com.brivitra.clinical.orders.OrderViewIds;
import com.brivitra.clinical.orders.command.SaveProviders;
import com.brivitra.clinical.orders.command.UpdateProviders;
import com.brivitra.clinical.orders.model.ProviderFieldInfo;
import com.brivitra.clinical.orders.model.ProviderSectionFieldType;
import com.brivitra.clinical.orders.model.ProviderSelectionInfo;
import com.brivitra.clinical.orders.model.ProviderSelectionSection;
import com.brivitra.clinical.orders.model.ProviderSelectionSectionType;
import com.brivitra.clinical.orders.providerselection.adapter.ProviderSelectionAdapter;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandName;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.core.GenericCategory;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.fragments.MessageDialog2;
import com.brivitra.haiku.android.infrastructure.fragments.PatientChecksRegistry;
import com.brivitra.haiku.android.infrastructure.navigation.BackNavigable;
import com.brivitra.haiku.android.util.BundleUtils;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.model.ProviderRecord;
import com.brivitra.model.orderentry.ErrorMessage;
import com.google.android.material.snackbar.Snackbar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Represents the main screen for picking the providers of an order.
 *
 * Each of the fields in the provider selection RecyclerView are generated within the
 * {@link com.brivitra.clinical.orders.providerselection.adapter.ProviderSelectionAdapter} based on the
 * {@link com.brivitra.clinical.orders.model.ProviderFieldInfo} provided by the {@link com.brivitra.clinical.orders.model.ProviderSelectionInfo}.
 *
 * After the user selects which providers should be used the user can confirm their selection when the save button
 * in the options menu is clicked. When saving is external, the request is handed to {@link ProviderSelectionHost}.
 */
public class ProviderSelectionFragment2
        extends HaikuFragment implements ProviderSelectionAdapter.ProviderSelectionListener, ProviderFieldUpdateListener, BackNavigable {

    private RecyclerView recyclerView;
    /**
     * Created in onCreate before any view exists and attached to recyclerView in onViewCreated;
     * its disabled flag is the UI lock checked by canSubmit and onFieldClicked.
     */
    private ProviderSelectionAdapter presenter;

    private String orderSession;
    /**
     * When true, submitSelections passes the built request to the host instead of sending it.
     */
    private boolean externalSave;
    /**
     * Stays null unless a non-empty category array was passed in the arguments.
     */
    private ArrayList<GenericCategory> supervisingCategories;
    /**
     * Found in onAttach and cleared in onDestroy; every host call assumes it is set.
     */
    private ProviderSelectionHost callback;

    /**
     * Set when an UpdateProviders request goes out and cleared when its response is handled; a
     * second request while it is set throws.
     */
    private boolean isUpdatingProviders;
    private ProviderSelectionInfo selectionInfo;
    /**
     * Error text returned by the search activity, shown once at the next onResume.
     */
    private String errorMessage;
    private Snackbar snackbar;
    /**
     * Section and field of the last failed update, replayed by the snackbar's retry action and
     * kept across recreation.
     */
    private PendingProviderUpdate retryUpdate;

    /**
     * onCreate reads these same keys.
     */
    public static Bundle createArguments(String orderSession, ProviderSelectionInfo selectionInfo, boolean externalSave) {
        Bundle args = new Bundle();
        args.putString("OrderSession", orderSession);
        args.putSerializable("ProviderSelectionInfo", selectionInfo);
        args.putBoolean("ExternalSave", externalSave);
        return args;
    }

    /**
     * Always turns external saving off and adds the supervising categories.
     */
    public static Bundle createArgumentsWithCategories(String orderSession, ProviderSelectionInfo providerInfo, GenericCategory[] supervisingCategories) {
        Bundle args = createArguments(orderSession, providerInfo, false);
        args.putSerializable("SupervisingProviderType", supervisingCategories);
        return args;
    }

    private void readSupervisingCategories() {
        GenericCategory[] testCats = BundleUtils.getSerializableArray(getArguments(), "SupervisingProviderType", GenericCategory[].class);
        // A null or empty array leaves supervisingCategories null, which openSupervisionDialog
        // treats as having no categories.
        if (testCats == null || testCats.length == 0) {
            return;
        }
        supervisingCategories = new ArrayList<>(Arrays.asList(testCats));
    }

    /**
     * A command error is shown as a long toast, and the host is not told. Otherwise any server
     * error messages appear as a short toast, and the host's saveProviders is called with null
     * because the request was already sent here.
     */
    private void onSaveResult(Command<SaveProviders.Request, SaveProviders.Response> command) {
        if (command.hasError()) {
            Toast.makeText(getContext(), command.getError().getLocalizedMessage(), Toast.LENGTH_LONG).show();
        } else {
            String errors = ErrorMessage.buildNewlineDelimitedStringOfErrors(command.getResponse().getErrorMessages());
            if (!TextUtils.isEmpty(errors)) {
                Toast.makeText(getContext(), errors, Toast.LENGTH_SHORT).show();
            }
            callback.saveProviders(null);
        }
    }

    private void retryUpdate() {
        // Only the snackbar's action calls this, so a pending update must exist.
        if (retryUpdate == null) {
            throw new IllegalStateException("Trying to retry UpdateProviders without any properties to retry");
        }
        // The pending update is cleared only after updateProvider returns; if updateProvider
        // throws because another update is running, the pending update stays for another try.
        updateProvider(retryUpdate.getSectionType(), retryUpdate.getFieldInfo());
        retryUpdate = null;
    }

    private void showErrorMessage(String message) {
        // Null or empty text is skipped, so responses without errors open no dialog.
        if (TextUtils.isEmpty(message)) return;
        MessageDialog2 messageDialog = new MessageDialog2();
        messageDialog.setArguments(MessageDialog2.createArguments(null, message));
        messageDialog.show(getChildFragmentManager(), MessageDialog2.class.getName());
    }

    private void showFreeTextDialog(ProviderSelectionSectionType sectionType, final ProviderFieldInfo fieldInfo) {
        // The tag check stops a double tap from stacking two dialogs.
        if (getChildFragmentManager().findFragmentByTag(FreeTextProviderDialog.class.getName()) == null) {
            FreeTextProviderDialog freeTextDialog = new FreeTextProviderDialog();
            freeTextDialog.setArguments(FreeTextProviderDialog.createArguments(sectionType, fieldInfo));
            freeTextDialog.show(getChildFragmentManager(), FreeTextProviderDialog.class.getName());
        }
    }

    private void showRetrySnackbar() {
        final String messageText = getString(OrderResourceIds.updateProvidersFailed);
        final String retryText = getString(OrderResourceIds.retry);
        // Without an activity no snackbar appears; retryUpdate stays set, so onActivityCreated can
        // show it later.
        if (getHaikuActivity() == null) return;
        // Indefinite length keeps the retry offer visible until it is tapped or the next update
        // dismisses it.
        snackbar = getHaikuActivity().showWithAction(messageText, Snackbar.LENGTH_INDEFINITE, retryText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryUpdate();
            }
        });
    }

    private void openProviderSearch(ProviderSelectionSectionType sectionType, ProviderFieldInfo fieldInfo) {
        Intent intent = ProviderSelectionSearchActivity.createIntent(getContext(), orderSession, sectionType, fieldInfo);
        // onActivityResult accepts only this request code.
        startActivityForResult(intent, 0xABCD);
    }

    private void openSupervisionDialog(final ProviderSelectionSectionType sectionType, ProviderFieldInfo fieldInfo) {
        // As with the free-text dialog, a second supervision dialog is not opened while one is
        // showing.
        if (getChildFragmentManager().findFragmentByTag(SupervisionTypeSearchDialogFragment.class.getName()) != null) {
            return;
        }
        boolean hasCategories = supervisingCategories != null && !supervisingCategories.isEmpty();
        Bundle arguments = SupervisionTypeSearchDialogFragment.newInstance(supervisingCategories, hasCategories, orderSession, sectionType, fieldInfo);
        SupervisionTypeSearchDialogFragment fragment = new SupervisionTypeSearchDialogFragment();
        fragment.setArguments(arguments);
        fragment.show(getChildFragmentManager(), SupervisionTypeSearchDialogFragment.class.getName());
    }

    private void applySelectionInfo(ProviderSelectionInfo providerSelectionInfo) {
        // Verbal comments are carried from the current info into the incoming one, so a server
        // response never replaces text the user entered; selectionInfo must already be set.
        providerSelectionInfo.setVerbalComments(selectionInfo.getVerbalComments());
        this.selectionInfo = providerSelectionInfo;
        refreshView();
    }

    private void updateField(ProviderSelectionSectionType sectionType, ProviderFieldInfo updatedInfo) {
        if (updatedInfo == null) {
            throw new IllegalArgumentException("Trying to update a field with a null field");
        }
        // The field is found by section and key, and only its default provider is copied from
        // updatedInfo; other differences in updatedInfo are ignored.
        ProviderFieldInfo fieldInfo = selectionInfo.getFieldByType(sectionType, updatedInfo.getKey());
        if (fieldInfo == null) {
            throw new IllegalStateException("Trying to update a field that doesn't exist.");
        }
        fieldInfo.setDefaultProvider(updatedInfo.getDefaultProvider());
        refreshView();
    }

    /**
     * False while the UI is locked or if any field in any section is incomplete; with two sections
     * and one incomplete field, the scan stops there and returns false. Used both to enable the
     * save item and to guard the save itself.
     */
    private boolean canSubmit() {
        if (presenter.isDisabled()) {
            return false;
        }
        for (ProviderSelectionSection section : selectionInfo.getSections()) {
            for (ProviderFieldInfo field : section.getFields()) {
                if (!field.isComplete()) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onPrescriberInfoClicked() {
        String title = getString(OrderResourceIds.prescriberInfoTitle);
        // Name, address and phone each go on their own line; Java's String.format prints a null
        // part as "null".
        String message = String.format("%s\n%s\n%s", selectionInfo.getPrescriberName(), selectionInfo.getPrescriberAddress(), selectionInfo.getPrescriberPhone());
        MessageDialog2 messageDialog = new MessageDialog2();
        messageDialog.setArguments(MessageDialog2.createArguments(title, message));
        messageDialog.show(getChildFragmentManager(), MessageDialog2.class.getName());
    }

    protected ProviderSelectionInfo getSelectionInfo() {
        return selectionInfo;
    }

    protected void refreshView() {
        // Pushes the current selectionInfo back into the adapter; every change to fields ends
        // here.
        presenter.loadInfo(selectionInfo);
    }

    /**
     * Every field plus the verbal comments is sent, with the sign workflow flag set.
     */
    protected void submitSelections() {
        SaveProviders.Request request = new SaveProviders.Request();
        request.setOrderSession(orderSession);
        request.setFields(getSelectionInfo().getAllFields());
        request.setVerbalComments(getSelectionInfo().getVerbalComments());
        request.setSignWorkflow(true);

        if (externalSave) {
            callback.saveProviders(request);
            return;
        }

        // Paired with endCheck in didFinish, which runs whether or not the command failed.
        PatientChecksRegistry.beginCheck(this);
        Command command = new Command<>(getEpicConnection(), "Epic.Mobile.OrderEntry.SaveProviders", request, SaveProviders.Response.class);
        command.addOption(CommandOption.SuppressConnectionErrors);
        command.beginExecute(this, new TypedCommandDelegate<SaveProviders.Request, SaveProviders.Response, ProviderSelectionFragment2>() {
            public void didFinish(ProviderSelectionFragment2 fragment, Command<SaveProviders.Request, SaveProviders.Response> command) {
                PatientChecksRegistry.endCheck(fragment);
                fragment.onSaveResult(command);
            }
        });
    }

    /**
     * The UI must not be locked here. The field's input type selects the action: search or
     * confirmed clear for providers, immediate apply for spinners, a dialog or empty record for
     * free text, and a dialog or clear for category search.
     */
    @Override
    public void onFieldClicked(final ProviderSelectionSectionType sectionType, final ProviderFieldInfo fieldInfo, ProviderRecord selectedProvider, boolean clearSelection) {
        if (presenter.isDisabled()) {
            throw new IllegalStateException("Cannot update field if the UI is locked");
        }
        switch (fieldInfo.getKey().getInputType()) {
            case ProviderSelection:
                // Clearing a provider first asks for confirmation; only the positive button nulls
                // the provider and sends the update.
                if (clearSelection) {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                    dialogBuilder.setTitle(OrderResourceIds.clearProviderTitle);
                    dialogBuilder.setMessage(OrderResourceIds.clearProviderMessage);
                    dialogBuilder.setPositiveButton(OrderResourceIds.clearProviderConfirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            fieldInfo.setDefaultProvider(null);
                            updateProvider(sectionType, fieldInfo);
                        }
                    });
                    dialogBuilder.setNegativeButton(OrderResourceIds.clearProviderCancel, null);
                    dialogBuilder.show();
                } else {
                    openProviderSearch(sectionType, fieldInfo);
                }
                break;
            case Spinner:
                // A spinner always supplies its chosen record, which is applied and sent at once.
                if (selectedProvider == null) {
                    throw new IllegalArgumentException("Selected record cannot be null.");
                }
                fieldInfo.setDefaultProvider(selectedProvider);
                updateProvider(sectionType, fieldInfo);
                break;
            case FreeText:
                if (clearSelection) {
                    // Clearing free text stores an empty record rather than null, unlike the
                    // provider and category clear paths.
                    selectedProvider = new ProviderRecord("", "");
                    fieldInfo.setDefaultProvider(selectedProvider);
                    updateProvider(sectionType, fieldInfo);
                } else {
                    showFreeTextDialog(sectionType, fieldInfo);
                }
                break;
            case CategorySearch:
                if (clearSelection) {
                    fieldInfo.setDefaultProvider(null);
                    updateProvider(sectionType, fieldInfo);
                } else if (fieldInfo.getKey() == ProviderSectionFieldType.SupervisionType) {
                    openSupervisionDialog(sectionType, fieldInfo);
                }
                break;
        }
    }

    @Override
    public void updateProvider(ProviderSelectionSectionType sectionType, ProviderFieldInfo fieldInfo) {
        if (isUpdatingProviders) {
            throw new IllegalStateException("Cannot call UpdateProviders twice.");
        }
        // A fresh update replaces any retry offer still on screen.
        if (snackbar != null) {
            snackbar.dismiss();
            snackbar = null;
        }
        // Verbal comments travel as the record ID of the field's default provider, so that
        // provider must not be null here.
        if (fieldInfo.getKey() == ProviderSectionFieldType.VerbalComments) {
            // Store verbal comments so we don't overwrite it when a new UpdateProviders response comes in
            selectionInfo.setVerbalComments(fieldInfo.getDefaultProvider().getRecordID());
        }
        // The lock is set before the request goes out. invalidateOptionsMenu makes
        // onPrepareOptionsMenu run canSubmit again, which now returns false and disables save.
        isUpdatingProviders = true;
        presenter.setDisabled(true);
        Activity hostActivity = getActivity();
        if (hostActivity != null) {
            hostActivity.invalidateOptionsMenu();
        }
        PatientChecksRegistry.beginCheck(this);

        UpdateProviders.Request request = new UpdateProviders.Request();
        request.setOrderSession(orderSession);
        request.setTreatmentTeamToggleIsOn(false);
        request.setField(fieldInfo);
        request.setSectionType(sectionType);

        Command command = new Command<>(getEpicConnection(), "Epic.Mobile.OrderEntry.UpdateProviders", request, UpdateProviders.Response.class);
        command.addOption(CommandOption.SuppressConnectionErrors);
        // The response is delivered to the method annotated with the same command name.
        command.beginExecuteWithEvents(this);
    }

    @CommandName(name="Epic.Mobile.OrderEntry.UpdateProviders")
    public void handleUpdateProvidersResponse(Command<UpdateProviders.Request, UpdateProviders.Response> command) {
        // Clears the in-flight flag and the patient check first, so both are released on success
        // and on failure.
        isUpdatingProviders = false;
        PatientChecksRegistry.endCheck(this);
        if (command.hasError()) {
            // A failure keeps the UI locked, and the failed request's section and field are stored
            // so the snackbar can resend them.
            presenter.setDisabled(true);
            UpdateProviders.Request request = command.getRequest();
            retryUpdate = new PendingProviderUpdate(request.getSectionType(), request.getField());
            showRetrySnackbar();
        } else {
            presenter.setDisabled(false);
            ProviderSelectionInfo providerSelectionInfo = command.getResponse().getFieldInformation();
            // When the response carries no info, the current state is kept but still redrawn,
            // showing the field the user just changed.
            if (providerSelectionInfo != null) {
                applySelectionInfo(providerSelectionInfo);
            } else {
                refreshView();
            }
            showErrorMessage(ErrorMessage.buildNewlineDelimitedStringOfErrors(command.getResponse().getErrorMessages()));
        }
        // Re-runs canSubmit so the save item matches the new lock state.
        Activity activity = getActivity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A pending retry restored from saved state relocks the UI and shows the snackbar again;
        // otherwise the adapter is unlocked.
        if (retryUpdate != null) {
            showRetrySnackbar();
            presenter.setDisabled(true);
        } else {
            presenter.setDisabled(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes and RESULT_CANCELED.
        if (requestCode != 0xABCD || resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        // A result of 1 replaces the whole selection info, 2 updates a single field, and any other
        // accepted code changes neither.
        if (resultCode == 1) {
            ProviderSelectionInfo info = ProviderSelectionSearchActivity.getProviderSelectionInfo(data);
            applySelectionInfo(info);
        } else if (resultCode == 2) {
            ProviderSelectionSectionType sectionType = ProviderSelectionSearchActivity.getSectionType(data);
            ProviderFieldInfo fieldInfo = ProviderSelectionSearchActivity.getProviderFieldInfo(data);
            updateField(sectionType, fieldInfo);
        }
        // Read for every accepted result and shown by onResume, which runs after this callback
        // when the screen returns.
        errorMessage = ProviderSelectionSearchActivity.getErrorMessage(data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.callback = FragmentUtils.findCallback(this, ProviderSelectionHost.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are read on every creation, but saved state takes precedence for
        // selectionInfo, the retry and the error text.
        readSupervisingCategories();
        orderSession = getArguments().getString("OrderSession");
        externalSave = getArguments().getBoolean("ExternalSave");

        if (savedInstanceState == null) {
            selectionInfo = (ProviderSelectionInfo) getArguments().getSerializable("ProviderSelectionInfo");
            isUpdatingProviders = false;
            retryUpdate = null;
            errorMessage = null;
        } else {
            selectionInfo = (ProviderSelectionInfo) savedInstanceState.getSerializable("ProviderSelectionInfo");
            // An update in flight does not reach this instance, so a new one may be sent.
            isUpdatingProviders = false;
            retryUpdate = (PendingProviderUpdate) savedInstanceState.getSerializable("RetryUpdateProvidersObject");
            errorMessage = savedInstanceState.getString("ErrorMessage", null);
        }

        // The adapter is built here, before any view exists, so onActivityCreated and
        // onViewCreated can rely on it.
        presenter = ProviderSelectionAdapter.create(getContext(), selectionInfo, this);
        setTitle(OrderResourceIds.providerSelectionTitle);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(MenuIds.providerSelectionMenu, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class builds the outer view and this screen's layout is set as its content; the
        // outer view is what gets returned.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View contentView = inflater.inflate(LayoutIds2.providerSelectionLayout, container, false);
        setContentView(contentView);

        recyclerView = (RecyclerView) contentView.findViewById(OrderViewIds.providerList);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A showing snackbar is dismissed so its retry action cannot fire after destruction; the
        // host reference and pending retry are dropped too.
        if (snackbar != null) {
            snackbar.dismiss();
        }
        callback = null;
        snackbar = null;
        retryUpdate = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Save acts only when canSubmit passes; otherwise the item goes to the superclass.
        if (item.getItemId() == OrderViewIds.saveMenuItem) {
            if (canSubmit()) {
                submitSelections();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem saveButton = menu.findItem(OrderViewIds.saveMenuItem);
        if (saveButton != null) {
            // The save item is enabled only while nothing is updating and every field is complete.
            saveButton.setEnabled(canSubmit());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        showContent();
        // The message is shown once and then cleared, so a later resume does not show it again.
        if (errorMessage != null) {
            showErrorMessage(errorMessage);
            errorMessage = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the keys onCreate reads when restoring.
        outState.putSerializable("ProviderSelectionInfo", selectionInfo);
        outState.putSerializable("RetryUpdateProvidersObject", retryUpdate);
        outState.putString("ErrorMessage", errorMessage);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(presenter);
    }

    /**
     * Back is always handed to the host and reported as handled, so this screen never pops itself.
     */
    @Override
    public boolean canGoBack() {
        callback.onBackRequested();
        return true;
    }

    /**
     * Implemented by an ancestor found in onAttach; saveProviders gets a request to send when
     * saving is external, or null after this screen has saved it.
     */
    public interface ProviderSelectionHost {
        void saveProviders(SaveProviders.Request request);
        void onBackRequested();
    }

    /**
     * Serializable so a failed update can be stored in the saved state bundle and retried after
     * recreation.
     */
    private static final class PendingProviderUpdate implements Serializable {
        private final ProviderSelectionSectionType sectionType;
        private final ProviderFieldInfo fieldInfo;

        PendingProviderUpdate(ProviderSelectionSectionType sectionType, ProviderFieldInfo providerFieldInfo) {
            this.sectionType = sectionType;
            this.fieldInfo = providerFieldInfo;
        }

        ProviderFieldInfo getFieldInfo() {
            return fieldInfo;
        }

        ProviderSelectionSectionType getSectionType() {
            return sectionType;
        }
    }
}
