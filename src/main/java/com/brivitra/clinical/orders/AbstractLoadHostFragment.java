/*
 * Loads one order of an order session for editing and leads it through diagnosis association, best
 * practice advisories, filing diagnoses from indications and the patient reported sig choice
 * before it shows the order composer. requestOrderLoad sends LoadOrderEdit, onOrderLoaded
 * validates and stores the response through applyOrderEdit, and it then picks the diagnosis step:
 * a calculator activity, the FileDx wizard, the association fragment or none. Each finished step
 * ends in onNoBpaOrInteractions or onWizardFinished. From there, continueFlow,
 * saveDxFromIndicationsIfNeeded and proceedAfterSave move on, and each checks the previous stage
 * through the completion flags. Those flags, the loaded response, the node and the saved composer
 * state are written to the instance state so the flow resumes after recreation. Subclasses supply
 * the request setup, the post-load hook and the sig state handling, and the parent fragment acts
 * as the OrderLoadHost.
 */
package com.brivitra.clinical.orders;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.bpa.AlertGroupData;
import app.bpa.BpaAlertFactory;
import app.bpa.BpaBlobStore;
import app.wizard.WizardFragment;
import app.wizard.WizardHost;

import com.brivitra.clinical.bpa.services.BestPracticeAdvisoryModel;
import com.brivitra.clinical.bpa.services.GetBPAs;
import com.brivitra.clinical.orders.alert.BPAActivity;
import com.brivitra.clinical.orders.command.FileDx;
import com.brivitra.clinical.orders.command.LoadOrderEdit;
import com.brivitra.clinical.orders.command.SaveDxFromIndications;
import com.brivitra.clinical.orders.composer.OrderComposerFragment;
import com.brivitra.clinical.orders.composer.OrderItemHost;
import com.brivitra.clinical.orders.dxassoc.DxAssociationFragment;
import com.brivitra.clinical.orders.dxassoc.DxMultipleCalculatorActivity;
import com.brivitra.clinical.orders.dxwizard.FileDxFragment;
import com.brivitra.clinical.orders.model.DiagnosisAssociationInfo;
import com.brivitra.clinical.orders.model.IEditableOrderNodeItem;
import com.brivitra.clinical.orders.model.IEditableOrderSession;
import com.brivitra.clinical.orders.model.IndicationsDisplayItem;
import com.brivitra.clinical.orders.model.PatientReportedSigInformation;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandError;
import com.brivitra.communication.CommandName;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.haiku.android.clinicalreview.PatientContext;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.fragments.CommandWrapper;
import com.brivitra.haiku.android.infrastructure.fragments.MessageDialogFragment;
import com.brivitra.haiku.android.infrastructure.navigation.BackNavigable;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.clinicalreview.reports.OrderingTypeReportIdentifier;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;
import com.brivitra.model.orderentry.AssociationOrder;
import com.brivitra.model.orderentry.ErrorMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Loads an order for editing and steps it through diagnosis association, BPAs, diagnoses from
 * indications and the patient reported sig selection before showing the order composer.
 */
public abstract class AbstractLoadHostFragment extends CommandWrapper implements BackNavigable, OrderItemHost, PatientTakingStatusFragment.PatientTakingStatusListener, DxAssociationFragment.Host, WizardHost {
	
	// Implemented by the parent fragment
	protected interface OrderLoadHost extends OrderNodeHost {
		/**
		 * Every call in this class passes true for isFromAlerts; it is used to leave the flow on
		 * failure or cancel and to refresh after the composer closes.
		 */
		public void reloadOrderNode(String orderSession, String originalOrderNode, boolean isFromAlerts);
		public boolean hasPendingOrder();
		public IEditableOrderSession getOrderSession();
        public void onComposerText(String computedOrderSession, String originalNodeID);
        
        public boolean canEdit();
	}
	
	/**
	 * None means the user has not chosen yet; showComposer refuses to run while it is None, and
	 * AsReported makes the next load request the patient reported sig.
	 */
	public enum PatientSigSelection {
		None,
		AsPrescribed,
		AsReported,
	}
	
	/**
	 * Request codes let onActivityResult tell the diagnosis calculator result from the BPA
	 * activity result; any other code goes to the superclass.
	 */
	private static final int ASSOCIATION_CALCULATOR = 137;
	private static final int BPA_ACTIVITY_REQUEST = 6327;
	
	private static final String PATIENT_TAKING_STATUS_FRAG_TAG = PatientTakingStatusFragment.class.getName();
    private static final String ORDER_COMPOSER_FRAG_TAG = "OrderComposer";
	
	// Required at creation time
	private String patientId;
	/**
	 * Used for the formulary report; launchBpaActivity instead takes the DAT from the
	 * PatientContext encounter.
	 */
	private String encounterDat;
	
	// Required
	private String orderSession;
	
	// Optional
	private String orderNode;

	/**
	 * Key of the alert group stored for the BPA activity; onActivityResult removes that entry from
	 * BpaBlobStore and clears the key, and it is kept in the instance state in between.
	 */
	private String bpaBlobKey;
	
	// Load results
	private LoadOrderEdit.Response orderResponse;
	/**
	 * True from requestOrderLoad until onOrderLoaded, so onResume does not start a second load
	 * while one is in flight.
	 */
	private boolean loadingOrderEdit;
	/**
	 * Captured by detachComposer and applied to the next newly created composer, so edits survive
	 * the composer being removed and re-added.
	 */
	private Fragment.SavedState composerSavedState;
	
	// State
	private boolean reorderDxAlertsCompleted;
	private boolean bpasCompleted;
	private PatientSigSelection patientSigSelection;
	private boolean saveDxFromIndicationsCompleted;
	/**
	 * Set when the BPA activity returns and consumed in onResume, so the indications save starts
	 * from onResume rather than from inside onActivityResult.
	 */
	private boolean saveDxPending;

	
	// Delegates
	private OrderLoadHost host;
	
	/**
	 * Writes the three required keys that onCreate reads and checks; onCreate also accepts an
	 * optional "FixedNode" key that is not written here.
	 */
	protected static Bundle createArguments(String patientId, String encounterDat, String orderSession) 
	{
		Bundle args = new Bundle();
		args.putString("PatientID", patientId);
		args.putString("EncounterDAT", encounterDat);
		args.putString("OrderSession", orderSession);
		return args;
	}

	@Override
	public void showFormularyDetails(String orderNode) {
		// Builds the report identifier from the patient, the creation-time encounter DAT, the
		// definition ID of the given node item and the department; the node must exist in the
		// parent's session.
		OrderingTypeReportIdentifier ari = new OrderingTypeReportIdentifier(this.getPatient().getID(), this.encounterDat, this.host.getOrderSession().getNodeItem(orderNode).getDefinitionID(),
				this.getEpicSettings().getDepartment().getID(), "78521");
		// Looked up by class name as the tag, so repeated taps reuse a fragment that is already
		// added.
		getOrAddFragment(OrderingTypeReportFragment.class, OrderingTypeReportFragment.newInstance(ari, OrderResourceIds.definitionReportTitle), OrderingTypeReportFragment.class.getName());
	}
	
	protected void showDxAssociation(String orderSession, String[] addedOrderOIDs) 
	{
		// Passes only the encounter diagnosis IDs added by the load, as chosen in onOrderLoaded.
		getOrAddFragmentByType(DxAssociationFragment.class, DxAssociationFragment.newArguments(orderSession, addedOrderOIDs));
	}
	
	@Override
	public void onBpaRefreshRequested() 
	{
		// Reloads the same node through the parent instead of refreshing the advisories in place.
		host.reloadOrderNode(orderSession, orderNode, true);
	}

	/*
	 * Starts the BPA activity for the advisories of the loaded order.
	 */
	private void launchBpaActivity()
	{
		// The BPA activity may only start while advisories remain open; continueFlow checks this
		// before calling.
		if (areBpasSatisfied()) {
			throw new IllegalStateException("Cannot show BPA fragment if BPAs are already satisfied");
		}
		// The advisories come from getBpaModel, so the order must already be loaded.
		AlertGroupData alertGroup = BpaAlertFactory.instance.buildAlertGroupData(this.getBpaModel(), this.getPatient().getID(), this.getEncounter().getDAT(), "", getHaikuApplication());
		// Kept so the stored alert group can be removed when the activity result comes back.
		bpaBlobKey = alertGroup.getBlobKey();
		Intent intent = BPAActivity.newIntent(getContext(), this.getPatient(), this.getEncounter(), this.getOriginalOpenPatientSource(), alertGroup, this.getOrderSessionId());
		startActivityForResult(intent, BPA_ACTIVITY_REQUEST);
	}
	
	/*
	 * The areBpasSatisfied method is to check if we have checked the BPAs that we need to prior to moving to the next step.
	 */
	protected boolean areBpasSatisfied()
	{
		// Example: a model with no BPAs passes at once; one with BPAs passes only after the BPA
		// activity result has set bpasCompleted.
		return (!this.getBpaModel().getHasBPAs() || this.bpasCompleted);
	}

	/**
	 * Passes when there are no indications, when none have linked diagnoses, or once the save
	 * finished; it reads orderResponse, so the order must be loaded.
	 */
	protected boolean areIndicationDxSaved() {
		IndicationsDisplayItem indications = this.orderResponse.getIndications();
		return indications == null || !indications.getHasLinkedDiagnoses() || this.saveDxFromIndicationsCompleted;
	}

	/**
	 * Dispatches to whichever stage is still open: the BPA activity first, otherwise the
	 * indications save, which leads on to the sig choice and the composer.
	 */
	protected void continueFlow() {
		if (!areBpasSatisfied()) {
			launchBpaActivity();
		} else {
			saveDxFromIndicationsIfNeeded();
		}
	}

	protected void proceedAfterSave() {
		// Guards the same order of stages that saveDxFromIndicationsIfNeeded and showComposer
		// enforce.
		if (!areBpasSatisfied()) {
			throw new IllegalStateException("BPAs must be finished before patient taking differently sig selection");
		}
		// When no selection exists, the user is asked. Any existing selection is kept and the
		// composer is shown.
		if (patientSigSelection == PatientSigSelection.None) {
			showPatientSigSelection();
		} else {
			removePatientSigFragment();
			showOrderComposer();
		}
	}

	/*
	 * The saveDxFromIndications method saves the indicated Dx diagnoses
	 */
	@SuppressWarnings("unchecked")
	private void saveDxFromIndications()
	{
		// The local variable hides the field; the node must be known, which applyOrderEdit ensures
		// once a load has succeeded.
		final String orderNode = getOrderNode();
		if (TextUtils.isEmpty(orderNode)) {
			throw new IllegalStateException("Cannot save dx from indications without an order node");
		}

		// The progress bar is shown here; on an error the delegate calls showError instead of
		// handling a response.
		this.showProgressBar();
		SaveDxFromIndications.Request request = new SaveDxFromIndications.Request();
		request.setOrderSession(this.orderSession);
		request.setInfoNode(orderNode);

		Command<SaveDxFromIndications.Request, SaveDxFromIndications.Response> command =
				new Command<SaveDxFromIndications.Request, SaveDxFromIndications.Response>(this.getEpicConnection(), "Epic.Mobile.OrderEntry.SaveDxFromIndications", request, SaveDxFromIndications.Response.class);
		// Connection errors are suppressed for the command and surface only through getError in
		// didFinish.
		command.setOptions(CommandOption.SuppressConnectionErrors);
		// The delegate receives the fragment instance as its first argument, and the success path
		// uses that argument.
		command.beginExecute(this, new TypedCommandDelegate<SaveDxFromIndications.Request, SaveDxFromIndications.Response, AbstractLoadHostFragment>() {
			@Override
			public void didFinish(AbstractLoadHostFragment host, Command<SaveDxFromIndications.Request, SaveDxFromIndications.Response> command) {
				if (command.getError() != null) {
					AbstractLoadHostFragment.this.showError(command.getError());
					return;
				}
				host.handleSaveDxResponse(command.getResponse());
			}
		});
	}

	/**
	 * Any error message stops the flow on a dialog; with none, the returned FileDx state decides
	 * the next step.
	 */
	private void handleSaveDxResponse(SaveDxFromIndications.Response response) {
		if (response.getErrorMessages() != null && response.getErrorMessages().length > 0) {
			// A copy is sorted so the returned array is left untouched. Example: a low and a high
			// severity message sort as high then low, and only the high one is shown.
			List<ErrorMessage> errorMessages = new ArrayList<>(Arrays.asList(response.getErrorMessages()));
			Collections.sort(errorMessages, ErrorMessage.SeverityComparator.HIGH_TO_LOW_SEVERITY_COMPARATOR);
			ErrorMessage firstMessage = errorMessages.get(0);
			String message = firstMessage.getText();
			SaveDxAlertDialog dialog = new SaveDxAlertDialog();
			String okText = getString(OrderResourceIds.saveDxErrorAction);
			// The FileDx response goes into the dialog arguments so that Continue can resume the
			// flow with it, even after the dialog is recreated.
			dialog.setArguments(SaveDxAlertDialog.createArguments(okText, message, response.getFileDxResponse()));
			dialog.show(this.getChildFragmentManager(), SaveDxAlertDialog.class.getName());
		} else {
			continueAfterFileDx(response.getFileDxResponse());
		}
	}

	/**
	 * Error dialog for the indications save whose negative button resumes the flow from the FileDx
	 * response kept in its arguments.
	 */
	public static class SaveDxAlertDialog extends MessageDialogFragment {
		public static Bundle createArguments(String okAction, String message, FileDx.Response fileDxResponse) {
			Bundle args = createArgs(okAction, message);
			args.putSerializable("FileDxResponse", fileDxResponse);
			return args;
		}

		@Override
		protected void configureBuilder(AlertDialog.Builder builder) {
			// The owning load host is found when the dialog builds; the button then calls
			// continueAfterFileDx on it.
			final AbstractLoadHostFragment host = FragmentUtils.findCallback(this, AbstractLoadHostFragment.class);
			builder.setNegativeButton(getString(OrderResourceIds.saveDxErrorContinue), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// The response can be read only from the arguments written by createArguments.
					if (getArguments() == null) {
						throw new IllegalStateException("SaveDxFromIndicationsAlertDialog arguments must not be null");
					}
					host.continueAfterFileDx((FileDx.Response) getArguments().getSerializable("FileDxResponse"));
				}
			});
		}
	}

	private void continueAfterFileDx(FileDx.Response response) {
		// A null response or a Completed step means the diagnoses are filed. Any other step
		// reopens the FileDx wizard, whose completion arrives in onWizardFinished.
		if (response == null || WizardFragment.DefaultStep.Completed.getValue().equals(response.getCurrentStep())) {
			saveDxFromIndicationsCompleted = true;
			proceedAfterSave();
		} else {
			// The wizard is shown for the current order session; its completion arrives in
			// onWizardFinished.
			FileDxFragment.showFileDxWithToken(this, getPatient(), getEncounter(), getOriginalOpenPatientSource(), response, this.orderSession);
		}
	}

	@Override
	public void clearSelection() 
	{
		// The current node must belong to the parent's session, or findItem throws; the report is
		// built from that node's source order ID.
		String itemId = this.findItem(this.orderSession, this.orderNode).getSourceOrderID();
		OrderingTypeReportIdentifier ari = new OrderingTypeReportIdentifier(this.getPatient().getID(), itemId, this.getEpicSettings().getDepartment().getID(), "78506");
		getOrAddFragment(OrderingTypeReportFragment.class, OrderingTypeReportFragment.newInstance(ari, OrderResourceIds.sourceOrderReportTitle), OrderingTypeReportFragment.class.getName());
	}

	protected final BestPracticeAdvisoryModel getBpaModel() 
	{
		// Return the BPA info from load order edit if present; otherwise wrap the alerts
		GetBPAs.Response advisories = this.orderResponse.getBPAInfo();
		if (advisories != null && advisories.getBPAModel() != null) {
			return advisories.getBPAModel();
		}
		// Without BPA info from the load, the raw alerts of the response are wrapped in a new
		// model on each call.
		return new BestPracticeAdvisoryModel(this.orderResponse.getAlerts());
	}

	@Override
	public void onReadyToSign(String node)
	{
		// Detaching with animation also saves the composer state before the node is handed to the
		// parent.
		detachComposer(true);
		this.host.onComposerText(orderSession, node);
	}

	@Override
	public String getHeaderText() 
	{
		IEditableOrderNodeItem nodeItem = findItem(this.getOrderSessionId(), this.getOrderNode());
		return nodeItem.getTitle();
	}

	@Override
	public IEditableOrderNodeItem findItem(String orderSession, String orderNode) {
		// Only the parent's current session may be read; any other session ID is rejected rather
		// than answered with a wrong item.
		if (!this.host.getOrderSession().getSessionID().equals(orderSession)) {
			throw new IllegalArgumentException("Attempted invalid access of session " + orderSession);
		}
		return this.host.getOrderSession().getNodeItem(orderNode);
	}

	protected final String getOrderNode() 
	{
		return this.orderNode;
	}

	protected IEditableOrderNodeItem getOrderNodeItem() {
		// The node stays null until a fixed node argument, the saved state or the first load
		// supplies it.
		if (this.orderNode == null) {
			return null;
		}
		return this.host.getOrderSession().getNodeItem(this.orderNode);
	}

	protected final String getOrderSessionId() 
	{
		return this.orderSession;
	}

	protected boolean hasSavedComposerState() 
	{
		return this.composerSavedState != null;
	}

	@Override
	protected void onRefresh() 
	{
		super.onRefresh();
		// A refresh is only valid before an order has loaded; afterwards it is rejected.
		if (this.orderResponse != null) {
			throw new IllegalStateException("Unknown error");
		}
		requestOrderLoad();
	}

	@Override
	public void onResume() 
	{
		super.onResume();

		if (getActivity() != null) {
			// Options are rebuilt on each resume so the menu matches the current state.
			getActivity().invalidateOptionsMenu();
		}

		// Load the order if not loaded yet, then continue the flow after BPAs
		if (!this.loadingOrderEdit && this.orderResponse == null) {
			requestOrderLoad();
		}
		// Example: the BPA activity returns, onActivityResult sets the flag, and this resume then
		// runs the indications save once and clears the flag.
		if (saveDxPending) {
			saveDxFromIndicationsIfNeeded();
			// The flag is cleared only after the call returns, so if the call throws the flag
			// stays set.
			saveDxPending = false;
		}
	}

	protected void saveDxFromIndicationsIfNeeded() {
		// Both checks keep the stage order: the order is loaded and the advisories are finished
		// before any diagnosis save.
		if (this.orderResponse == null) {
			throw new IllegalStateException("Order must be loaded to save diagnoses from indications");
		}
		if (!areBpasSatisfied()) {
			throw new IllegalStateException("BPAs must be finished before saving diagnoses from indications");
		}
		// If nothing needs saving, the flow moves straight on to the sig selection or the
		// composer.
		if (areIndicationDxSaved()) {
			proceedAfterSave();
		} else {
			saveDxFromIndications();
		}
	}

	protected void showOrderComposer() 
	{
		showComposer();
	}

	@Override
	public boolean shouldConfirmExit() 
	{
		// Exit needs confirmation only while the parent reports a pending order.
		return this.host.hasPendingOrder();
	}
	
	@Override
	public boolean canEdit() 
	{
		return this.host.canEdit();
	}

	@Override
	public PatientReportedSigInformation.SigInformation getPrimarySigInformation() {
		// The sig getters expect patient reported sig information; when the response has none,
		// applyOrderEdit has already chosen AsPrescribed.
		return this.orderResponse.getPatientReportedSigInformation().getPrescribedInformation();
	}

	@Override
	public PatientReportedSigInformation.SigInformation getSecondarySigInformation() {
		return this.orderResponse.getPatientReportedSigInformation().getReportedInformation();
	}

	@Override
	public String getIndicationsText() {
		// Picks one of three strings by which values are present. Example: both present gives the
		// entered by and on text; only one gives the matching single text; neither leaves the
		// message empty.
		String entryDate = this.orderResponse.getPatientReportedSigInformation().getEntryDate();
		String enteredBy = this.orderResponse.getPatientReportedSigInformation().getEnteringUser();
		boolean enteredByPresent = !TextUtils.isEmpty(enteredBy);
		boolean entryDatePresent = !TextUtils.isEmpty(entryDate);

		String message = "";
		if (enteredByPresent && entryDatePresent) {
			message = getString(OrderResourceIds.reportedSigEnteredByOn, enteredBy, entryDate);
		} else if (enteredByPresent) {
			message = getString(OrderResourceIds.reportedSigEnteredBy, enteredBy);
		} else if (entryDatePresent) {
			message = getString(OrderResourceIds.reportedSigEnteredOn, entryDate);
		}

		return message;
	}

	@Override
	public String getPrnReasonsComment() {
		return this.orderResponse.getPatientReportedSigInformation().getInformant();
	}

	@Override
	public String getPatientNote() {
		return this.orderResponse.getPatientReportedSigInformation().getReasonForVariance();
	}

	@Override
	public String getNotes() {
		// This host supplies no notes.
		return null;
	}
	
	@Override
	public final boolean isSelectionMade() 
	{
		return patientSigSelection != PatientSigSelection.None;
	}

	@Override
	public final void applyPrimaryDefaults() 
	{
		// The prescribed sig is already loaded, so the composer is shown without a reload.
		this.patientSigSelection = PatientSigSelection.AsPrescribed;
		removePatientSigFragment();
		showOrderComposer();
	}

	@Override
	public void applySecondaryDefaults() 
	{
		// Choosing the reported sig reloads the order with that sig; the subclass is told first,
		// and the reload needs a known node or requestOrderLoad throws.
		this.patientSigSelection = PatientSigSelection.AsReported;
		removePatientSigFragment();
		onSigSelectionChanged();
		this.requestOrderLoad();
	}
	
	private void removePatientSigFragment()
	{
		// This tag is the same class name as PATIENT_TAKING_STATUS_FRAG_TAG used when the fragment
		// was added.
		Fragment f = getChildFragmentManager().findFragmentByTag(PatientTakingStatusFragment.class.getName());
		if (f != null) {
			FragmentTransaction fragTransaction = getChildFragmentManager().beginTransaction();
			fragTransaction.remove(f);
			// The removal is run at once so it is complete before the composer is shown or a
			// reload starts.
			fragTransaction.commitAllowingStateLoss();
			getChildFragmentManager().executePendingTransactions();
		}
	}

	/**
	 * Called after an AsReported choice and before the reload that this choice starts.
	 */
	protected abstract void onSigSelectionChanged();

	/**
	 * Called from onNoBpaOrInteractions with the loaded response and the current selection once
	 * the diagnosis step ends.
	 */
	protected abstract void applySigState(LoadOrderEdit.Response response, PatientSigSelection sigState);

	/**
	 * Receives the result of the command named here, which requestOrderLoad starts with
	 * beginExecuteWithEvents.
	 */
	@CommandName(name="Epic.Mobile.OrderEntry.LoadOrderEdit")
	public final void onOrderLoaded(Command<LoadOrderEdit.Request, LoadOrderEdit.Response> command) 
	{
		// Cleared before any check, so a failed load does not block the next one in onResume.
		this.loadingOrderEdit = false;
		if (command.getError() != null) {
			showError(command.getError());
			return;
		}
		
		// Checks run in order: another pending order, a non-blank fatal error, a non-blank
		// session; each failure shows a message and asks the parent to reload the node.
		if (command.getResponse().getOtherPending()) {
			Toast.makeText(getActivity(), this.getResources().getString(OrderResourceIds.otherPendingOrderMessage), Toast.LENGTH_LONG).show();
			host.reloadOrderNode(orderSession, orderNode, true);
		}
		else if (command.getResponse().getFatalError() != null && !command.getResponse().getFatalError().trim().isEmpty()) {
			Toast.makeText(getActivity(), command.getResponse().getFatalError(), Toast.LENGTH_LONG).show();
			host.reloadOrderNode(orderSession, orderNode, true);
		}
		else if (command.getResponse().getOrderSession() != null && !command.getResponse().getOrderSession().trim().isEmpty()) {
			// Stores the response and the node before the diagnosis step reads orderResponse.
			this.applyOrderEdit(command.getResponse());
			
			// We need to check and perform the dx evaluation and possibly show that after applying.
			DiagnosisAssociationInfo diaginfo = this.orderResponse.getAddedDiagnosisAssociationInfo();
			if (diaginfo == null || diaginfo.getEncounterDiagnoses() == null) {
				this.onNoBpaOrInteractions();
			} else {
				// Only one diagnosis step is chosen: the calculator, the FileDx wizard when the
				// capability is present and a FileDx state came back, or the association fragment
				// for added diagnoses.
				if (diaginfo.needsDiagnosisCalculator()) {
					String daw = this.orderResponse.getDAWDisplayItem().getDAW() ? this.orderResponse.getDAWToggleOnName() : this.orderResponse.getDAWToggleOffName();
					Set<String> dxin = Collections.emptySet();
					AssociationOrder assocInfo = new AssociationOrder(this.orderNode, daw,  dxin, 0);
					// The calculator result comes back in onActivityResult under
					// ASSOCIATION_CALCULATOR.
					showDxCalculator();
				} else if (getEpicSettings().hasCapability(HaikuCapability.DX_WIZARD_RETRY_FAILED_STEP)) {
					FileDx.Response dxFileResponse = command.getResponse().getDxFileInfo();
					if (dxFileResponse != null) {
						FileDxFragment.showFileDxWithToken(this, getPatient(), getEncounter(), getOriginalOpenPatientSource(), dxFileResponse, this.orderSession);
					} else {
						this.onNoBpaOrInteractions();
					}
				} else {
					String[] addedOrderIdsOnly = diaginfo.getAddedEncounterDiagnosisIDs();
					// With no added diagnosis IDs, the association step is skipped.
					if (addedOrderIdsOnly.length > 0) {
						this.showDxAssociation(this.orderResponse.getOrderSession(), addedOrderIdsOnly);
					} else {
						this.onNoBpaOrInteractions();
					}
				}
			}
		}
		else {
			// This Toast overload takes the message as a resource ID.
			Toast.makeText(getActivity(), OrderResourceIds.orderLoadFailedMessage, Toast.LENGTH_LONG).show();
			host.reloadOrderNode(orderSession, orderNode, true);
		}
	}
	
	@Override
	public void onNoBpaOrInteractions() 
	{
		// Marks the diagnosis step as done, so a later onWizardFinished is taken as the end of the
		// indications FileDx. The subclass then applies the sig state.
		this.reorderDxAlertsCompleted = true;
		// Example: with no selection made and reported sig information present, this passes None,
		// leaving the prompt to the subclass and the later stages.
		applySigState(this.orderResponse, this.patientSigSelection);
	}
	
	@Override
	public void onWizardFinished(WizardFragment fragment, boolean modified) {
		// The finished wizard is removed first, then the flag tells which wizard it was.
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		ft.remove(fragment);
		ft.commit();
		if (!this.reorderDxAlertsCompleted) {
			// A wizard from the load-time diagnosis step ends that step like any other path.
			onNoBpaOrInteractions();
		} else {
			// A wizard started from the indications save marks that save done and moves to the sig
			// selection.
			this.saveDxFromIndicationsCompleted = true;
			proceedAfterSave();
		}
	}
	
	/**
	 * Called with the base fields already set and before the request is sent; alternative logging
	 * info must not be set when the reported sig is used.
	 */
	protected abstract void configureLoadRequest(LoadOrderEdit.Request request);
	
	/**
	 * Called at the end of applyOrderEdit, after the sig defaults are applied and before
	 * onOrderLoaded picks a diagnosis step.
	 */
	protected abstract void onOrderEditLoaded(LoadOrderEdit.Response response);

	@Override
	public void onActivityResult(int requestCode, final int resultCode, Intent data)
	{
		if (requestCode == ASSOCIATION_CALCULATOR) {
			// The handling is posted to the view, so it runs later on the UI thread rather than
			// inside this callback.
			this.getView().post(new Runnable() {
				@Override
				public void run() {
					// A result code of -2 or RESULT_OK ends the diagnosis step; any other result
					// leaves the flow through a reload.
					if (resultCode == -2 || resultCode == Activity.RESULT_OK) {
						AbstractLoadHostFragment.this.onNoBpaOrInteractions();
					} else {
						host.reloadOrderNode(orderSession, orderNode, true);
					}
				}
			});
		} else if (requestCode == BPA_ACTIVITY_REQUEST) {
			// Any BPA result, cancel included, frees the stored alerts and counts the advisories
			// as done.
			BpaBlobStore.instance.removeBpas(getHaikuApplication().getSessionState(), bpaBlobKey);
			bpaBlobKey = null;
			bpasCompleted = true;
			// The next step is deferred to onResume through this flag.
			saveDxPending = true;
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		
		// The parent fragment must implement OrderLoadHost or the cast fails here.
		this.host = (OrderLoadHost)this.getParentFragment();
		// The patient, encounter and open source getters look up PatientContext, so the activity
		// must provide it.
		if (!(activity instanceof PatientContext)) {
			throw new IllegalStateException(activity.getClass().getSimpleName() + " must implement " + PatientContext.class.getSimpleName());
		}
	}

	@Override
	public void onCreate(Bundle state) 
	{
		super.onCreate(state);
		
		// The arguments supply the required patient, encounter and session values, which are
		// validated below.
		if (this.getArguments() == null) {
			throw new IllegalStateException("Arguments to AbstractLoadHoseFragment must not be null");
		}
		
		// Get the required arguments
		this.patientId = this.getArguments().getString("PatientID");
		this.encounterDat = this.getArguments().getString("EncounterDAT");
		this.orderSession = this.getArguments().getString("OrderSession");
		// An optional fixed node limits the host to that node; without it the node is learned from
		// the first load.
		if (this.getArguments().containsKey("FixedNode")) {
			this.orderNode = this.getArguments().getString("FixedNode");
		}
		
		if (this.patientId == null || this.patientId.trim().isEmpty()) {
			throw new IllegalArgumentException("Patient ID cannot be undefined for " + this.getClass().getName());
		}
		if (this.encounterDat == null || this.encounterDat.trim().isEmpty()) {
			throw new IllegalArgumentException("Encounter DAT cannot be undefined for " + this.getClass().getName());
		}
		if (this.orderSession == null || this.orderSession.trim().isEmpty()) {
			throw new IllegalArgumentException("Order session cannot be undefined for " + this.getClass().getName());
		}
		
		// Initialize the state
		if (state == null) {
			this.orderResponse = null;
			this.loadingOrderEdit = false;
			this.composerSavedState = null;
			this.reorderDxAlertsCompleted = false;
			this.patientSigSelection = PatientSigSelection.None;
			this.bpasCompleted = false;
			this.saveDxFromIndicationsCompleted = false;
		} else { 
			// The saved node overrides the argument, so a node learned from the server is kept.
			this.orderNode = state.getString("FixedNode");
			
			this.orderResponse = (LoadOrderEdit.Response)state.getSerializable("LoadOrderEditResponse");
			// A load in flight does not reach this instance, so onResume loads the order again.
			this.loadingOrderEdit = false;
			this.composerSavedState = state.getParcelable("OrderComposeFragmentSavedState");
			this.reorderDxAlertsCompleted = state.getBoolean("ReorderDxAlertsCompletedByUser");
			this.bpasCompleted = state.getBoolean("BPAsCompletedByUser");
			// Keys here must match those written in onSaveInstanceState.
			this.patientSigSelection = (PatientSigSelection)state.getSerializable("PatientReportedSigSelection");
			this.bpaBlobKey = state.getString("BPABlobKey");
			this.saveDxFromIndicationsCompleted = state.getBoolean("SaveDxFromIndicationsCompletedByUser");
		}
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		
		// Cleared so no callback reaches a parent this fragment is no longer attached to.
		this.host = null;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
		
		// The loaded response is saved so recreation skips the reload; onCreate does not read the
		// saved loading flag.
		outState.putString("FixedNode", this.orderNode);
		outState.putSerializable("LoadOrderEditResponse", this.orderResponse);
		outState.putBoolean("LoadingOrderEdit", this.loadingOrderEdit);
		outState.putParcelable("OrderComposeFragmentSavedState", this.composerSavedState);
		outState.putBoolean("ReorderDxAlertsCompletedByUser", this.reorderDxAlertsCompleted);
		outState.putBoolean("BPAsCompletedByUser", this.bpasCompleted);
		outState.putSerializable("PatientReportedSigSelection", this.patientSigSelection);
		outState.putString("BPABlobKey", this.bpaBlobKey);
		outState.putBoolean("SaveDxFromIndicationsCompletedByUser", this.saveDxFromIndicationsCompleted);
	}
	
	@Override
	protected void showError(CommandError error) 
	{
		// Errors reported here are shown under the order load error title.
		final String errorText = getString(OrderResourceIds.orderLoadErrorTitle);
		showError(errorText, error);
	}

	protected void detachComposer(boolean animate) 
	{
		// The state is saved before removal, so showComposer can restore it onto a new composer.
		Fragment fragment = getChildFragmentManager().findFragmentByTag(ORDER_COMPOSER_FRAG_TAG);
		if (fragment != null) {
			this.composerSavedState = getChildFragmentManager().saveFragmentInstanceState(fragment);
			
			FragmentTransaction fragTransaction = getChildFragmentManager().beginTransaction();
			if (animate) {
				fragTransaction.setCustomAnimations(android.R.anim.fade_out, android.R.anim.fade_out);
			}
			fragTransaction.remove(fragment);
			fragTransaction.commit();
		}
	}
	
	@Override
	public void closeComposer(String orderNodeID) 
	{
		detachComposer(false);
		// The parent reloads the node the composer just closed, which may differ from the node
		// loaded here.
		host.reloadOrderNode(orderSession, orderNodeID, true);
	}
	
	protected void showComposer() 
	{
		// The composer may only appear after the advisories and the sig choice.
		if (!areBpasSatisfied()) {
			throw new IllegalStateException("Cannot show order composer before BPAs have been satisfied");
		}
		
		if (patientSigSelection == PatientSigSelection.None) {
			throw new IllegalStateException("Cannot show order composer before confirming patient reported sig status");
		}
		
		// An existing composer is only shown again; a new one gets the loaded session, node and
		// response plus any saved state.
		OrderComposerFragment composer = findComposerFragment();
		if (composer != null) {
			FragmentTransaction fragTransaction = getChildFragmentManager().beginTransaction();
			fragTransaction.show(composer);
			fragTransaction.commit();
		} else {
			Bundle arguments = OrderComposerFragment.newArguments(orderResponse.getOrderSession(), orderResponse.getNode(), orderResponse);
			
			Fragment newFragment = FragmentUtils.instantiateFragment(getActivity(), OrderComposerFragment.class.getName(), arguments);
			if (this.composerSavedState != null) {
				newFragment.setInitialSavedState(this.composerSavedState);
			}
			
			FragmentTransaction fragTransaction = getChildFragmentManager().beginTransaction();
			// The tag set here is what detachComposer and findComposerFragment search for.
			fragTransaction.replace(OrderViewIds.composerContainer, newFragment, ORDER_COMPOSER_FRAG_TAG);
			fragTransaction.commit();

			// Content is shown only when a new composer is added.
			showContent();
		}
	}

	protected OrderComposerFragment findComposerFragment() {
		// The instanceof check also gives null when nothing carries the tag.
		Fragment composerFragment = getChildFragmentManager().findFragmentByTag(ORDER_COMPOSER_FRAG_TAG);
		if (composerFragment instanceof OrderComposerFragment) {
			return (OrderComposerFragment)composerFragment;
		}
		return null;
	}

	protected void showDxCalculator() {
		// The calculator gets the session and the diagnosis association info from the loaded
		// response.
		Intent intent = DxMultipleCalculatorActivity.createIntent(
				getActivity(),
				getPatient(), getEncounter(), getOriginalOpenPatientSource(),
				this.orderResponse.getOrderSession(),
				this.orderResponse.getAddedDiagnosisAssociationInfo());
		startActivityForResult(intent, ASSOCIATION_CALCULATOR);
	}

	protected final Encounter getEncounter() {
		// Each call searches the fragment hierarchy for PatientContext again instead of caching
		// it.
		return FragmentUtils.findCallbackInHierarchy(this, PatientContext.class, false).getEncounter();
	}

	protected final String getEncounterDAT() {
		return encounterDat;
	}

	protected final OpenPatientSource getOriginalOpenPatientSource() {
		return FragmentUtils.findCallbackInHierarchy(this, PatientContext.class, false).getOriginalOpenPatientSource();
	}

	protected final Patient getPatient() {
		return FragmentUtils.findCallbackInHierarchy(this, PatientContext.class, false).getPatient();
	}
	
	public void showPatientSigSelection() 
	{
		// The sig selection comes only after load and advisories.
		if (orderResponse == null) {
			throw new IllegalStateException("Order must be loaded to show patient taking selection fragment");
		}
		if (!areBpasSatisfied()) {
			throw new IllegalStateException("BPAs must be finished before patient taking differently sig selection");
		}
		// Added under the tag that removePatientSigFragment later finds.
		addChildFragment(PatientTakingStatusFragment.class, null, PATIENT_TAKING_STATUS_FRAG_TAG, true);
	}

	private void requestOrderLoad() 
	{
		// The progress bar stays up until the command result arrives.
		this.showProgressBar();
		  
		LoadOrderEdit.Request request = new LoadOrderEdit.Request();
		request.setPatientID(this.patientId);
		request.setOrderSession(this.orderSession);
		request.setPatientContact("");
		// The reported sig is asked for only after the user chose it.
		request.setUsePatientReportedSig(this.patientSigSelection == PatientSigSelection.AsReported);
		
		String orderNode = getOrderNode();
		// A reported sig load must name a node; without one this throws before anything is sent.
		if (this.patientSigSelection == PatientSigSelection.AsReported && TextUtils.isEmpty(orderNode)) {
			throw new IllegalStateException("Cannot load patient taking order without an order node");
		}
		
		// With no node known yet, an empty node is sent and the server supplies one.
		request.setNode(!TextUtils.isEmpty(orderNode) ? orderNode : "");
		configureLoadRequest(request);
		
		// Checked after the subclass hook, since the hook can set alternative logging info.
		if (request.getUsePatientReportedSig() && request.getAlternativeLoggingInfo() != null) {
			throw new IllegalStateException("Cannot send alternative logging info if using patient reported sig.");
		}

		Command<LoadOrderEdit.Request, LoadOrderEdit.Response> command = new Command<LoadOrderEdit.Request, LoadOrderEdit.Response>(
				this.getEpicConnection(), "Epic.Mobile.OrderEntry.LoadOrderEdit", request, LoadOrderEdit.Response.class);
		command.setOptions(CommandOption.SuppressConnectionErrors);
		command.beginExecuteWithEvents(this);
		// Set after the command starts, so onResume will not start a second load.
		this.loadingOrderEdit = true;
	}

	private void applyOrderEdit(LoadOrderEdit.Response response)
	{
		// Validate that the order node hasn't already been set from server or not same
		if (TextUtils.isEmpty(this.orderNode) && this.orderResponse != null) {
			// Without a fixed node, a second response is rejected.
			throw new IllegalStateException("LoadOrderEdit.Response cannot be set twice in load host for non-fixed node");
		}

		// Validate that the loaded order session and node matches the expected behavior
		if (response.getOrderSession() == null) {
			throw new IllegalArgumentException("Order session for " + LoadOrderEdit.Response.class.getName() + " cannot be null");
		}
		// A response for another session is refused.
		if (!response.getOrderSession().equals(this.orderSession)) {
			throw new IllegalArgumentException("Must use server response for session " + this.orderSession);
		}
		// Example: local node A and server node B throws; with no local node, the server's node is
		// taken below.
		if (this.orderNode != null && !response.getNode().equals(this.orderNode)) {
			throw new IllegalStateException(this.getClass().getName() + " can only set order node once: conflicting order nodes " + this.orderNode + " (local) and "  +response.getNode() + " (server)");
		}
		
		// Set the order node if needed
		if (this.orderNode == null) {
			this.orderNode = response.getNode();
		}

		this.orderResponse = response;
		// Defaults apply only while no selection exists: no reported sig information means
		// AsPrescribed at once.
		if (patientSigSelection == PatientSigSelection.None) {
			if (this.orderResponse.getPatientReportedSigInformation() == null) {
				this.patientSigSelection = PatientSigSelection.AsPrescribed;
			} else if (!this.getEpicSettings().hasCapability(HaikuCapability.REPORTED_SIG_UPDATE)) {
				String freeTextSig = this.orderResponse.getPatientInstructions();
				if (this.orderResponse.getSuppressSig() && !TextUtils.isEmpty(freeTextSig)) {
					this.orderResponse.getPatientReportedSigInformation().getPrescribedInformation().setCanUseDefaults(true);
					this.orderResponse.getPatientReportedSigInformation().getPrescribedInformation().setFreeTextSig(freeTextSig);
				}
				String instructions = this.orderResponse.getPatientInstructions();
				this.orderResponse.getPatientReportedSigInformation().getPrescribedInformation().setInstructions(instructions);
			}
		}

		// The subclass hook sees the response after these defaults are applied.
		onOrderEditLoaded(this.orderResponse);
	}
}
