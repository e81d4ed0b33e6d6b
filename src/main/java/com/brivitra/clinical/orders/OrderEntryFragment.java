/*
 * Runs the e-prescribing order workflow for one patient. On resume it asks the server for an order
 * session through an asynchronous command and keeps the resulting ErxOrderSession. It then swaps
 * child fragments (medication list, order load host, pharmacy screens, node summary, signing) in
 * its child fragment manager as the user selects, reviews and signs orders. The session object and
 * three boolean flags are the shared state; they are written to the instance state bundle and read
 * back in onCreate. Nodes enter through openMedOrder and leave through discardNode, which can also
 * send a remove request to the server. Signing goes through beginSigningFlow, which syncs node
 * lists with the server before onSyncComplete, and most steps end with invalidateOptionsMenu so
 * the benefits menu item follows the flags.
 */
package com.brivitra.clinical.orders;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.clinical.orders.benefits.BenefitsVerificationFragment;
import com.brivitra.clinical.orders.benefits.CoverageCallbacks;
import com.brivitra.clinical.orders.command.CallIn;
import com.brivitra.clinical.orders.command.File;
import com.brivitra.clinical.orders.command.GetOrderSummary;
import com.brivitra.clinical.orders.command.InitiateOrderSession;
import com.brivitra.clinical.orders.command.InitiateOrderSessionCommand;
import com.brivitra.clinical.orders.command.RemoveOrderNode;
import com.brivitra.clinical.orders.command.SavePharmacies;
import com.brivitra.clinical.orders.command.SyncClientServerOrders;
import com.brivitra.clinical.orders.dxwizard.OrderFileWizardFragment;
import com.brivitra.clinical.orders.medications.MedicationSelectionListener;
import com.brivitra.clinical.orders.medications.MedicationsContainerFragment;
import com.brivitra.clinical.orders.model.AltMed;
import com.brivitra.clinical.orders.model.DAWDisplayItem;
import com.brivitra.clinical.orders.model.ErxOrderSession;
import com.brivitra.clinical.orders.model.IEditableOrderNodeItem;
import com.brivitra.clinical.orders.model.IEditableOrderNodeSummary;
import com.brivitra.clinical.orders.model.IOrderNodeItem;
import com.brivitra.clinical.orders.model.MedCoverageInformation;
import com.brivitra.clinical.orders.model.MedOrderNodeItem;
import com.brivitra.clinical.orders.model.OELoadableMed;
import com.brivitra.clinical.orders.model.Pharmacy;
import com.brivitra.clinical.orders.model.PharmacyType;
import com.brivitra.clinical.orders.pharmacy.PharmacySearchFragment;
import com.brivitra.clinical.orders.pharmacy.PharmacySearchHost;
import com.brivitra.clinical.orders.pharmacy.PreferredPharmaciesFragment;
import com.brivitra.clinical.orders.signing.OrderSigningFragment;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandListener;
import com.brivitra.communication.CommandName;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.CommandOwner;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.haiku.android.clinicalreview.PatientContext;
import com.brivitra.haiku.android.clinicalreview.SharedPatientHolder;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator;
import com.brivitra.haiku.android.infrastructure.fragments.SecureFragment;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.model.orderentry.AssociationOrder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Implements the callback interfaces of its child screens (medication picker, pharmacy search,
 * order load host, coverage screens, summary), so they all report back to this one object, which
 * owns the order session.
 */
public final class OrderEntryFragment extends OrderSessionFragment implements
        MedicationSelectionListener,
        PharmacySearchHost, 
        OELoadHostFragment.Host,
        OrderSessionView,
        CoverageCallbacks,
        OrderSessionFragment2.Listener{
	
	/**
	 * Null until createOrderSession succeeds, and createOrderSession refuses to replace a non-null
	 * one; it is stored as a Serializable so it survives recreation through onSaveInstanceState
	 * and onCreate.
	 */
	private ErxOrderSession orderSession;
    /**
     * Set to true once an initiate response arrives without an error message. It goes back to
     * false when a new initiate starts or session setup throws, and hasPendingSigning returns it.
     */
    private boolean sessionStatusReceived;
    /**
     * Together with isLoadingSession, this decides whether onPrepareOptionsMenu shows the benefits
     * item. It is cleared while the order load host is shown and set again when a node is added,
     * reloaded or a session response arrives.
     */
    private boolean rxBenefitsAvailable;
    /**
     * True from the moment syncClientServerOrders sends its command until the callback or
     * onSyncFailed clears it; isSyncing reports it to the base class.
     */
    private boolean syncingClientServerOrders;

    /**
     * Holds the in-flight initiate command so isInitiatingSession can check whether it is still
     * executing and onPause can cancel it.
     */
    private Command<Object, InitiateOrderSessionCommand.Response> initiateOrderSessionCall;

    /* Shows the medications container fragment */
    private void showOrderSummaryFragment() {
        // Tags the container with its class name, which is the tag onOrderNodeAdded and
        // refreshOrders later use to find it and pop its own back stack.
        showFragment(
                MedicationsContainerFragment.class, null,
                MedicationsContainerFragment.class.getName(),
                true,
                false
        );
    }

    /**
     * Used both for the blocked-ordering message from the server and for the read-only encounter
     * notice in onRefresh; the fragment is tagged by its class name.
     */
    private void showMessageDialog(CharSequence header, CharSequence message) {
        Bundle arguments = MessageFragment.createArguments(header, message);
        getOrAddFragment(MessageFragment.class, arguments, MessageFragment.class.getName());
    }

	@Override
	protected OrderSummaryFragment getSummaryDialog() {
		// Returns null when no summary fragment has been added; callers check for null and for
		// visibility before using it.
		return (OrderSummaryFragment) getChildFragmentManager().findFragmentByTag(OrderSummaryFragment.class.getName());
	}
	
	protected OELoadHostFragment getMedicationOrderFragment() {
		// Looks the order load host up by the same class-name tag that showMedicationOrder uses
		// when adding it.
		return (OELoadHostFragment) getChildFragmentManager().findFragmentByTag(OELoadHostFragment.class.getName());
	}

	/**
	 * Existing nodes are cleared before any checks, so a selection always starts from a session
	 * with no nodes. Not orderable gives a toast, an existing session opens the order load host, a
	 * missing status starts initiating, and anything else throws.
	 */
	public @Override <M extends OELoadableMed & Serializable> void onMedicationSelected(M item) {
        // Each current node is discarded with a server notification before any branch below runs.
        discardAllNodes();
        if (item == null) {
            throw new IllegalArgumentException("Selected med cannot be null");
        } else if (!item.isOrderable()) {
        	Toast.makeText(
                    getActivity(),
                    getString(OrderResourceIds.medNotOrderableMessage, item.getDisplayName()),
                    Toast.LENGTH_LONG
            ).show();
        } else if (isSessionEmpty()) {
            // isSessionEmpty returns true when a session object exists, so this branch opens the
            // order load host only once the session has been created.
            showMedicationOrder(item);
        } else if (!sessionStatusReceived) {
            // No session object exists and no status has arrived yet: tell the user and start
            // initiating.
            Toast.makeText(getActivity(),
                    OrderResourceIds.orderSessionNotReadyMessage,
                    Toast.LENGTH_SHORT
            ).show();
            // initiateOrderSession throws if a call is already executing, so the start is skipped
            // while one is in flight.
            if (!isInitiatingSession()) {
                initiateOrderSession();
            }
        } else {
            // Reached when no session object exists but a status did arrive, for example a
            // response with ordering blocked: handleInitiateResponse sets the flag there but never
            // calls createOrderSession.
            throw new IllegalStateException(
                    "Cannot selection a medication when patient is admitted");
        }
	}
    
    private void discardAllNodes() {
        // Does nothing when there is no session, no session ID or no nodes; otherwise each node
        // goes through discardNode with server notification.
        if (orderSession != null && orderSession.getSessionID() != null && orderSession.getNodeCount() > 0) {
            for (final String id : orderSession.getNodeIDs()) {
                discardNode(id, true);
            }
        }
    }

    /**
     * Called from startNewSessionAfterSigning when nothing was signed. It clears this fragment's
     * whole back stack, re-enables benefits, refreshes the menu, asks the medications container to
     * pop its own stack if it is resumed, and toasts the node's title.
     */
    private void onOrderNodeAdded(IOrderNodeItem item) {
        getChildFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        rxBenefitsAvailable = true;
        final Activity activity = getActivity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
        ((MedicationsContainerFragment) getChildFragmentManager().findFragmentByTag(MedicationsContainerFragment.class.getName()))
                .popBackStackIfResumed();
        Toast.makeText(
                getActivity(),
                getString(OrderResourceIds.orderCompleteMessage, item.getTitle()),
                Toast.LENGTH_SHORT
        ).show();
    }

	private void onInitiateOrderSessionFinished(
			Command<Object, InitiateOrderSessionCommand.Response> cmd) {
		// On a command error the menu is refreshed and the error is shown under the order entry
		// title; no session is created, so sessionStatusReceived stays false.
		if (cmd.hasError()) {
        	final Activity activity = getActivity();
			if(activity != null) {
                activity.invalidateOptionsMenu();
            }
			showError(getString(OrderResourceIds.orderEntryTitle), cmd.getError());
		} else {
        	// On success, only the inner session response and the pharmacy returned with it are
        	// passed on.
        	handleInitiateResponse(cmd.getResponse().getOrderSessionResponse(),
                    cmd.getResponse().getPharmacy());
		}
	}

	/**
	 * Handles an initiate response in order: it stops on a server error text, sets both flags,
	 * creates the session unless ordering is blocked, refreshes the menu, and then shows either
	 * the medication list or the blocking message.
	 */
	public void handleInitiateResponse(final InitiateOrderSession.Response res, Pharmacy p) {

        // A non-empty error text ends the handling here with both flags untouched, so a later
        // medication selection sees no status and starts a new initiate.
        if (!TextUtils.isEmpty(res.getErrorMessage())) {
            showErrorView(
                    getString(OrderResourceIds.orderEntryTitle),
                    res.getErrorMessage(),
                    null
            );
            return;
        }

        // Both flags are set before the session is built; the catch block below sets them back to
        // false if building fails.
        sessionStatusReceived = true;
        rxBenefitsAvailable = true;

        if (!res.getBlockOrdering()) {
            // no order session is set up while ordering is blocked
            try {
                updateEncounterFromResponse(res);
                createOrderSession(res, p);
            } catch (IllegalArgumentException e) {
                // The message uses the response's error text when it is not blank and otherwise
                // the default reason resource.
                String errorMessage = getString(OrderResourceIds.initiateSessionFailedMessage, !StringUtilsKt.isBlankText(res.getErrorMessage(), true) ? res.getErrorMessage() : getString(OrderResourceIds.initiateSessionFailedDefaultReason));
                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
                sessionStatusReceived = false;
                rxBenefitsAvailable = false;
                showErrorView(getString(OrderResourceIds.orderEntryTitle), errorMessage, null);
                return;
            }
        }


        // make sure the menu reflects the new session state
        final Activity activity = getActivity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }

        // show the medications, or the block message if ordering is blocked
        if (!res.getBlockOrdering()) {
            showOrderSummaryFragment();

        } else {
            // In the blocked case no session object is created; the title and text for the dialog
            // come from the response.
            final String blockingError = res.getBlockOrderingMessage();
            final String blockingTitle = res.getBlockOrderingTitle();
            showMessageDialog(blockingTitle, blockingError);
        }

	}

    /**
     * Requires a non-empty patient DAT in the response. If it differs from the current encounter's
     * DAT, the settings capability decides the outcome. Example: current DAT A and response DAT B:
     * with encounter creation capability this throws, and handleInitiateResponse turns it into a
     * failed-session error; without it the encounter takes DAT B and the response's encounter
     * type.
     */
    private void updateEncounterFromResponse(InitiateOrderSession.Response response){
        if (TextUtils.isEmpty(response.getPatientDAT())) {
            throw new IllegalArgumentException("Cannot initiate order session without a valid encounter DAT");
        }

        Encounter originalEncounter = getEncounter();

        if(!response.getPatientDAT().equals(originalEncounter.getDAT())){

            if(getEpicSettings().hasCapability(HaikuCapability.ENCOUNTER_CREATION_CAPABILITY)){
                throw new IllegalArgumentException("Initiate order session should return the same encounter DAT as AutomaticallySelectEncounter");
            }

            originalEncounter.setDAT(response.getPatientDAT());
            originalEncounter.setType(response.getEncounterType());
        }

        // Without the encounter creation capability, the shared patient holder is told about the
        // patient, the encounter (possibly updated just above) and the original open source.
        if (!getEpicSettings().hasCapability(HaikuCapability.ENCOUNTER_CREATION_CAPABILITY)) {
            getEpicSettings().sharedObject(SharedPatientHolder.class).onPatientLoaded(getPatient(), originalEncounter, getOriginalOpenPatientSource());
        }
    }
    
    /**
     * Builds the session from the server's session data, the inpatient flag and the pharmacy, with
     * this fragment passed as the first argument; calling it a second time throws.
     */
    private void createOrderSession(InitiateOrderSession.Response res, Pharmacy p) {
        if (orderSession != null) {
            throw new IllegalStateException("Order session has already been set");
        }
        orderSession = new ErxOrderSession(this, res.getOrderSession(), res.getInpatient(), p);


        final Activity activity = getActivity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }
    
    @Override
    protected void onOrderSummaryLoaded(String nodeID, GetOrderSummary.Response response) {

        // Validation happens first, so a node that no longer belongs to the session stops here
        // before any fragment changes.
        validateNodeEdit(getOrderSession().getSessionID(), nodeID);

        // tell the summary what just got loaded
        final OrderSummaryFragment sumFragment = getSummaryDialog();

        // If no summary is on screen, a single-node summary is opened, which throws unless the
        // session has exactly one node; otherwise only the loaded node is refreshed in the visible
        // summary.
        if (sumFragment == null || !sumFragment.isVisible()) {
            showSingleNodeSummary();
        } else {
            sumFragment.refreshNode(nodeID);
        }

        final Activity activity = getActivity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }

    @Override
    protected Bundle createFragmentArgs() {
        // The wizard path creates one StartOrder per node with only its info node set, and uses
        // the Sign action. Example: nodes n1 and n2 give a list of two StartOrders, for n1 and n2.
        if(isOrdersFileWizard()) {
            ArrayList<File.StartOrder> orders = new ArrayList<>();
            for(String nodeId : orderSession.getNodeIDs()){
                File.StartOrder order = new File.StartOrder();
                order.setInfoNode(nodeId);
                orders.add(order);
            }

            return OrderFileWizardFragment.newArguments(getPatient(),
                                                       getEncounter(),
                                                       getOriginalOpenPatientSource(),
                                                       orderSession.getSessionID(),
                                                       orders,
                                                       File.Action.Sign);
        } else {
            // Outside the wizard, the signing fragment gets only the session ID and the ePrescribe
            // workflow.
            return OrderSigningFragment.newArguments(
                    getOrderSession().getSessionID(),
                    OrderSigningFragment.SignWorkflow.ePrescribe);
        }

    }

    protected void showMedicationOrder(OELoadableMed item) {
    	// Cleared before the load host opens, so the menu refresh below hides the benefits item
    	// while an order is being built.
    	rxBenefitsAvailable = false;
        
        // force menu update to remove benefits item
        final Activity activity = getActivity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    	
        // Reads the encounter DAT and session ID from the session, so the session must already
        // exist (see onMedicationSelected).
        Bundle args = OELoadHostFragment.newArguments(
                getPatient().getID(),
                getOrderSession().getEncounterDAT(),
                getOrderSession().getSessionID(),
                item);
        showFragment(OELoadHostFragment.class, args, OELoadHostFragment.class.getName(),false,false);
    }

    @Override
    public void onPharmacyChangeRequested() {
        showPharmacySearch();
    }

    protected void showPharmacySearch() {
        // Returns early unless a session object exists (isSessionEmpty is true only then).
        if(!isSessionEmpty()) return;

        final boolean editable = false;
        // The activity must be an OrdersActivity, or this cast throws; the text-search switch
        // comes from its order settings.
        final boolean enableTextSearching = ((OrdersActivity)getActivity()).getOrderSettings2().getTypeSearchEnabled();
        Bundle args = PreferredPharmaciesFragment.newArguments(getPatient().getID(), orderSession.getSessionID(), editable, enableTextSearching);
        showFragment(PreferredPharmaciesFragment.class, args, PreferredPharmaciesFragment.class.getName(), false, false);
    }

    @Override
    public void showPharmacyFilters(AssociationOrder[] ssas, boolean enableTextSearching, ArrayList<PharmacyType> typeFilters, int ssaLoadFlags) {
		// go to the pharmacy search fragment
		final Bundle extras = PharmacySearchFragment.newArguments(
				getPatient().getID(), orderSession.getSessionID(), enableTextSearching, typeFilters, ssas, false, ssaLoadFlags);
        showFragment(PharmacySearchFragment.class, extras, PharmacySearchFragment.class.getName(), false, false);
	}

    @Override
    protected void showSummaryError(String nodeID) {
        // if the summary dialog doesn't exist or isn't visible,
        // we'll get a prompt for this node

        final OrderSummaryFragment dialog = getSummaryDialog();
        // With no visible summary, a retry/discard dialog is shown instead of the base class's
        // error handling.
        if (dialog == null || !dialog.isVisible()) {
            final NodeSummaryLoadFailedDialog dlg = new NodeSummaryLoadFailedDialog();
            final Bundle args = new Bundle();
            // These two keys must match what NodeSummaryLoadFailedDialog reads in getNodeId and
            // onCreateDialog.
            args.putString("NodeId", nodeID);
            args.putString("NodeTitle", getOrderSession().getNodeItem(nodeID).getTitle());
            dlg.setArguments(args);
            dlg.show(getChildFragmentManager(), "OrderNodeSummaryLoadFailedPromptFragment");
        } else {
            super.showSummaryError(nodeID);
        }

    }
	
	@Override
    public void refreshOrders() {
		// Requires exactly one node: an empty session or a session with two or more nodes throws
		// before anything changes.
		if (orderSession.isEmpty()) {
			throw new IllegalStateException("Cannot discard when there are no orders");
		} else if (orderSession.getNodeCount() > 1) {
			throw new IllegalStateException("Cannot discard more than one order");
		}
	    
		// pop the whole back stack
		getChildFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		
        ((MedicationsContainerFragment)getChildFragmentManager().findFragmentByTag(MedicationsContainerFragment.class.getName()))
                .popBackStackIfResumed();

		// The back stacks are popped first, so the load host is no longer on top when discardNode
		// checks the current container fragment.
		for (String nodeID : orderSession.getNodeIDs()) {
			discardNode(nodeID, true);
		}

		final Activity activity = getActivity();
		if (activity != null) {
			activity.invalidateOptionsMenu();
		}
	}
	
	@Override
	public void openMedOrder(String sessionID, String nodeID,
			OELoadableMed container, MedCoverageInformation cov,
			MedCoverageInformation altCov, String sig, String dispenseText, DAWDisplayItem daw, boolean hasComposer) {
		// Checks the session ID through the base class before the node list is touched.
		validateSessionEdit(sessionID);

		// A node ID already in the session is rejected, so a repeated callback cannot overwrite an
		// existing item.
		if (orderSession.getNodeIDs().contains(nodeID)) {
		    throw new IllegalStateException("Order session " + orderSession.getSessionID() + " already contains node " + nodeID);
		}

		// The new item starts with its eRx error flag cleared; showSaveErrors sets that flag
		// later.
		final IEditableOrderNodeItem item = new MedOrderNodeItem(container, cov, altCov, sig, dispenseText, daw, hasComposer);
		item.setHasErxError(false);
		orderSession.addNode(nodeID, item);
	}

	@Override
	public void saveExternally(SavePharmacies.Request request, Pharmacy pharmacy) {
		// This host never takes saveExternally, so any call throws.
		throw new IllegalStateException("OEBaseHostFragment should always use onPharmacySaved and not externalSave");
	}

    @Override
    public void startNewSessionAfterSigning(String sessID, CallIn.Order[] submitted) {
        // Handles the end of signing. It swaps in a fresh session that carries over from the old
        // one, then treats the result either as an added node or as an opened session.
        LoadingIndicator.hideLoading(getActivity());
        ErxOrderSession previousSession = getOrderSession();

		// note whether any orders were handed back
        boolean orderSigned = submitted != null && submitted.length != 0;

        // Create a new orderSession from the old one
        String existingNodeId = orderSession.getOnlyNodeID();
        IEditableOrderNodeItem existingNode = orderSession.getNodeItem(existingNodeId);
        orderSession = orderSession.createNewOrderSession(sessID);

        boolean noOrderSigned;

        // Servers at or above the version checked rely on the submitted list alone. Older ones
        // also count the old session's call-in need as signed work. Example: nothing submitted on
        // an older server while needsCallIn is true gives noOrderSigned false, so openOrderSession
        // runs.
        if (getEpicConnection().getServerInfo().versionIsAtLeast("8.3")) {
            noOrderSigned = !orderSigned;
		} else {
            // older servers also take the client side call-in flag into account
	        noOrderSigned = !orderSigned && !previousSession.needsCallIn();
		}

        if (noOrderSigned) {
	        // The carried-over node is reported as a newly added order, which resets the back
	        // stacks and toasts its title.
	        onOrderNodeAdded(existingNode);
        } else {
            openOrderSession(previousSession, submitted);
        }
    }

	@Override
	protected void submitOrders(CallIn.Order[] orders) {
		// Passes the current session ID, so the replacement session created there keeps the same
		// ID.
		startNewSessionAfterSigning(getOrderSession().getSessionID(), orders);
	}

    @Override
    public void showSaveErrors(Pharmacy pharmacy, String[] errorNodeIDs, String res, boolean erxTwice) {
        // Stores the returned pharmacy on the session before the nodes are marked.
        getOrderSession().setPharmacy(pharmacy);

        // With an error list, each node is flagged only if its ID appears in the list. Example:
        // nodes a and b with errors [b] leave a unflagged and flag b. Every node that has a loaded
        // summary is marked EPrescribed whether or not it was flagged.
        if (errorNodeIDs != null) {
            for (String id : getOrderSession().getNodeIDs()) {
                getOrderSession().getNodeItem(id).setHasErxError(Arrays.asList(errorNodeIDs).contains(id));

                if (getOrderSession().getNodeItem(id).getOrderSummary() != null) {
                    ((IEditableOrderNodeSummary) getOrderSession().getNodeItem(id).getOrderSummary()).setEPrescribingStatus(GetOrderSummary.EPrescribingStatus.EPrescribed.getValue());
                }
            }
        } else {
            // With no error list at all, every node is flagged as an error.
            for (String id : getOrderSession().getNodeIDs()) {
                getOrderSession().getNodeItem(id).setHasErxError(true);
            }
        }

        // show the message if there is one
        if (!TextUtils.isEmpty(res)) {
            // A message keeps the user on the current screen; otherwise one back-stack entry is
            // popped, or two when erxTwice is set.
            Toast.makeText(getActivity(), res, Toast.LENGTH_SHORT).show();
        } else {
            //Otherwise go back one fragment,
            getChildFragmentManager().popBackStack();

            //and one more if requested.
            if (erxTwice) {
                getChildFragmentManager().popBackStack();
            }
        }
    }
	
	protected void onSyncFailed() {
		
		// Called from the sync callback on error; it undoes the sync state and tells the user with
		// an alert that has only a title and a message.
		LoadingIndicator.hideLoading(getActivity());
	    
	    // when not signing, drop all nodes the order entry host has loaded
        if (!isSigningOrders()) {
            // Outside signing, every node is discarded with server notification and the content
            // view is shown again.
            discardAllNodes();
            showContent();
        }

        resetSigningFlag();
        // The flag was already cleared in onClientServerOrdersSynced; clearing it here also covers
        // calls from other paths.
        syncingClientServerOrders = false;
        
        
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(OrderResourceIds.syncFailedTitle));
        builder.setMessage(getString(OrderResourceIds.syncFailedMessage));
        builder.show();
        
        final Activity activity = getActivity();
		if (activity != null) {
            activity.invalidateOptionsMenu();
		}

	}
	
	@Override
	protected void onRefresh() {

        // Runs on every resume. A patient that is not up to date throws, and a read-only encounter
        // gets a message with a default text fallback.
        if (! getPatient().isUpToDate()) {
            throw new IllegalStateException("Cannot place orders if patient is not up-to-date!");
        }
        if(Encounter.isEncounterReadOnly(getEncounter())){
            showMessageDialog(getString(OrderResourceIds.readOnlyEncounterTitle), Encounter.getEncounterReadOnlyMessage(getContext(), getEncounter(), getString(OrderResourceIds.readOnlyEncounterDefaultMessage)));
        }
        else if (orderSession == null || orderSession.getSessionID() == null) {
            showProgressBar();
	    	initiateOrderSession();
	    }
	}

    protected void syncClientServerOrders() {
        // Refuses to sync while any order summary is still loading.
        if (hasPendingSummaries()) {
            throw new IllegalStateException("Cannot sync client, server orders while loading order summary");
        }

        LoadingIndicator.showLoading(getActivity());
        syncingClientServerOrders = true;

        SyncClientServerOrders.Request syncReq = new SyncClientServerOrders.Request();
        // Copies the session's node IDs into an array so the request carries every current node.
        String[] ordersNodeIds = new String[getOrderSession().getNodeIDs().size()];
        getOrderSession().getNodeIDs().toArray(ordersNodeIds);

        syncReq.setOrderSession(getOrderSession().getSessionID());
        syncReq.setOrderNodes(ordersNodeIds);

        Command<SyncClientServerOrders.Request, SyncClientServerOrders.Response> cmd =
                new Command<> (
                        getEpicConnection(),
                        "Epic.Mobile.OrderEntry.SyncClientServerOrders",
                        syncReq,
                        SyncClientServerOrders.Response.class);
        // Connection errors are suppressed for this command; failures arrive through the callback
        // and go to onSyncFailed.
        cmd.setOptions(CommandOption.SuppressConnectionErrors);
        cmd.beginExecuteWithEvents(this); // callback: onClientServerOrdersSynced
    }

    @Override
    protected void beginSigningFlow() {
        // The order file wizard skips the server sync and goes straight to onSyncComplete.
        if(!isOrdersFileWizard()) {
            syncClientServerOrders();
        } else {
            onSyncComplete();
        }

    }

    @Override
    protected boolean isSyncing() {
        return syncingClientServerOrders;
    }

    /**
     * The name in this annotation is the same string the sync command is built with in
     * syncClientServerOrders, which ties this method to that command.
     */
    @CommandName(name = "Epic.Mobile.OrderEntry.SyncClientServerOrders")
    public void onClientServerOrdersSynced(Command<SyncClientServerOrders.Request, SyncClientServerOrders.Response> cmd) {
        // Cleared before branching, so both onSyncFailed and onSyncComplete see that the sync has
        // ended.
        syncingClientServerOrders = false;
        if (cmd.getError() != null) {
            onSyncFailed();
        } else {
            onSyncComplete();
            // On success the loading indicator is hidden after onSyncComplete; on failure
            // onSyncFailed hides it itself.
            LoadingIndicator.hideLoading(getActivity());
        }
    }

	@Override
	public void selectPharmacy(Pharmacy pharmacy) {
        // Servers below the version checked need a non-null pharmacy; newer ones accept null.
        // Either way at least one node must exist before signing starts.
        if (! (getEpicConnection().getServerInfo().versionIsAtLeast("8.4")) && pharmacy == null) {
            throw new IllegalStateException("Cannot sign orders without a pharmacy");
        }

        if (orderSession.getNodeCount() < 1) {
            throw new IllegalStateException("Cannot sign orders when there are no orders to sign");
        }

		startSigning();

		final Activity activity = getActivity();
	    if (activity != null) {
            activity.invalidateOptionsMenu();
	    }
	}

    @Override
	public void refreshOrderView() {
		// Throws when no summary fragment is present. Otherwise it clears the sole node's summary,
		// so clearCallInSelection or the next summary request loads it again.
		if (getSummaryDialog() == null) {
            throw new IllegalStateException("Cannot cancel signing if signing host is null.");
        }

        getOrderSession().getNodeItem(getOrderSession().getOnlyNodeID()).setOrderSummary(null);

        // go back one fragment and hide the spinner
        getChildFragmentManager().popBackStack();
        LoadingIndicator.hideLoading(getActivity());
    }

	@Override
	public void refreshOrders(String sessionID, String nodeID) {
		// Removes the node from the local session only: no validation, no change to tracking and
		// no server request, unlike removeNodeFromSession.
		orderSession.removeNode(nodeID);
	}

	@Override
	public void onComposerText(String sessionID, String nodeID) {
		// Checks that the node belongs to the session, then reloads its summary so the composer
		// text shows up.
		validateNodeEdit(sessionID, nodeID);
        loadSummary(nodeID);
	}

	@Override
	public void onPendingCoverageSelected(MedCoverageInformation[] cov,
			MedCoverageInformation[] altCov) {
        // Coverage is updated when either array is non-null; the coverage screen is closed in
        // every case.
        if (cov != null || altCov != null) {
        	orderSession.updateCoverageInfo(cov, altCov);
        }
        onCancelled();
	}

    @Override
    public void onCancelled() {
        // Pops exactly one entry at once, so the caller sees the previous screen on return.
        getChildFragmentManager().popBackStackImmediate();
    }

    @Override
    public void onAltMedChosen(final String sessionID, final String nodeID, final AltMed discontinuedItem) {
        // The chosen screen is popped first. The replaced node is dropped without a server call,
        // and onMedicationSelected then discards any nodes still left, this time with server
        // notification.
        getChildFragmentManager().popBackStackImmediate();
        // discard the replaced node without notifying the server,
        // then select the alternative
        discardNode(nodeID, false);
        onMedicationSelected(discontinuedItem);
    }
    
    private void discardNode(String nodeID, boolean notifyServer) {
        // Rejects a null node ID or a missing session before any change.
        if (nodeID == null) {
            throw new IllegalArgumentException("Node to discard cannot be null");
        }
        if (orderSession == null) {
        	throw new IllegalStateException("Order session has not been initialized");
        }

        // Validation, tracking removal and session removal all happen before any server request is
        // sent.
        removeNodeFromSession(nodeID);

        // if the order entry host is showing, pop it
        if (getChildFragmentManager().findFragmentById(OrderViewIds.fragmentContainer).getTag().equals(OELoadHostFragment.class.getName())) {
        	getChildFragmentManager().popBackStackImmediate();
        }

        // The remove request goes out only when notifyServer is set and the connection exists and
        // is authenticated; otherwise the node is dropped locally only.
        if (getEpicConnection() != null && getEpicConnection().isConnectionAuthenticated()) {
            if (notifyServer) {
                sendRemoveOrderNodeRequest(nodeID);
            }
        }
    }

    private void sendRemoveOrderNodeRequest(String nodeID) {
        final RemoveOrderNode.Request req = new RemoveOrderNode.Request();
        // The session ID is read when the request is built, so the request names the session
        // current at discard time.
        req.setOrderSession(orderSession.getSessionID());
        req.setOrderNode(nodeID);

        final Command<RemoveOrderNode.Request, RemoveOrderNode.Response> cmd = new Command<>(
                getEpicConnection(),
                "Epic.Mobile.OrderEntry.RemoveOrderNode",
                req,
                RemoveOrderNode.Response.class
        );
        cmd.setOptions(CommandOption.SuppressConnectionErrors, CommandOption.AlwaysComplete);
        // The callback keeps only the application context, not this fragment, so its failure toast
        // can still show after the fragment is gone.
        cmd.beginExecuteWithDelegate(null, new RemoveOrderNodeCallback(getActivity()));
    }
    
    private void removeNodeFromSession(String nodeID) {
        // Validation runs first, so if it throws, neither the tracking nor the session is changed.
        validateNodeEdit(orderSession.getSessionID(), nodeID);
        removeNodeTracking(nodeID);
        orderSession.removeNode(nodeID);
    }

    protected void showSingleNodeSummary() {
        // Exactly one node is required. Example: zero or two nodes throw, with the count in the
        // message.
        if (orderSession.getNodeCount() != 1) {
            throw new IllegalStateException("Order session has invalid number of nodes: " + orderSession.getNodeCount());
        }
        showFragment(OrderSummaryFragment.class, null,OrderSummaryFragment.class.getName(),false,false);
    }

    @Override
    public void reloadOrderNode(String sessionID, String nodeID, boolean notifyServer) {
        // The top entry is popped even when nodeID is null, in which case nothing else happens.
        getChildFragmentManager().popBackStackImmediate();
        if (nodeID == null) {
            return;
        }

        validateNodeEdit(sessionID, nodeID);
        discardNode(nodeID, notifyServer);

        // The node is gone, so benefits are offered again and the menu is refreshed to show the
        // item.
        rxBenefitsAvailable = true;
        // force menu update to show benefits item
        final Activity activity = getActivity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }

    @Override
	public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
		// These keys must match the ones onCreate reads back; the session may be null here and is
		// then restored as null.
		outState.putSerializable("ORDER_SESSION", orderSession);
		outState.putBoolean("gotOrderSessionStatus", sessionStatusReceived);
		outState.putBoolean("rxBenefitsAvailable", rxBenefitsAvailable);
		outState.putBoolean("isSyncingClientServerOrders", syncingClientServerOrders);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this call the menu callbacks below would not run for this fragment.
		setHasOptionsMenu(true);
		
		// A fresh start sets all three flags to false; recreation restores the session and flags
		// saved in onSaveInstanceState.
		if (savedInstanceState == null) {
			sessionStatusReceived = false;
			rxBenefitsAvailable = false;
            syncingClientServerOrders = false;
		} else {
            orderSession = (ErxOrderSession)savedInstanceState.getSerializable("ORDER_SESSION");
            sessionStatusReceived = savedInstanceState.getBoolean("gotOrderSessionStatus");
            rxBenefitsAvailable = savedInstanceState.getBoolean("rxBenefitsAvailable");
            syncingClientServerOrders = savedInstanceState.getBoolean("isSyncingClientServerOrders");
		}

		setTitle(OrderResourceIds.orderEntryTitle);
	}

    @Override
    public boolean isSessionEmpty() {
        // Returns true exactly when a session object exists; onMedicationSelected,
        // showPharmacySearch and the benefits menu rely on that meaning.
        return orderSession != null;
    }

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Adds this fragment's menu before the base class handles the menu.
		inflater.inflate(MenuIds.orderEntryMenu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		final MenuItem benefits = menu.findItem(OrderViewIds.benefitsMenuItem);

		if (benefits != null) {
			// isLoadingSession returns the same value as isSessionEmpty, so the item shows only
			// when benefits are enabled and a session exists. Example: right after
			// showMedicationOrder the flag is false, so the item is hidden.
			benefits.setVisible(rxBenefitsAvailable && isLoadingSession());
		}
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The benefits item is always consumed (true is returned), even when no session exists and
		// nothing opens.
		if (item.getItemId() == OrderViewIds.benefitsMenuItem) {
			// only show benefits once an order session exists
            if (isSessionEmpty()) {
                // The benefits screen gets the session's encounter DAT and ID and is tagged by its
                // class name.
                getOrAddFragment(BenefitsVerificationFragment.class,
                        BenefitsVerificationFragment.createArguments(
                                orderSession.getEncounterDAT(),
                                orderSession.getSessionID()
                        ),
                        BenefitsVerificationFragment.class.getName()
                );
            }
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void refreshPharmacies() {
		// no-op
	}

	@Override
	public void onPause() {
		super.onPause();
		
		// Cancelling and clearing the call makes isInitiatingSession false, so the onRefresh from
		// the next onResume can start a new request.
		if (this.initiateOrderSessionCall != null) {
			this.initiateOrderSessionCall.cancel();
			this.initiateOrderSessionCall = null;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		onRefresh();
	}
	
	private void initiateOrderSession() {
		// Overlapping calls and an existing session both throw. With no connection, or one that is
		// not authenticated, nothing is sent and no flag changes.
		if (isInitiatingSession()) {
			throw new IllegalStateException("Cannot run " + InitiateOrderSession.class.getName() + " simultaneously");
		} else if (orderSession != null) {
            throw new IllegalStateException("Cannot initiate an order session when one already exists");
        } else if (getEpicConnection() != null && getEpicConnection().isConnectionAuthenticated()) {
        	// The status flag resets at the start of each attempt, so selections made while
        	// waiting show the not-ready toast.
        	sessionStatusReceived = false;
			// The request names the patient's ID and the current encounter DAT.
			EncounterIdentifier encId = new EncounterIdentifier(getPatient().getID(), getEncounterDAT());
			initiateOrderSessionCall = new InitiateOrderSessionCommand(getEpicConnection(), encId);
			initiateOrderSessionCall.beginExecute(
					this, new TypedCommandDelegate<Object, InitiateOrderSessionCommand.Response, OrderEntryFragment>() {
						@Override
						public void didFinish(OrderEntryFragment context,
											   Command<Object, InitiateOrderSessionCommand.Response> command) {
							// The delegate hands back the fragment as context and the finished
							// command, which then goes to the result handler.
							context.onInitiateOrderSessionFinished(command);
						}
					});
        } // else, connection is dead or gone
	}
	
	private boolean isInitiatingSession() {
		// True only while a stored call exists and is still executing; a finished call left in the
		// field counts as not initiating.
		return initiateOrderSessionCall != null && initiateOrderSessionCall.isExecuting();
	}
	
	@Override
	public ErxOrderSession getOrderSession() {
		return orderSession;
	}
	
	@Override
	public boolean isLoadingSession() {
		// Returns the same value as isSessionEmpty, meaning whether a session object exists.
		return isSessionEmpty();
	}

    /**
     * These overrides return fixed answers: this host always reports a pending order, required
     * signing, pending changes and that it can edit.
     */
    @Override
    public boolean hasPendingOrder() {
        return true;
    }

	@Override
	public boolean isSigningRequired() {
		return true;
	}

	@Override
	public boolean hasPendingChanges() {
		return true;
	}

	@Override
	public boolean hasPendingSigning() {
		// Follows the status flag, so signing counts as pending once a session response without
		// errors has arrived.
		return sessionStatusReceived;
	}
	
	@Override
	public boolean canEdit() {
		return true;
	}
	
	@Override
	@Deprecated
	public void clearCallInSelection() {
		// Assumes the session has a single node; its summary is loaded only if it has not been
		// loaded already.
		String nodeID = getOrderSession().getOnlyNodeID();
		
		if (getOrderSession().getNodeItem(nodeID).getOrderSummary() == null) {
			loadSummary(nodeID);
		}
	}

    /**
     * A blocking dialog added by showSummaryError. Retry restarts the summary load for the node;
     * Discard removes the node with server notification through the parent's private discardNode.
     */
    public static class NodeSummaryLoadFailedDialog extends SecureFragment {

        private OrderEntryFragment orderFragment;

        String getNodeId() {
            // Reads the node ID that showSummaryError put into the arguments.
            return getArguments().getString("NodeId");
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);

            // The parent must be this host fragment or the cast throws; the activity must
            // implement PatientContext, which is checked afterwards.
            this.orderFragment = (OrderEntryFragment)getParentFragment();
            if (!(activity instanceof PatientContext)) {
                throw new IllegalStateException(activity.getClass().getSimpleName() + " must implement " + PatientContext.class.getSimpleName());
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(OrderResourceIds.summaryLoadFailedTitle));
            builder.setMessage(getString(OrderResourceIds.summaryLoadFailedMessage, getArguments().getString("NodeTitle")));
            // Retry starts the summary load again for the same node, passing true as the second
            // argument.
            builder.setPositiveButton(OrderResourceIds.retryButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    orderFragment.startSummaryLoad(getNodeId(), true);
                }
            });
            builder.setNegativeButton(OrderResourceIds.discardButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    orderFragment.discardNode(getNodeId(), true);
                }
            });

            // the user has to pick one of the buttons; back and outside touches are ignored
            builder.setCancelable(false);
            AlertDialog dlg = builder.create();
            dlg.setCanceledOnTouchOutside(false);
            dlg.setCancelable(false);
            // Returns true only for the back key, consuming it; every other key goes on to the
            // default handling.
            dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return (keyCode == KeyEvent.KEYCODE_BACK);
                }
            });

            return dlg;
        }

        @Override
        public void onDetach() {
            super.onDetach();
            // The parent reference is dropped on detach and set again by onAttach.
            this.orderFragment = null;
        }
    }

    /**
     * Removes the OrderSessionFragment2 and shows the medications again.
     */
    @Override
    public void onEditOrdersRequested() {
        // Removes the session screen by its class-name tag, then shows the medication list through
        // the usual helper.
        Fragment openMeds = getChildFragmentManager().findFragmentByTag(OrderSessionFragment2.class.getName());
        FragmentTransaction tx = getChildFragmentManager().beginTransaction();
        tx.remove(openMeds);
        tx.commit();
        showOrderSummaryFragment();
    }

    /**
     * A static callback, so it holds no reference to the fragment and still works after the
     * fragment is destroyed.
     */
    private static class RemoveOrderNodeCallback implements CommandListener<RemoveOrderNode.Request, RemoveOrderNode.Response> {


        final Context appContext;

        RemoveOrderNodeCallback(Context context) {
            // Keeps the application context instead of the activity, so a finished command cannot
            // keep the activity alive.
            appContext = context.getApplicationContext();
        }

        @Override
        public void commandDidFinish(CommandOwner owner,
                Command<? extends RemoveOrderNode.Request, ? extends RemoveOrderNode.Response> command) {

            // Shows the toast on a command error or when the response's success value is not the
            // exact string compared; the error check comes first, so the response is not read when
            // an error is present.
            if (command.getError() != null || !command.getResponse().getSuccess().equals("1")) {
                Toast.makeText(
                        appContext,
                        OrderResourceIds.removeOrderFailedMessage,
                        Toast.LENGTH_SHORT).show();
            }
        }

    }
}
