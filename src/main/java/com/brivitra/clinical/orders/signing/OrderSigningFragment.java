/*
 * Runs the multi-step order-signing workflow in the order of the steps listed in SigningStep:
 * pharmacy, BPA, Dx association, interaction alerts, provider selection, validation,
 * authentication and the final sign command. Most steps begin with a start method that sets
 * currentStep, updates the StepProgress rows and either sends a server command or opens a child
 * screen or activity; the matching response handler or host callback marks the step done and calls
 * the next start method. Provider choices, validation results and the last sign response are kept
 * in fields and saved in the instance state, so onResume can rebuild the progress rows and carry
 * on after recreation. Results from the BPA and interaction activities only set flags in
 * onActivityResult, and onResume acts on them. Failed commands show a retry view tied to their
 * step, while dismissals, cancels and server errors worse than a warning hand control back to
 * orderHost through resyncOrders.
 */
package com.brivitra.clinical.orders.signing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.authentication.AuthenticationResult;
import com.brivitra.authentication.fragment.AuthenticationLauncherFragment;
import com.brivitra.clinical.bpa.services.BestPracticeAdvisoryModel;
import com.brivitra.clinical.bpa.services.WorkflowActivity;
import com.brivitra.clinical.orders.ColorIds;
import com.brivitra.clinical.orders.LayoutIds2;
import com.brivitra.clinical.orders.OrderResourceIds;
import com.brivitra.clinical.orders.OrderViewIds;
import com.brivitra.clinical.orders.OrdersActivity;
import com.brivitra.clinical.orders.SigningDxAssociationFragment;
import com.brivitra.clinical.orders.alert.BPAActivity;
import com.brivitra.clinical.orders.command.GetBPAs;
import com.brivitra.clinical.orders.command.GetInteractions;
import com.brivitra.clinical.orders.command.GetSignInfo;
import com.brivitra.clinical.orders.command.LoadPharmacies;
import com.brivitra.clinical.orders.command.LoadProvidersAndSupervisionTypes;
import com.brivitra.clinical.orders.command.SavePharmacies;
import com.brivitra.clinical.orders.command.SaveProviders;
import com.brivitra.clinical.orders.command.SignOrders;
import com.brivitra.clinical.orders.command.ValidateOrders;
import com.brivitra.clinical.orders.dxassoc.DxAssociationBaseFragment;
import com.brivitra.clinical.orders.model.IMutableOrderSession;
import com.brivitra.clinical.orders.model.Pharmacy;
import com.brivitra.clinical.orders.model.PharmacyType;
import com.brivitra.clinical.orders.model.ProviderSelectionInfo;
import com.brivitra.clinical.orders.pharmacy.ConfirmPharmacyFragment;
import com.brivitra.clinical.orders.pharmacy.PharmacySearchFragment;
import com.brivitra.clinical.orders.pharmacy.PharmacySearchHost;
import com.brivitra.clinical.orders.pharmacy.PreferredPharmaciesFragment;
import com.brivitra.clinical.orders.providerselection.ProviderSearchCallback;
import com.brivitra.clinical.orders.providerselection.ProviderSelectionFragment;
import com.brivitra.clinical.orders.providerselection.ProviderSelectionFragment2;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandName;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.core.GenericCategory;
import com.brivitra.haiku.android.authentication.AuthenticationDialogs;
import com.brivitra.haiku.android.clinicalreview.PatientContext;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.fragments.CommandWrapper;
import com.brivitra.haiku.android.infrastructure.fragments.ConfirmDialogFragment;
import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator;
import com.brivitra.haiku.android.infrastructure.fragments.RetainedDataFragment;
import com.brivitra.haiku.android.infrastructure.navigation.BackNavigable;
import com.brivitra.haiku.android.util.ErrorViews;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;
import com.brivitra.model.ProviderRecord;
import com.brivitra.model.clinical.diagnosis.EncounterDiagnosis;
import com.brivitra.model.orderentry.AssociationOrder;
import com.brivitra.model.orderentry.ErrorMessage;
import app.bpa.AlertGroupData;
import app.bpa.BpaAlertFactory;
import app.bpa.BpaBlobStore;
import app.bpa.NegativeActionType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class OrderSigningFragment extends CommandWrapper implements BackNavigable, SigningResultListener, ProviderSearchCallback, PharmacySearchHost, ProviderSelectionFragment2.ProviderSelectionHost, DxAssociationBaseFragment.DxAssociationNavigator, PatientContext, AuthenticationDialogs.AuthenticationCallback, ConfirmPharmacyFragment.ConfirmPharmacyListener, ConfirmDialogFragment.ConfirmListener {

    /**
     * Request code for the interactions activity; onActivityResult compares it with
     * BPA_INTERACT_ID to tell the two results apart, so the two values have to stay different.
     */
    private static final int INTERACTIONS_INTERACT_ID = 4919;

    /**
     * Request code for the BPA activity started by openBpaActivity.
     */
    private static final int BPA_INTERACT_ID = 6327;

    /**
     * Declaration order is the workflow order. advanceToStep marks every step with a lower ordinal
     * as done, and the current step is saved as its ordinal, so reordering the constants changes
     * both the progress display and the step restored after recreation.
     */
    private enum SigningStep {
        PharmacyAssociation(OrderViewIds.pharmacyStepRow, OrderResourceIds.pharmacyStepTitle),
        BestPracticeAdvisories(OrderViewIds.bpaStepRow, OrderResourceIds.bpaStepTitle),
        DiagnosisAssociation(OrderViewIds.dxAssociationStepRow, OrderResourceIds.dxAssociationStepTitle),
        InteractionAlerts(OrderViewIds.interactionsStepRow, OrderResourceIds.interactionsStepTitle),
        ProviderSelection(OrderViewIds.providerSelectionStepRow, OrderResourceIds.providerSelectionStepTitle),
        OrderValidation(OrderViewIds.validationStepRow, OrderResourceIds.validationStepTitle),
        Authentication(OrderViewIds.authenticationStepRow, OrderResourceIds.authenticationStepTitle),
        SignOrder(OrderViewIds.signOrderStepRow, OrderResourceIds.signOrderStepTitle);

        /**
         * View id of the step's row inside the progress container; every StepProgress method
         * returns early when this is zero.
         */
        private final int _layoutID;
        private final int _titleID;

        SigningStep(int layoutID, int titleID) {
            this._layoutID = layoutID;
            this._titleID = titleID;
        }

        public int getRowID() {
            return this._layoutID;
        }

        public int getTitleID() {
            return this._titleID;
        }
    }

    /**
     * Stored in the arguments by ordinal. RefillRequest removes the pharmacy step, keeps the BPA
     * step only when the server has the matching capability, and picks the refill sign command in
     * the limited-ordering path.
     */
    public enum SignWorkflow {
        ePrescribe, RefillRequest
    }

    /**
     * The parent fragment, set in onAttach. Success is handed to it through onOrdersSubmitted or
     * signLegacySession, and every abandon path calls its resyncOrders.
     */
    private OrderSigningHost orderHost;
    private String orderSessionId;
    /**
     * Starts empty, is filled from the GetSignInfo defaults or from onProvidersSelected, and is
     * sent with GetSignInfo and ValidateOrders.
     */
    private String authorizingProviderId = "";
    /**
     * Set only by onProvidersSelected; sent as the cosigner in ValidateOrders.
     */
    private String cosignerId = "";
    /**
     * Filled from the GetSignInfo default or from onProvidersSelected, then sent with
     * ValidateOrders.
     */
    private String supervisingProviderId = "";
    /**
     * Null until a category is chosen; startValidateOrders adds it to the request only when it is
     * set.
     */
    private GenericCategory supervisionType;
    private SignWorkflow signWorkflow;
    /**
     * Built lazily by the first showError call and set back to null in onDestroyView, so a new
     * view gets its own error view.
     */
    private ViewGroup errorContainer;
    /**
     * Set by canGoBack and saved across recreation; showAssociation reads it to resync instead of
     * moving on to interactions.
     */
    private boolean isCancelingSigningWorkflow;
    /**
     * Copy of the progress container's visibility that outlives the view; onResume re-applies it,
     * and onDestroyView resets it to true.
     */
    private boolean progressViewVisible = true;
    /**
     * Taken from the validation response as the inverse of its suppress-revalidation flag; decides
     * whether authentication runs before signing.
     */
    private boolean needsAuthentication;
    /**
     * Contexts from the validation response, passed to the authentication launcher.
     */
    private int[] authenticationContexts;
    /**
     * Set when the sign command starts and cleared only when that command fails at the transport
     * level; while it is true, canGoBack swallows back presses.
     */
    private boolean signCommandRunning;
    /**
     * Key of the stored BPA data built in openBpaActivity; onActivityResult uses it to remove that
     * data and then clears it.
     */
    private String bpaBlobKey;
    /**
     * The name and response of the last sign command are kept so onConfirm can resume
     * handleSignResult after the error dialog is closed; both are saved across recreation.
     */
    private String lastCommandName;
    private SignOrders.AbstractResponse lastResponse;
    /**
     * Null means the workflow has not started yet, so onResume starts the first step; otherwise
     * onResume rebuilds the progress rows up to this step.
     */
    private SigningStep currentStep;
    // flag set when the bpa has succeeded and the execution should continue to the next step
    private boolean bpaResultOk;
    // flag set when the interaction alerts have been accepted and the execution should continue to the next step
    private boolean alertsAccepted;
    // determines the result of the resolution of bpa and alerts
    private boolean stepDismissed;

    /**
     * Drives the progress rows. Each row has a title TextView at child 0, an indicator at child 1
     * that is visible while the step is current, and a view at child 2 that is visible once the
     * step is done.
     */
    private class StepProgress {
        final ViewGroup container;

        /**
         * Despite its name, this marks the step completed: the title takes the completed-step
         * colour, child 1 is hidden and child 2 is shown.
         */
        public void markStepActive(SigningStep step) {
            if (step.getRowID() == 0)
                return;

            final LinearLayout stepsRow = container.findViewById(step.getRowID());
            ((TextView) stepsRow.getChildAt(0)).setTextColor(ContextCompat.getColor(getActivity(), ColorIds.completedStepText));

            progressActive(stepsRow, false);
            stepsRow.getChildAt(2).setVisibility(View.VISIBLE);
        }

        /**
         * Hides the whole row (GONE), so skipped steps such as pharmacy or BPA leave no gap.
         */
        public void hideStep(SigningStep step) {
            if (step.getRowID() == 0)
                return;

            final ViewGroup stepsRow = container.findViewById(step.getRowID());
            stepsRow.setVisibility(View.GONE);
        }

        /**
         * Writes through to the outer field first, so the choice is still known after the view is
         * rebuilt. The start methods pass true, and screens that cover the content pass false.
         */
        public void setProgressVisible(boolean progressVisible) {
            progressViewVisible = progressVisible;
            container.setVisibility(progressViewVisible ? View.VISIBLE : View.GONE);
        }

        /**
         * Shows only the current indicator; the title colour is left as it is.
         */
        public void markStepCurrent(SigningStep step) {
            if (step.getRowID() == 0)
                return;

            final ViewGroup stepsRow = container.findViewById(step.getRowID());
            progressActive(stepsRow, true);
        }

        private void progressActive(ViewGroup container, boolean isActive) {
            container.getChildAt(1).setVisibility(isActive ? View.VISIBLE : View.GONE);
            container.getChildAt(2).setVisibility(isActive ? View.GONE : View.VISIBLE);
        }

        /**
         * Used on resume to redraw the progress from the saved step. For example, with
         * InteractionAlerts (ordinal 3) the loop marks PharmacyAssociation, BestPracticeAdvisories
         * and DiagnosisAssociation done and then marks InteractionAlerts current; rows that are
         * hidden stay GONE.
         */
        public void advanceToStep(SigningStep step) {
            if (step == null) {
                throw new IllegalArgumentException("Cannot update to null step");
            }

            for (int i = 0; i < step.ordinal(); i++) {
                markStepActive(SigningStep.values()[i]);
            }

            markStepCurrent(step);
        }

        /**
         * Rejecting a null container here makes a missing progress view fail in onViewCreated
         * rather than at the first step update.
         */
        private StepProgress(ViewGroup view) {
            if (view == null) {
                throw new IllegalArgumentException("Progress view cannot be null");
            }
            container = view;
        }
    }

    /**
     * Created in onViewCreated and set to null in onDestroyView; the start methods dereference it,
     * so they may only run while the view exists.
     */
    private StepProgress progress;

    /**
     * With the FULL_ORDERING capability, the file-orders request and response types are used.
     * Otherwise the limited-ordering types are used, and the command name depends on the workflow.
     * The returned name later decides which annotated handler runs and which branch
     * handleSignResult and dispatchSignResponse take.
     */
    private Command<? extends SignOrders.AbstractRequest, ? extends SignOrders.AbstractResponse> buildSignRequest() {
        SignOrders.AbstractRequest request;
        Class<? extends SignOrders.AbstractResponse> clazz;
        String commandName;
        if (getEpicSettings().hasCapability(HaikuCapability.FULL_ORDERING)) {
            request = new SignOrders.FileOrdersRequest(orderSessionId);
            clazz = SignOrders.FileOrdersResponse.class;
            commandName = "Epic.Mobile.OrderEntry.FileOrders";
        } else {
            // The second argument is false only for RefillRequest and true for ePrescribe.
            request = new SignOrders.LimitedOrderingSignRequest(orderSessionId, signWorkflow != SignWorkflow.RefillRequest);
            clazz = SignOrders.LimitedOrderingSignResponse.class;
            switch (signWorkflow) {
                case RefillRequest:
                    commandName = "Epic.Mobile.InBasket.RxRequest.SignOrdersRxR";
                    break;
                default:
                    commandName = "Epic.Mobile.OrderEntry.SignOrders";
            }
        }

        // The command is only built here; startSignOrders adds its options and executes it.
        return new Command<>(getEpicConnection(), commandName, request, clazz);
    }

    /**
     * currentStep is set before the command is sent, so a recreation while it is in flight resumes
     * the progress at this step; processGetBPAsResponse handles the reply.
     */
    private void startBpaCheck() {

        progress.setProgressVisible(true);
        progress.markStepCurrent(SigningStep.BestPracticeAdvisories);
        currentStep = SigningStep.BestPracticeAdvisories;

        // begin querying for bpas
        GetBPAs.Request request = new GetBPAs.Request(orderSessionId, WorkflowActivity.SignOrder);
        startCommand("Epic.Mobile.OrderEntry.GetBPAs", request, GetBPAs.Response.class, false);
    }

    /**
     * When no Dx association is needed, control goes straight to the interaction check without
     * marking this step, whose row onViewCreated already hid.
     */
    private void startDxAssociation() {

        if (!needsDxAssociation()) {
            startInteractionCheck();
            return;
        }

        progress.setProgressVisible(true);
        progress.markStepCurrent(SigningStep.DiagnosisAssociation);
        currentStep = SigningStep.DiagnosisAssociation;

        openDxAssociation();
    }

    /**
     * The reply goes to processGetInteractionsResponse; currentStep is set first so retry and
     * restore point here.
     */
    private void startInteractionCheck() {

        progress.setProgressVisible(true);
        progress.markStepCurrent(SigningStep.InteractionAlerts);
        currentStep = SigningStep.InteractionAlerts;

        GetInteractions.Request request = new GetInteractions.Request();
        request.setOrderSession(orderSessionId);
        request.setDisplayAssociatedOrdersOnBottom(true);

        startCommand("Epic.Mobile.OrderEntry.GetSignInteractions", request, GetInteractions.Response.class, false);

    }

    /**
     * Usually the first step from onResume. The request is flagged for the sign workflow, and
     * processLoadPharmaciesResponse picks the next screen.
     */
    private void startPharmacyCheck() {

        progress.setProgressVisible(true);
        progress.markStepCurrent(SigningStep.PharmacyAssociation);
        currentStep = SigningStep.PharmacyAssociation;

        LoadPharmacies.Request request = new LoadPharmacies.Request();
        request.setOrderSession(orderSessionId);
        request.setSignWorkflow(true);

        startCommand("Epic.Mobile.OrderEntry.LoadPharmacies", request, LoadPharmacies.Response.class, false);

    }

    /**
     * Chooses between two provider screens: with FILE_WIZARD, providers and supervision categories
     * load through their own delegate; without it, GetSignInfo feeds the older selection screen.
     */
    private void startProviderSelection() {
        progress.setProgressVisible(true);
        progress.markStepCurrent(SigningStep.ProviderSelection);

        if (getEpicSettings().hasCapability(HaikuCapability.FILE_WIZARD)) {
            loadProvidersAndSupervision();
        } else {
            startGetSignInfo();
        }
    }

    /**
     * Sends the current authorizingProviderId, which is empty on a first run, and asks for the
     * full sign info rather than only the cosign info.
     */
    private void startGetSignInfo() {
        GetSignInfo.Request request = new GetSignInfo.Request();
        request.setOrderSession(orderSessionId);
        request.setMedAuthorizingProvider(authorizingProviderId);
        request.setReturnCosignInfoOnly(false);
        startCommand("Epic.Mobile.OrderEntry.GetSignInfo", request, GetSignInfo.Response.class, false);
    }

    /**
     * Only limited-ordering responses arrive here, and buildSignRequest produces only the two
     * handled names for them. The legacy sign gives the host a new order session ID as well as the
     * call-in orders, while the refill sign only reports the submitted orders.
     */
    private void dispatchSignResponse(String commandName, SignOrders.LimitedOrderingSignResponse response) {
        switch (commandName) {
            case "Epic.Mobile.OrderEntry.SignOrders":
                orderHost.signLegacySession(response.getNewOrderSessionID(), response.getCallInOrders());
                break;
            case "Epic.Mobile.InBasket.RxRequest.SignOrdersRxR":
                orderHost.onOrdersSubmitted(response.getCallInOrders());
                break;
            default:
                throw new IllegalStateException("Unknown command name for SignOrders.");
        }
    }

    /**
     * Null-safe because the container exists only after the first showError call.
     */
    private void hideErrorView() {
        if (errorContainer != null) {
            errorContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Runs outside startCommand with connection errors suppressed, so a failure reaches didFinish
     * and is shown as a ProviderSelection error, which retryStep turns back into
     * startProviderSelection. The callback works through the owner argument it receives.
     */
    private void loadProvidersAndSupervision() {
        // load providers
        LoadProvidersAndSupervisionTypes provTask = new LoadProvidersAndSupervisionTypes(this.getEpicConnection(), orderSessionId);
        provTask.addOption(CommandOption.SuppressConnectionErrors);
        provTask.beginExecute(this, new TypedCommandDelegate<Object, LoadProvidersAndSupervisionTypes.Response, OrderSigningFragment>() {
            @Override
            public void didFinish(OrderSigningFragment owner, Command<Object, LoadProvidersAndSupervisionTypes.Response> c) {
                if (c.hasError()) {
                    owner.showError(c.getError().getLocalizedMessage(), SigningStep.ProviderSelection);
                    return;
                }

                owner.openProviderSelectionFragment(c.getResponse().getLoadProvidersResponse().getFieldInformation(),
                        c.getResponse().getSearchCategoriesResponse().getCategories());
            }
        });
    }

    /**
     * A transport error clears the running flag, shows a toast and offers a retry at SignOrder.
     * Otherwise the name and response are stored first, then: if the worst error is above
     * InputValidation, a dialog is shown and the flow waits for onConfirm; otherwise the errors
     * become toasts and the result is handled at once; with no errors, the result is handled
     * directly.
     */
    private void handleSignCommandResult(Command<? extends SignOrders.AbstractRequest, ? extends SignOrders.AbstractResponse> command) {
        if (command.getError() != null) {
            signCommandRunning = false;
            Toast.makeText(getActivity(), getString(OrderResourceIds.signFailedMessage), Toast.LENGTH_LONG).show();
            showError(command.getError().getLocalizedMessage(), SigningStep.SignOrder);
        } else {
            hideErrorView();
            // get and handle a list of errors
            lastCommandName = command.getName();
            lastResponse = command.getResponse();
            final List<ErrorMessage> errorList = lastResponse.getErrors();
            if (!errorList.isEmpty()) {
                // check the most severe error and determine whether to show a dialog or toast
                ErrorMessage.Severity severity = ErrorMessage.getHighestSeverity(errorList);
                if (severity != null && severity.isMoreSevereThan(ErrorMessage.Severity.InputValidation)) {
                    showErrorDialog(this, errorList);
                } else {
                    showErrorToasts(this, errorList);
                    handleSignResult(lastCommandName, lastResponse);
                }
            } else {
                handleSignResult(lastCommandName, lastResponse);
            }
        }
    }

    /**
     * Reached directly from handleSignCommandResult or later from onConfirm. An empty error list
     * leaves severity null and takes the success path; any error above Warning drops the session
     * back to the host through resyncOrders. On success the SignOrder row is marked done, and the
     * command name picks how the result is handed over.
     */
    private void handleSignResult(String commandName, SignOrders.AbstractResponse response) {
        List<ErrorMessage> errorList = response.getErrors();
        ErrorMessage.Severity severity;
        if (!errorList.isEmpty()) {
            severity = ErrorMessage.getHighestSeverity(errorList);
        } else {
            severity = null;
        }

        // anything worse than a warning ends the workflow
        if (severity != null && severity.isMoreSevereThan(ErrorMessage.Severity.Warning)) {
            orderHost.resyncOrders();
        } else {
            progress.markStepActive(SigningStep.SignOrder);
            if (commandName.equals("Epic.Mobile.OrderEntry.FileOrders")) {
                orderHost.onOrdersSubmitted(((SignOrders.FileOrdersResponse) response).getCallInOrders());
            } else {
                dispatchSignResponse(commandName, (SignOrders.LimitedOrderingSignResponse) response);
            }
        }
    }

    /**
     * Hides the progress rows and shows a retry view for the failed step. The click listener reads
     * the step from the container's tag at click time, so it always retries the step bound by the
     * most recent call. getView must be non-null when this runs.
     */
    private void showError(String message, SigningStep step) {

        progress.setProgressVisible(false);

        // The error view is built and added only once per view. Later calls rebind the text
        // of the existing child at index 0 and the step to retry.
        if (errorContainer == null) {
            errorContainer = getView().findViewById(OrderViewIds.errorContainer);

            ViewGroup template = ErrorViews.createErrorView(getResources().getString(OrderResourceIds.retryLabel), getActivity(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    errorContainer.setVisibility(View.GONE);

                    // retry the failed step
                    retryStep((SigningStep) errorContainer.getTag());
                }
            });
            errorContainer.addView(template, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // The template added on the first call is always child 0, and each call rebinds its text.
        ViewGroup child = (ViewGroup) errorContainer.getChildAt(0);

        ErrorViews.bindErrorView(child, getString(step.getTitleID()), getString(OrderResourceIds.stepErrorLabel), message, getActivity());
        errorContainer.setTag(step);

        errorContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Maps each command sent through startCommand to the step that retryStep should restart; any
     * other name throws. The sign command and the FILE_WIZARD provider load report their errors
     * through other paths.
     */
    private void showCommandError(Command command) {
        SigningStep step;

        switch (command.getName()) {
            case "Epic.Mobile.OrderEntry.GetSignInteractions":
                step = SigningStep.InteractionAlerts;
                break;
            case "Epic.Mobile.OrderEntry.ValidateOrders":
                step = SigningStep.OrderValidation;
                break;
            case "Epic.Mobile.OrderEntry.LoadPharmacies":
                step = SigningStep.PharmacyAssociation;
                break;
            case "Epic.Mobile.OrderEntry.GetBPAs":
                step = SigningStep.BestPracticeAdvisories;
                break;
            case "Epic.Mobile.OrderEntry.GetSignInfo":
                step = SigningStep.ProviderSelection;
                break;
            default:
                throw new IllegalStateException("An unknown signing step occurred");
        }

        showError(command.getError().getLocalizedMessage(), step);
    }

    /**
     * Each constant restarts through its own start method; for Authentication this re-opens the
     * launcher, and for SignOrder the whole sign command is rebuilt and sent again.
     */
    private void retryStep(SigningStep step) {
        switch (step) {
            case PharmacyAssociation:
                startPharmacyCheck();
                break;
            case BestPracticeAdvisories:
                startBpaCheck();
                break;
            case DiagnosisAssociation:
                startDxAssociation();
                break;
            case InteractionAlerts:
                startInteractionCheck();
                break;
            case ProviderSelection:
                startProviderSelection();
                break;
            case OrderValidation:
                startValidateOrders();
                break;
            case Authentication:
                startAuthentication();
                break;
            case SignOrder:
                startSignOrders();
                break;
        }
    }

    /**
     * Always true for ePrescribe; for RefillRequest only when the server reports the
     * refill-request BPA capability.
     */
    private boolean shouldShowBpa() {
        return signWorkflow != SignWorkflow.RefillRequest || getEpicConnection().getServerInfo().hasCapability(HaikuCapability.REFILL_REQUEST_BPA);
    }

    /**
     * Never true for RefillRequest; otherwise the server must pass versionIsAtLeast for the
     * version string given.
     */
    private boolean shouldShowPharmacy() {
        return signWorkflow != SignWorkflow.RefillRequest && getEpicConnection().getServerInfo().versionIsAtLeast("8.4");
    }

    /**
     * Both the connection capability and the order session's own flag have to be set.
     */
    private boolean needsDxAssociation() {
        return this.getEpicConnection().hasCapability(HaikuCapability.DX_ASSOCIATION)
                && orderHost.getOrderSession().needsDxAssocInSigningWorkflow();
    }

    /**
     * Builds the alert data from the patient and encounter, sets Cancel as the negative action and
     * keeps the blob key so the stored data can be removed when the activity returns. The result
     * comes back through onActivityResult and is acted on in onResume.
     */
    private void openBpaActivity(BestPracticeAdvisoryModel bpaModel) {
        // trigger BPA UI when there are bpas
        progress.setProgressVisible(false);

        AlertGroupData data = BpaAlertFactory.instance.buildAlertGroupData(bpaModel, getPatient().getID(), getEncounter().getDAT(),
                "", getHaikuApplication());
        data.setNegativeActionType(NegativeActionType.Cancel);
        bpaBlobKey = data.getBlobKey();

        final Intent intent = BPAActivity.newIntent(getContext(), this.getPatient(), this.getEncounter(), this.getOriginalOpenPatientSource(),
                data, orderSessionId);
        startActivityForResult(intent, BPA_INTERACT_ID);
    }

    /**
     * The fragment is tagged with its class name so showAssociation can find and remove it when
     * the association finishes.
     */
    private void openDxAssociation() {
        Bundle args = SigningDxAssociationFragment.createArguments(orderHost.getOrderSession());
        progress.setProgressVisible(false);
        showChildFragment(SigningDxAssociationFragment.class, args, SigningDxAssociationFragment.class.getName(), true, false);
    }

    /**
     * Requires the host activity to be an OrdersActivity, because of the cast. The
     * preferred-pharmacies list opens with the sign-workflow flag set and the type-search setting
     * passed along.
     */
    private void openPharmacySearch() {
        progress.setProgressVisible(false);
        boolean typeSearch = ((OrdersActivity) getActivity()).getOrderSettings2().getTypeSearchEnabled();
        showChildFragment(PreferredPharmaciesFragment.class,
                PreferredPharmaciesFragment.newArguments(getPatient().getID(), orderSessionId, true, typeSearch),
                PreferredPharmaciesFragment.class.getName(), true, false);
    }

    /**
     * signCommandRunning is set before the command runs, so back navigation is blocked from the
     * start. With connection errors suppressed, a failure comes back to handleSignCommandResult
     * through the annotated sign handlers instead of some other error path.
     */
    private void startSignOrders() {

        progress.setProgressVisible(true);
        progress.markStepCurrent(SigningStep.SignOrder);
        currentStep = SigningStep.SignOrder;
        signCommandRunning = true;
        Command<? extends SignOrders.AbstractRequest, ? extends SignOrders.AbstractResponse> command = buildSignRequest();
        command.addOption(CommandOption.SuppressConnectionErrors);
        command.beginExecuteWithEvents(this);

    }

    /**
     * onResume calls this again after recreation when the saved step is Authentication, so the
     * isShowingIn guard keeps a second launcher from being stacked on the first. Success arrives
     * through onResult.
     */
    private void startAuthentication() {

        // don't show again if showing one
        if (AuthenticationLauncherFragment.isShowingIn(this)) {
            return;
        }

        progress.markStepCurrent(SigningStep.Authentication);
        currentStep = SigningStep.Authentication;
        setTitle(OrderResourceIds.authenticationTitle);

        AuthenticationLauncherFragment.show(this, null, false, false, authenticationContexts);
    }

    /**
     * One long toast per message; messages above Warning are wrapped in the severe-error format.
     * The method is static and generic, so it needs only a Fragment to get strings and an
     * activity.
     */
    private static <T extends Fragment> void showErrorToasts(T owner, List<ErrorMessage> errorList) {
        for (ErrorMessage message : errorList) {
            String errorText;
            if (message.getSeverity().isMoreSevereThan(ErrorMessage.Severity.Warning)) {
                errorText = owner.getString(OrderResourceIds.severeErrorFormat, message.getText());
            } else {
                errorText = message.getText();
            }

            Toast.makeText(owner.getActivity(), errorText, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The worst error is shown in a confirm dialog in the owner's child fragment manager, and the
     * others become toasts. Because the owner must also be a ConfirmListener, closing the dialog
     * comes back through onConfirm here.
     */
    private static <T extends Fragment & ConfirmDialogFragment.ConfirmListener> void showErrorDialog(T owner, List<ErrorMessage> errorList) {
        if (owner != null && errorList != null && errorList.isEmpty())
            return;

        final ErrorMessage message = ErrorMessage.getHighestSeverityError(errorList);
        // The copy keeps the caller's list, which is also the stored lastResponse's error list,
        // unchanged while the shown error is removed.
        final List<ErrorMessage> remainingErrors = new ArrayList<>(errorList);
        remainingErrors.remove(message);

        // the highest severity error is shown as a dialog
        final String text = message.getText() != null ? message.getText() : owner.getString(OrderResourceIds.defaultErrorMessage);
        ConfirmDialogFragment.Companion.show(owner.getChildFragmentManager(), owner.getString(OrderResourceIds.errorDialogTitle), text);

        // show toasts for the remaining errors
        showErrorToasts(owner, remainingErrors);
    }

    /**
     * Sends the provider choices collected so far; an unset cosigner or supervisor goes as an
     * empty string. The reply is handled by processValidateOrdersResponse.
     */
    private void startValidateOrders() {
        progress.setProgressVisible(true);
        progress.markStepCurrent(SigningStep.OrderValidation);
        currentStep = SigningStep.OrderValidation;

        ValidateOrders.Request request = new ValidateOrders.Request();
        request.setOrderSession(orderSessionId);
        request.setAuthorizingProviderID(authorizingProviderId);
        request.setCosignerID(cosignerId);
        request.setSupervisingProviderID(supervisingProviderId);

        if (supervisionType != null) {
            request.setSupervisionType(supervisionType.getValue());
        }

        startCommand("Epic.Mobile.OrderEntry.ValidateOrders", request, ValidateOrders.Response.class, false);
    }

    // called when the validation result screen is finished
    @Override
    public void finishSigning(boolean succeeded) {
        // release the alerts that were cached locally
        RetainedDataFragment.Factory.getForFragmentWithTag(this, ValidateOrders.Response.class).setData(null);

        // needsAuthentication was set by processValidateOrdersResponse before this screen opened
        // (or restored from the saved state), so the success branch continues exactly as a passing
        // validation would.
        if (!succeeded) {
            orderHost.resyncOrders();
        } else {
            // remove the validation fragment and continue signing and mark the step done
            progress.markStepActive(SigningStep.OrderValidation);
            final Fragment validation = getChildFragmentManager().findFragmentByTag(ValidationResultFragment.class.getName());
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.remove(validation);
            transaction.commit();

            // flow continues by starting authentication
            if (!needsAuthentication) {
                // mark as done and continue
                progress.markStepActive(SigningStep.Authentication);
                startSignOrders();
            } else {
                startAuthentication();
            }
        }
    }

    /**
     * showChildFragment receives null arguments, so the response reaches the result screen only
     * through the retained data fragment keyed by the response class, which finishSigning clears.
     */
    private void openValidationFailure(ValidateOrders.Response response) {
        progress.setProgressVisible(false);
        // give the validation result screen the data to use
        RetainedDataFragment<ValidateOrders.Response> retained = RetainedDataFragment.Factory.getForFragmentWithTag(this, ValidateOrders.Response.class);
        retained.setData(response);

        // launch the validation result screen
        showChildFragment(ValidationResultFragment.class, null, ValidationResultFragment.class.getName(), false, false);
    }

    /**
     * Older provider screen, fed with the GetSignInfo response; its choices return through
     * onProvidersSelected.
     */
    private void openProviderSelection(GetSignInfo.Response response) {
        progress.setProgressVisible(false);

        showChildFragment(ProviderSelectionFragment.class,
                ProviderSelectionFragment.createArguments(orderSessionId, response),
                ProviderSelectionFragment.class.getName(), true, false);
    }

    /**
     * Provider screen for the FILE_WIZARD path; it returns through saveProviders, or through
     * onBackRequested when the user backs out.
     */
    private void openProviderSelectionFragment(ProviderSelectionInfo fieldInfo, GenericCategory[] categories) {
        progress.setProgressVisible(false);

        showChildFragment(ProviderSelectionFragment2.class,
                ProviderSelectionFragment2.createArgumentsWithCategories(orderSessionId, fieldInfo, categories),
                ProviderSelectionFragment2.class.getName(), true, false);
    }

    /**
     * Closes the FILE_WIZARD provider screen when it is found, marks the provider step done and
     * moves on to validation.
     */
    @Override
    public void saveProviders(SaveProviders.Request request) {
        // remove the provider selection screen
        final Fragment providerSelection = getChildFragmentManager().findFragmentByTag(ProviderSelectionFragment2.class.getName());
        if (providerSelection != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.remove(providerSelection);
            transaction.commit();
        }

        // mark it complete and continue stepping
        progress.markStepActive(SigningStep.ProviderSelection);
        startValidateOrders();
    }

    //region Providerselection

    @Override
    public Patient getPatient() {
        // These three getters forward to orderHost, so they work only after onAttach has set it.
        return orderHost.getPatient();
    }

    @Override
    public OpenPatientSource getOriginalOpenPatientSource() {
        return orderHost.getOriginalOpenPatientSource();
    }

    @Override
    public Encounter getEncounter() {
        return orderHost.getEncounter();
    }

    /**
     * Null arguments keep the earlier value. For example, if only a cosigner is picked, the
     * authorizing and supervising IDs from the GetSignInfo defaults are still sent with
     * validation.
     */
    @Override
    public void onProvidersSelected(ProviderRecord authProvider, ProviderRecord superviser, ProviderRecord cosigner,
                                    GenericCategory category) {
        if (authProvider != null) {
            authorizingProviderId = authProvider.getProviderID();
        }

        if (superviser != null) {
            supervisingProviderId = superviser.getProviderID();
        }

        if (cosigner != null) {
            cosignerId = cosigner.getProviderID();
        }

        if (category != null) {
            supervisionType = category;
        }

        // pop off providers after the selections are made
        Fragment providersFragment = getChildFragmentManager().findFragmentByTag(ProviderSelectionFragment.class.getName());
        if (providersFragment != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.remove(providersFragment);
            transaction.commit();
        }

        // consider the provider step complete and move on!
        progress.markStepActive(SigningStep.ProviderSelection);
        startValidateOrders();
    }

    //endregion

    @Override
    public void showPharmacyFilters(AssociationOrder[] allowedOrders, boolean legacyPharmacy,
                                    ArrayList<PharmacyType> types, int distanceOverride) {
        // present the filters
        showChildFragment(PharmacySearchFragment.class,
                PharmacySearchFragment.newArguments(getPatient().getID(), orderSessionId, legacyPharmacy,
                        types, allowedOrders, false, distanceOverride),
                PharmacySearchFragment.class.getName(), false, false);
    }

    /**
     * Reached when the Dx association screen finishes. Unless the workflow is being canceled, a
     * loading indicator is shown while the interaction command runs; on cancel the session goes
     * back to the host.
     */
    @Override
    public void showAssociation(List<AssociationOrder> orders, List<EncounterDiagnosis> dxList, String currentNodeCode, boolean showingSuppress) {

        // clear the dx association fragment so that no step identifiers exists in the navigation hierarchy
        final Fragment dxAssociation = getChildFragmentManager().findFragmentByTag(SigningDxAssociationFragment.class.getName());
        if (dxAssociation != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.remove(dxAssociation);
            transaction.commit();
        }

        // show next step unless the signing workflow is being canceled
        if (!isCancelingSigningWorkflow) {
            LoadingIndicator.show(getActivity());
            progress.markStepActive(SigningStep.DiagnosisAssociation);
            startInteractionCheck();
        } else {
            orderHost.resyncOrders();
        }
    }

    //region Pharmacy

    @Override
    public void onFailure() {
        orderHost.resyncOrders();
    }

    /**
     * Always throws; in this host, pharmacy saves are reported through showSaveErrors,
     * onSaveConfirmed or refreshPharmacies.
     */
    @Override
    public void saveExternally(SavePharmacies.Request request, Pharmacy pharmacy) {

        // this is an invalid scenario
        throw new IllegalStateException("OESignHostFragment should always use onPharmacySaved and not externalSave");

    }

    /**
     * Stores the pharmacy on mutable sessions, then flags eRx errors per order. With an ID list,
     * only the listed nodes are flagged: for nodes A, B and C and a list of just B, only B is
     * flagged. With no list, every node is flagged. In all cases the flow then continues past the
     * pharmacy step.
     */
    @Override
    public void showSaveErrors(Pharmacy pharmacy, String[] errorNodeIds, String errorMessage, boolean cancelRequested) {
        if (orderHost.getOrderSession() instanceof IMutableOrderSession) {
            ((IMutableOrderSession) orderHost.getOrderSession()).setPharmacy(pharmacy);
        }

        if (errorNodeIds != null) {
            // mark the error orders
            for (String orderId : orderHost.getOrderSession().getNodeIDs()) {
                orderHost.getOrderSession().getNodeItem(orderId).setHasErxError(Arrays.asList(errorNodeIds).contains(orderId));
            }
        } else {
            // mark all as failed because everything errored
            for (String orderId : orderHost.getOrderSession().getNodeIDs()) {
                orderHost.getOrderSession().getNodeItem(orderId).setHasErxError(true);
            }
        }

        if (!TextUtils.isEmpty(errorMessage)) {
            Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
        }

        if (cancelRequested) {
            // close this screen
            getChildFragmentManager().popBackStackImmediate();
        }

        removeFragmentAndAdvance(getChildFragmentManager().findFragmentByTag(PreferredPharmaciesFragment.class.getName()));
    }

    /**
     * The pharmacy step is marked done before the screen is removed, and a null fragment is
     * allowed. The next step follows the same BPA-or-interactions choice that onResume makes.
     */
    private void removeFragmentAndAdvance(Fragment fragment) {
        progress.markStepActive(SigningStep.PharmacyAssociation);
        if (fragment != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
        }

        // determine whether to show the BPA or interaction step
        if (shouldShowBpa()) {
            startBpaCheck();
        } else {
            startInteractionCheck();
        }
    }

    /**
     * Backing out of the FILE_WIZARD provider screen ends the whole workflow through resyncOrders
     * after removing that screen.
     */
    @Override
    public void onBackRequested() {
        Fragment providerSelection = getChildFragmentManager().findFragmentByTag(ProviderSelectionFragment2.class.getName());
        if (providerSelection != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.remove(providerSelection);
            transaction.commit();
        }
        orderHost.resyncOrders();
    }

    @Override
    public void onChangePharmacy() {
        // Changing the pharmacy from the confirm screen opens the preferred-pharmacies list.
        openPharmacySearch();
    }

    @Override
    public void refreshPharmacies() {
        // Treated as completion: the preferred list is removed and the flow advances.
        removeFragmentAndAdvance(getChildFragmentManager().findFragmentByTag(PreferredPharmaciesFragment.class.getName()));
    }

    //endregion

    //region AuthenticationResult

    @Override
    public void onResult(Object resultObject) {
        // The result must be an AuthenticationResult, because of the cast.
        onAuthenticationResult((AuthenticationResult) resultObject);
    }

    //endregion

    @CommandName(name = "Epic.Mobile.OrderEntry.FileOrders")
    public void processFileOrdersResponse(final Command<SignOrders.FileOrdersRequest, SignOrders.FileOrdersResponse> c) {
        // The three sign handlers share handleSignCommandResult; the command's own name decides
        // how the response is handed over later.
        handleSignCommandResult(c);
    }

    //region Commands: Older ERxSign, and LimitedSign

    @Deprecated
    @CommandName(name = "Epic.Mobile.OrderEntry.SignOrders")
    public void processSignOrderERXResponse(final Command<SignOrders.LimitedOrderingSignRequest, SignOrders.LimitedOrderingSignResponse> c) {
        handleSignCommandResult(c);
    }

    @Deprecated
    @CommandName(name = "Epic.Mobile.InBasket.RxRequest.SignOrdersRxR")
    public void processSignOrderRXRResponse(final Command<SignOrders.LimitedOrderingSignRequest, SignOrders.LimitedOrderingSignResponse> c) {
        handleSignCommandResult(c);
    }

    //endregion

    @CommandName(name = "Epic.Mobile.OrderEntry.LoadPharmacies")
    public void processLoadPharmaciesResponse(final Command<LoadPharmacies.Request, LoadPharmacies.Response> c) {
        if (c.getError() != null) {
            showCommandError(c);
        } else {
            hideErrorView();

            LoadPharmacies.Response response = c.getResponse();

            // apply the default pharmacy
            if (orderHost.getOrderSession() instanceof IMutableOrderSession) {
                ((IMutableOrderSession) orderHost.getOrderSession()).setPharmacy(response.getDefaultPharmacy());
            }

            if (response.getOrders().length == 0) {
                // mark as complete because none needed
                progress.markStepActive(SigningStep.PharmacyAssociation);
                startBpaCheck();
            } else if (orderHost.getOrderSession().getPharmacy() != null) {
                // show confirmation and be done
                openPharmacyAssociation();
            } else {
                // launch the full search pharmacy screen
                openPharmacySearch();
            }
        }
    }

    /**
     * Confirm screen for the pharmacy already on the session; onSaveConfirmed advances, and
     * onChangePharmacy opens the list.
     */
    private void openPharmacyAssociation() {
        progress.setProgressVisible(false);
        boolean typeSearch = ((OrdersActivity) getActivity()).getOrderSettings2().getTypeSearchEnabled();
        showChildFragment(ConfirmPharmacyFragment.class,
                ConfirmPharmacyFragment.createArguments(orderHost.getOrderSession().getPharmacy(), typeSearch),
                ConfirmPharmacyFragment.class.getName(), true, false);
    }

    @Override
    public void onSaveConfirmed() {
        removeFragmentAndAdvance(getChildFragmentManager().findFragmentByTag(ConfirmPharmacyFragment.class.getName()));
    }

    @Override
    public void onSearchCancelled() {
        // Cancelling the pharmacy search abandons signing.
        orderHost.resyncOrders();
    }

    @Override
    public void confirmDiscard(String focusedOrderId, boolean shouldShowOverrides, boolean shouldShowBPs) {
        // A discard request from a child screen also returns the session to the host.
        orderHost.resyncOrders();
    }

    /**
     * commitNow removes the dialog synchronously, so it is gone before handleSignResult can change
     * screens. The stored result then runs as if no dialog had been shown, and it may still resync
     * when its worst error is above Warning.
     */
    @Override
    public void onConfirm(ConfirmDialogFragment dialog) {
        // remove the error dialog and continue with the last sign result
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.remove(dialog);
        transaction.commitNow();
        handleSignResult(lastCommandName, lastResponse);
    }

    /**
     * The authentication flag and contexts are stored before branching, because finishSigning
     * reads them later if the validation screen is shown first.
     */
    @CommandName(name = "Epic.Mobile.OrderEntry.ValidateOrders")
    public void processValidateOrdersResponse(Command<ValidateOrders.Request, ValidateOrders.Response> c) {
        if (c.getError() != null) {
            showCommandError(c);
        } else {
            hideErrorView();
            ValidateOrders.Response response = c.getResponse();

            needsAuthentication = !response.getSuppressRevalidation();
            authenticationContexts = response.getAuthenticationApplicableContextList();

            // a non-zero status means validation did not pass
            if (response.getValidationStatus() != 0) {
                openValidationFailure(response);
            } else {
                // mark the validation as done
                progress.markStepActive(SigningStep.OrderValidation);

                // flow continues by starting authentication
                if (!needsAuthentication) {
                    // mark as done and continue
                    progress.markStepActive(SigningStep.Authentication);
                    startSignOrders();
                } else {
                    startAuthentication();
                }
            }

        }
    }

    //region Authentication

    public void onAuthenticationResult(AuthenticationResult authenticationResult) {
        progress.markStepActive(SigningStep.Authentication);
        startSignOrders();
    }

    //endregion

    //region Signing

    @CommandName(name = "Epic.Mobile.OrderEntry.GetSignInfo")
    public void processGetSignInfoResponse(Command<GetSignInfo.Request, GetSignInfo.Response> c) {

        if (c.getError() != null) {
            showCommandError(c);
        } else {
            hideErrorView();
            GetSignInfo.Response response = c.getResponse();
            if (response.getDefaultAuthorizingProvider() != null) {
                authorizingProviderId = response.getDefaultAuthorizingProvider().getProviderID();
            }

            if (response.getDefaultSupervisingProvider() != null) {
                supervisingProviderId = response.getDefaultSupervisingProvider().getProviderID();
            }
            openProviderSelection(response);
        }

    }

    //endregion

    //region Interactions

    @CommandName(name = "Epic.Mobile.OrderEntry.GetSignInteractions")
    public void processGetInteractionsResponse(Command<GetInteractions.Request, GetInteractions.Response> c) {
        if (c.getError() != null) {
            showCommandError(c);
        } else {
            hideErrorView();
            GetInteractions.Response response = c.getResponse();

            if (InteractionsActivity.hasInteractions(response)) {

                Patient patient = ((PatientContext) getActivity()).getPatient();
                Encounter encounter = ((PatientContext) getActivity()).getEncounter();
                OpenPatientSource original = ((PatientContext) getActivity()).getOriginalOpenPatientSource();
                startActivityForResult(InteractionsActivity.createIntent(getActivity(), orderSessionId, response, patient, encounter,
                        original, false), INTERACTIONS_INTERACT_ID);
            } else {
                // mark the interactions as done
                progress.markStepActive(SigningStep.InteractionAlerts);
                startProviderSelection();
            }
        }
    }

    //endregion

    @CommandName(name = "Epic.Mobile.OrderEntry.GetBPAs")
    public void processGetBPAsResponse(final Command<GetBPAs.Request, GetBPAs.Response> c) {
        if (c.getError() != null) {
            showCommandError(c);
        } else {

            // determine whether to continue
            hideErrorView();
            GetBPAs.Response response = c.getResponse();
            BestPracticeAdvisoryModel bpaModel = response.getBPAModel();

            if (bpaModel.getHasBPAs()) {
                openBpaActivity(bpaModel);
            } else {
                progress.markStepActive(SigningStep.BestPracticeAdvisories);
                startDxAssociation();
            }
        }
    }


    /**
     * Create the arguments needed to create this Fragment
     *
     * @param orderSessionID order session ID for this order screen
     * @param workflow       the signing workflow to run
     * @return bundle with appropriate arguments for this fragment
     */
    public static Bundle newArguments(String orderSessionID, SignWorkflow workflow) {
        Bundle bundle = new Bundle();
        bundle.putString("OrderSession", orderSessionID);
        // Stored by ordinal and read back in onCreate through values(), so SignWorkflow's constant
        // order must stay stable.
        bundle.putInt("SignWorkflow", workflow.ordinal());
        return bundle;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);

        // The parent fragment must implement OrderSigningHost, or this cast throws.
        orderHost = (OrderSigningHost) getParentFragment();

    }

    @Override
    public void onCancel() {
        // Cancel returns the session to the host.
        orderHost.resyncOrders();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setHasOptionsMenu(true);
        this.setTitle(OrderResourceIds.signOrdersTitle);
        orderSessionId = getArguments().getString("OrderSession");
        signWorkflow = SignWorkflow.values()[getArguments().getInt("SignWorkflow")];

        // A session ID made only of whitespace, such as "  ", trims to empty and is rejected the
        // same way as null.
        if (orderSessionId == null || orderSessionId.trim().isEmpty()) {
            throw new IllegalArgumentException("Order session cannot be undefined for "
                    + OrderSigningFragment.class.getName());
        }

        // A fresh start resets only the cancel flag and the authorizing ID. A restore reads back
        // every key written by onSaveInstanceState.
        if (savedInstanceState == null) {
            isCancelingSigningWorkflow = false;
            authorizingProviderId = "";
        } else {
            isCancelingSigningWorkflow = savedInstanceState.getBoolean("IsCancelingSigningWorkflow");
            authorizingProviderId = savedInstanceState.getString("AuthorizingProviderID");
            cosignerId = savedInstanceState.getString("CosigningProviderID");
            supervisingProviderId = savedInstanceState.getString("SupervisingProviderID");
            supervisionType = (GenericCategory) savedInstanceState.getSerializable("supervisionType");
            progressViewVisible = savedInstanceState.getBoolean("progressViewVisible");
            needsAuthentication = savedInstanceState.getBoolean("needsAuthentication");
            authenticationContexts = savedInstanceState.getIntArray("AuthenticationContexts");
            signCommandRunning = savedInstanceState.getBoolean("IsSignOrdersCommandRunning", false);
            bpaBlobKey = savedInstanceState.getString("BPABlobKey");
            lastCommandName = savedInstanceState.getString("LastCommandName");
            lastResponse = (SignOrders.AbstractResponse) savedInstanceState.getSerializable("LastCommandResponse");
            // The key exists only when a step had started, so without it currentStep stays null
            // and onResume starts from the first step.
            if (savedInstanceState.containsKey("signWorkFlowStep")) {
                currentStep = SigningStep.values()[savedInstanceState.getInt("signWorkFlowStep")];
            }

        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Clears every item already in the menu, so no menu items appear during signing.
        menu.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view.
        return inflater.inflate(LayoutIds2.orderSigningLayout, container, false);
    }

    @Override
    public void onDestroyView() {
        // Drops the references tied to the destroyed view; onViewCreated and showError build new
        // ones for the next view.
        super.onDestroyView();
        progress = null;
        errorContainer = null;
        progressViewVisible = true;
    }

    /**
     * Mirrors the restore in onCreate key for key; the step is written as an ordinal only once it
     * is set.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("IsCancelingSigningWorkflow", isCancelingSigningWorkflow);
        outState.putString("AuthorizingProviderID", authorizingProviderId);
        outState.putString("CosigningProviderID", cosignerId);
        outState.putString("SupervisingProviderID", supervisingProviderId);
        outState.putSerializable("supervisionType", supervisionType);
        outState.putBoolean("needsAuthentication", needsAuthentication);
        outState.putBoolean("progressViewVisible", progressViewVisible);
        outState.putIntArray("AuthenticationContexts", authenticationContexts);
        outState.putBoolean("IsSignOrdersCommandRunning", signCommandRunning);
        outState.putString("BPABlobKey", bpaBlobKey);
        outState.putString("LastCommandName", lastCommandName);
        outState.putSerializable("LastCommandResponse", lastResponse);
        if (currentStep != null) {
            outState.putInt("signWorkFlowStep", currentStep.ordinal());
        }
    }

    /**
     * Only records the outcome; onResume, which runs after this, makes the actual move. BPA data
     * is removed whatever the result: RESULT_OK lets BPA continue, and any other code counts as a
     * dismissal. For interactions, the resolution extra decides: Cancel and Quit dismiss, and
     * Accept continues.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == BPA_INTERACT_ID) {
            // remove local copy of bpa data
            BpaBlobStore.instance.removeBpas(this.getHaikuApplication().getSessionState(), bpaBlobKey);
            bpaBlobKey = null;

            // continue on success, otherwise the step was dismissed
            if (resultCode == Activity.RESULT_OK) {
                bpaResultOk = true;
            } else {
                stepDismissed = true;
            }
        }

        if (requestCode == INTERACTIONS_INTERACT_ID) {
            SigningAction action = (SigningAction) data.getSerializableExtra("result_key_resolution");

            switch (action) {
                case CancelAlerts:
                case QuitAlerts:
                    stepDismissed = true;
                    break;
                case AcceptAlerts:
                    alertsAccepted = true;
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Hides the skipped rows and re-applies the saved visibility, then either starts the first
     * step or redraws the progress up to the saved one. After that, the flags set by
     * onActivityResult are handled one at a time and each is reset, so a later resume does not
     * repeat the move. For example, after BPA returns OK, the rows are redrawn with BPA current,
     * then BPA is marked done and Dx association starts.
     */
    @Override
    public void onResume() {
        super.onResume();

        // validate the bpa step
        boolean showBpa = shouldShowBpa();
        boolean showPharmacy = shouldShowPharmacy();

        if (!showBpa) {
            progress.hideStep(SigningStep.BestPracticeAdvisories);
        }

        if (!showPharmacy) {
            progress.hideStep(SigningStep.PharmacyAssociation);
        }

        progress.setProgressVisible(progressViewVisible);

        // force an update of the menu
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }

        if (currentStep == null) {
            // go to the pharmacy step before bpa step
            if (showPharmacy) {
                startPharmacyCheck();
            } else {
                // begin the bpa step if needed
                if (showBpa) {
                    startBpaCheck();
                }
                // otherwise, go straight to the alerts step
                else {
                    startInteractionCheck();
                }
            }
        } else {
            // go to the latest step
            progress.advanceToStep(currentStep);

            // Authentication is re-opened on resume; the launcher guard stops a second one from
            // stacking.
            if (currentStep == SigningStep.Authentication) {
                startAuthentication();
            }
        }

        // determine if one of the steps was dismissed
        if (stepDismissed) {
            orderHost.resyncOrders();
            stepDismissed = false;
        }

        // determine if the bpa step was completed & accepted call for dx association
        if (bpaResultOk) {
            progress.markStepActive(SigningStep.BestPracticeAdvisories);
            startDxAssociation();
            bpaResultOk = false;
        }

        // determine if the interaction step was completed & accepted call for provider selection
        if (alertsAccepted) {
            progress.markStepActive(SigningStep.InteractionAlerts);
            startProviderSelection();
            alertsAccepted = false;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The progress helper must exist before onResume, which uses it right away.
        progress = new StepProgress((ViewGroup) view.findViewById(OrderViewIds.signingProgress));

        // conditionally show the Dx association step if the client can use it.
        if (!needsDxAssociation()) {
            // The pharmacy and BPA rows are hidden later in onResume; only the Dx row is decided
            // here.
            view.findViewById(OrderViewIds.dxAssociationStepRow).setVisibility(View.GONE);
        }
    }

    @Override
    public boolean canGoBack() {
        // mark the workflow as canceling
        isCancelingSigningWorkflow = true;
        // The cancel flag is set before asking the children, so a Dx association that finishes
        // after this resyncs instead of advancing. Back is always consumed: a child handles it, a
        // running sign command blocks it, or the session goes back to the host.
        boolean handled = super.canGoBack();
        if (handled) {
            return true;
        } else {
            if (signCommandRunning) {
                // this command can't be cancelled because it has been initiated, don't let the user navigate anywhere
                return true;
            } else {
                orderHost.resyncOrders();
                return true;
            }
        }
    }
}
