package com.brivitra.clinical.orders;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.brivitra.clinical.orders.command.CallIn;
import com.brivitra.clinical.orders.command.GetOrderSummary;
import com.brivitra.clinical.orders.dxwizard.OrderFileWizardFragment;
import com.brivitra.clinical.orders.model.IEditableOrderNodeItem;
import com.brivitra.clinical.orders.model.IEditableOrderSession;
import com.brivitra.clinical.orders.model.IMutableOrderSession;
import com.brivitra.clinical.orders.model.IOrderSession;
import com.brivitra.clinical.orders.model.Pharmacy;
import com.brivitra.clinical.orders.signing.OrderSigningFragment;
import com.brivitra.clinical.orders.signing.OrderSigningHost;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandName;
import com.brivitra.communication.CommandOption;
import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.clinicalreview.PatientContext;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.fragments.CommandWrapper;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator;
import com.brivitra.haiku.android.infrastructure.navigation.NavigationState;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;

import app.platform.Platform2;
import app.wizard.WizardFragment;
import app.wizard.WizardHost;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Handles command execution in a session of order entries.
 * <p>External implementations can obtain the following information from the class:</p>
 * <ul>
 * <li>{@link #isSigningOrders()} to determine if signing is in progress</li>
 * <li>{@link #isSummaryPending(String)} to check if a summary is loading or failed to load</li>
 * <li>{@link #hasPendingSummaries()} to check for such summaries</li>
 * </ul>
 *
 * <p>Subclasses provide the summary dialog through {@link #getSummaryDialog()} and decide what
 * happens when summaries load and orders are signed.</p>
 */
public abstract class OrderSessionFragment extends CommandWrapper implements OrderNodeHost, WizardHost, OrderFileWizardFragment.PharmacySelectionListener, OrderSigningHost {

    /**
     * Node IDs whose summary request is in flight, and node IDs whose last load failed.
     * startSummaryLoad and onOrderNodeSummaryLoaded keep a node in at most one of the two sets.
     * Both are saved in the instance state and are null after onDestroy.
     */
    private HashSet<String> loadingNodes;
    private HashSet<String> failedNodes;
    /**
     * Set only by startSigning and cleared by clearSigningState or resetSigningFlag. Saved in the
     * instance state as "isSigningOrders".
     */
    private boolean signingOrders;

    /**
     * Ends signing and refreshes the order view.
     */
    private void completeOrderSync() {
        // Runs first, so a throw while syncing leaves the summaries and the view untouched.
        clearSigningState();

        // Without DX_ASSOCIATION the existing summaries stay on their nodes.
        if(getEpicSettings().hasCapability(HaikuCapability.DX_ASSOCIATION))
            clearOrderSummaries();
        refreshOrderView();
    }

    /**
     * Clears the summary of every node in the session.
     */
    private void clearOrderSummaries(){
        for(String nodeId : getOrderSession().getNodeIDs())
            getOrderSession().getNodeItem(nodeId).setOrderSummary(null);
    }

    /**
     * The only signing reset that refuses to run while syncing; resetSigningFlag skips this check.
     */
    private void clearSigningState(){
        if(isSyncing())
            throw new IllegalStateException("Cannot complete signing orders when syncing");
        signingOrders = false;
    }

    /**
     * Ends the signing state, then passes the orders to {@link #submitOrders(CallIn.Order[])}.
     *
     * @param orders         Order data from the communication layer.
     *                       Can be null.
     */
    private void completeSigningOrders(CallIn.Order[] orders) {
        // The flag is cleared before submitOrders, so submitOrders sees isSigningOrders() as
        // false.
        clearSigningState();
        submitOrders(orders);
    }

    /**
     * Callers remove the node from loadingNodes first, so adding it here keeps isSummaryPending
     * true with the node in only one set.
     */
    private void markSummaryFailed(String node) {
        failedNodes.add(node);

        showSummaryError(node);
    }


    /**
     * Clears the node's summary and sends the command that loads it.
     */
    private void loadOrderSummary(String node, @Deprecated boolean errorIfMultipleLoads) {

        // Precondition: startSummaryLoad has already added the node to loadingNodes.
        if (!isSummaryPending(node)) {
            throw new IllegalStateException("Cannot call onLoadOrderNodeSummary() when not loading the node summary");
        }

        if (isSyncing()) {
            throw new IllegalStateException("Cannot call onLoadOrderNodeSummary() when syncing client, server orders");
        }

        getOrderSession().getNodeItem(node).setOrderSummary(null);

        // Request the summary of this node
        GetOrderSummary.Request request = new GetOrderSummary.Request();
        request.setOrderSession(getOrderSession().getSessionID());
        request.setNode(node);

        if (errorIfMultipleLoads) {
            // loadingNodes already contains this node, so a size of 1 means no other load is in
            // flight. For example, two pending nodes give a size of 2 and the call throws.
            if (loadingNodes.size() > 1) {
                throw new IllegalArgumentException("Cannot use blocking when loading multiple order summaries");
            }

            LoadingIndicator.show(getActivity());
        }

        // This command name must stay equal to the @CommandName on onOrderNodeSummaryLoaded, which
        // handles the result.
        Command<GetOrderSummary.Request, GetOrderSummary.Response> cmd = new Command<>(
                getEpicConnection(),
                "Epic.Mobile.OrderEntry.GetOrderSummaryInformation",
                request,
                GetOrderSummary.Response.class
        );
        // Errors in the result are handled in onOrderNodeSummaryLoaded, which marks the node
        // failed.
        cmd.setOptions(CommandOption.SuppressConnectionErrors);
        cmd.beginExecuteWithEvents(this);

        OrderNodeListFragment orderNodeDialog = getSummaryDialog();
        // The dialog row is reset only while the dialog is showing.
        if (orderNodeDialog != null && orderNodeDialog.isVisible())
            orderNodeDialog.resetNodeItem(node);

        // Invalidate options menu
        Activity activity = getActivity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }

    }

    /**
     * Sends load commands for all cards
     */
    @Override
    public final void loadAllOrderSummaries() {
        // Nodes that are already loading are reloaded too. An extra response for such a node
        // arrives after the first one has removed it from loadingNodes, so it is dropped there.
        for (String key : getOrderSession().getNodeIDs()) {
            loadSummary(key);
        }
    }

    /**
     * Check for missing summaries
     *
     * @return {@code true} if there are cards that do not have summaries
     */
    @Override
    public final boolean hasMissingSummaries() {
        // An empty session returns false.
        for (String nodeID : getOrderSession().getNodeIDs()) {
            if (getOrderSession().getNodeItem(nodeID).getOrderSummary() == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Marks the session as signing and starts {@link #beginSigningFlow()}.
     *
     * @throws IllegalStateException if orders are already being signed
     */
    protected final void startSigning() {
        // The flag is set before beginSigningFlow, so the flow sees isSigningOrders() as true.
        if (isSigningOrders()) {
            throw new IllegalStateException();
        }

        signingOrders = true;
        beginSigningFlow();
    }

    /**
     * Completes signing without orders when signing was not authorized or the order file wizard
     * finished signing; otherwise syncs the orders.
     */
    @Override
    public void onWizardFinished(WizardFragment fragment, boolean wasAuthorized) {
        // True when the order file wizard finished signing by itself.
        boolean gaRequest = fragment instanceof OrderFileWizardFragment && ((OrderFileWizardFragment) fragment).isSignComplete();

        // Both of these paths end in submitOrders(null). An authorized result from another source
        // syncs instead, and that sync also ends the signing state.
        if(!wasAuthorized || gaRequest) {
            completeSigningOrders(null);
        }
        else {
            completeOrderSync();
        }
    }

    /**
     * Returns a read-only live view of the tracking set. It must not be called after onDestroy,
     * when the set is null.
     */
    @Override
    public Set<String> getLoadingNodes() {
        return Collections.unmodifiableSet(loadingNodes);
    }

    /**
     * Validate before editing a node.
     *
     * @param session Session ID expected by the caller
     * @param node    Node ID
     */
    protected void validateNodeEdit(String session, String node) {

        validateSessionEdit(session);

        if (!getOrderSession().getNodeIDs().contains(node)) {
            throw new IllegalStateException("Cannot edit node " + node + ": does not exist in session");
        }

    }

    protected void validateSessionEdit(String session) {

        // The session must not be null, because equals is called on it.
        if (!session.equals(getOrderSession().getSessionID())) {
            throw new IllegalStateException("Cannot edit session " + session + ": fixed session is " + getOrderSession().getSessionID());
        }

    }

    /**
     * @param nodeID The node ID.
     * @return True if the node's summary is loading or failed to load, False otherwise.
     */
    @Override
    public final boolean isSummaryPending(String nodeID) {
        return loadingNodes.contains(nodeID) || failedNodes.contains(nodeID);
    }

    /**
     * The tag is the class name, the same tag that showOrderFragment uses.
     */
    protected final Fragment getChildOrderFragment() {
        return getChildFragmentManager().findFragmentByTag(getOrderFragmentClass().getName());
    }

    /**
     * The ORDERS_FILE_WIZARD capability must give the same answer when the fragment is shown and
     * when it is looked up, or the tag lookup misses.
     */
    protected Class<? extends HaikuFragment> getOrderFragmentClass() {
        if (isOrdersFileWizard())
            return OrderFileWizardFragment.class;

        return OrderSigningFragment.class;
    }

    @Override
    public final void loadMissingSummaries() {
        for (String nodeID : getOrderSession().getNodeIDs()) {
            // Failed nodes are retried because a load start leaves their summary null. Nodes
            // already loading are skipped.
            if (!loadingNodes.contains(nodeID) && getOrderSession().getNodeItem(nodeID).getOrderSummary() == null) {
                loadSummary(nodeID);
            }
        }
    }

    /**
     * Starts a non-blocking summary load for the node.
     *
     * @param node The node ID to load.
     */
    protected final void loadSummary(String node) {
        startSummaryLoad(node, false);
    }

    /**
     * Clears the node's summary and loads it again.
     *
     * @param node               The node ID to load.
     * @param errorIfMultipleLoads Deprecated. Shows a blocking loading indicator, and fails if other
     *                           summaries are loading.
     */
    protected final void startSummaryLoad(String node, boolean errorIfMultipleLoads) {

        // Checked before any state changes, so a throw leaves the tracking sets as they were.
        if (isSyncing()) {
            throw new IllegalStateException("Cannot load order summary while syncing client, server orders");
        }

        getOrderSession().getNodeItem(node).setOrderSummary(null);

        // The node must be added before loadOrderSummary, which requires isSummaryPending(node).
        loadingNodes.add(node);
        // Removing the node from failedNodes keeps it in only one tracking set.
        failedNodes.remove(node);

        loadOrderSummary(node, errorIfMultipleLoads);
    }

    /**
     * Offers a retry on the summary dialog when it is visible, otherwise shows a toast.
     */
    protected void showSummaryError(String nodeID) {
        OrderNodeListFragment orderNodeDialog = getSummaryDialog();
        if (orderNodeDialog != null && orderNodeDialog.isVisible()) {
            // The retry reloads every node without a summary, not only this one.
            orderNodeDialog.setItemLoadFailedListener(nodeID, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadMissingSummaries();
                }
            });
        } else {
            Toast.makeText(
                    getActivity(),
                    getString(R.string.haiku_ord_error_sync_reorder, getOrderSession().getNodeItem(nodeID).getTitle()),
                    Toast.LENGTH_SHORT
            ).show();
        }
    }

    protected abstract OrderNodeListFragment getSummaryDialog();

    /**
     * Clears the signing flag.
     */
    protected void resetSigningFlag() {
        // Unlike clearSigningState, this does not check isSyncing().
        signingOrders = false;
    }

    /**
     * Invalidates the options menu and shows the order fragment. Syncs outside of signing must be
     * handled by an override.
     */
    protected void onSyncComplete() {
        // Invalidate options menu
        Activity activity = getActivity();
        // The menu is invalidated even when the check below throws.
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }

        // The base class handles only syncs that happen during signing.
        if (!isSigningOrders())
            throw new IllegalStateException("Unknown superclass behavior for non-signing client-server order sync (method must be overridden)");
        showOrderFragment();
    }

    abstract protected Bundle createFragmentArgs();

    abstract protected void refreshOrderView();

    abstract protected boolean isSyncing();

    abstract protected void beginSigningFlow();

    abstract protected void onOrderSummaryLoaded(String nodeID, GetOrderSummary.Response response);

    /**
     * Submits the orders once the signing state has ended.
     * @param orders can be null.
     */
    abstract protected void submitOrders(CallIn.Order[] orders);

    /**
     * The default throws. It is reached from signLegacySession, so subclasses that accept legacy
     * calls must override it.
     */
    protected void startNewSessionAfterSigning(String LegacySessionId, CallIn.Order[] orders) {
        throw new UnsupportedOperationException("Only legacy ERX supports new order sessions after signing");
    }

    @Override
    abstract public IEditableOrderSession getOrderSession();

    @Override
    public Set<String> getFailedNodes() {
        return Collections.unmodifiableSet(failedNodes);
    }

    /**
     * Shows the fragment for a new order session.
     */
    protected <T extends IOrderSession & Serializable> void openOrderSession(T session, CallIn.Order[] orders) {
        showContent();
        showFragment(
                OrderSessionFragment2.class,
                OrderSessionFragment2.newArguments(session, orders),
                OrderSessionFragment2.class.getName(),
                true,
                false);
    }

    /**
     * @return {@code true} if any summaries are loading or failed to load.
     */
    @Override
    public final boolean hasPendingSummaries() {
        return !loadingNodes.isEmpty() || !failedNodes.isEmpty();
    }

    /**
     * Shows the order fragment of this session.
     */
    protected void showOrderFragment() {
        Bundle args = createFragmentArgs();
        showFragment(
                getOrderFragmentClass(),
                args,
                getOrderFragmentClass().getName(),
                false,
                false);
    }

    /**
     * Legacy call in.
     *
     * @param legacySessionID The order session ID.
     * @param orders          Order data from the communication layer.
     *                        Can be null if user is signing without erxing.
     */
    @Override
    @Deprecated
    public final void signLegacySession(String legacySessionID, CallIn.Order[] orders) {
        // Throws while syncing, and then no new session is started.
        clearSigningState();
        startNewSessionAfterSigning(legacySessionID, orders);
    }

    /**
     * A response that arrives later for this node finds it untracked and is ignored.
     */
    protected void removeNodeTracking(String nodeID) {
        loadingNodes.remove(nodeID);
        failedNodes.remove(nodeID);
    }

    /**
     * @return the encounter associated with these orders.
     */
    @Override
    public Encounter getEncounter() {
        // The cast holds because onAttach checks for PatientContext. An activity must be attached.
        return ((PatientContext) getActivity()).getEncounter();
    }

    public String getEncounterDAT() {
        return Encounter.getDAT(((PatientContext) getActivity()).getEncounter());
    }

    @Override
    public OpenPatientSource getOriginalOpenPatientSource() {
        return ((PatientContext) getActivity()).getOriginalOpenPatientSource();
    }

    /**
     * @return the patient associated with the order session.
     */
    @Override
    public Patient getPatient() {
        return ((PatientContext) getActivity()).getPatient();
    }

    protected final boolean isOrdersFileWizard() {
        return getEpicSettings().hasCapability(HaikuCapability.ORDERS_FILE_WIZARD);
    }

    @Override
    public void onPharmacySelected(Pharmacy pharmacy) {
        // Sessions that are not mutable ignore the selection.
        if(getOrderSession() instanceof IMutableOrderSession)
            ((IMutableOrderSession)getOrderSession()).setPharmacy(pharmacy);
    }

    @Override
    public final void resyncOrders() {
        completeOrderSync();
    }

    /**
     * @return true while orders are being signed.
     */
    @Override
    public boolean isSigningOrders() {
        return signingOrders;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Enforces the PatientContext cast used by the patient and encounter getters.
        if (!(activity instanceof PatientContext)) {
            throw new IllegalStateException(activity.getClass().getSimpleName() + " must implement " + PatientContext.class.getSimpleName());
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh start uses empty sets. A restore reads the keys written in onSaveInstanceState,
        // so both places must use the same key strings.
        if(savedInstanceState == null) {
            loadingNodes = new HashSet<>();
            failedNodes = new HashSet<>();
            signingOrders = false; //Redundancy for emphasis
        } else {
            loadingNodes = (HashSet<String>) savedInstanceState.getSerializable("NodesLoadingSummary");
            failedNodes = (HashSet<String>) savedInstanceState.getSerializable("NodesWithFailedSummaryLoad");
            signingOrders = savedInstanceState.getBoolean("isSigningOrders");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any tracking call after this point, such as a late summary response, would hit a null
        // set.
        loadingNodes = null;
        failedNodes = null;
    }

    /**
     * Blocks deep-link navigation while the order session has orders.
     *
     * @param hostNavigationState The requested navigation.
     * @return true if the navigation change was handled here.
     */
    @Override
    public boolean onNavigationChangeRequested(NavigationState hostNavigationState) {

        // Only deep links are blocked, and only while the session holds orders. The host is still
        // notified as ready before the navigation is consumed.
        if (hostNavigationState.getScreen().getTrigger() == MenuEntry.NavigationTrigger.DeepLink && getOrderSession() != null && !getOrderSession().isEmpty()) {
            hostNavigationState.notifyReady(getActivity());
            Toast.makeText(getActivity(), R.string.haiku_ord_session_already_open, Toast.LENGTH_LONG).show();
            return true;
        }

        return super.onNavigationChangeRequested(hostNavigationState);
    }

    /**
     * The results of the node summary calls.
     *
     * @param command The command containing the summary.
     */
    @CommandName(name = "Epic.Mobile.OrderEntry.GetOrderSummaryInformation")
    final public void onOrderNodeSummaryLoaded(Command<GetOrderSummary.Request, GetOrderSummary.Response> command) {

        String node = command.getRequest().getNode();

        // The blocking indicator is hidden for every response, including stale ones.
        LoadingIndicator.hide(this);

        // This is a stale response, for example after removeNodeTracking or a second response for
        // a reloaded node.
        if (!loadingNodes.contains(node)) {
            Platform2.logDebug(getClass().getSimpleName(), "An order node's summary was loaded, but the node was already removed.");
            return;
        }

        loadingNodes.remove(node);

        // On error the summary stays null, so loadMissingSummaries will retry the node.
        if (command.getError() != null) {
            markSummaryFailed(node);
            return;
        }

        GetOrderSummary.Response response = command.getResponse();

        failedNodes.remove(node);

        IEditableOrderNodeItem item = getOrderSession().getNodeItem(node);

        item.setOrderSummary(response);

        // The dose calculation is copied only with the ORDERS_FILE_WIZARD capability.
        if (isOrdersFileWizard())
            item.setDoseCalculation(response.getDoseCalculation());

        // The subclass hook runs last, after the tracking sets and the node item are updated.
        onOrderSummaryLoaded(node, response);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("NodesLoadingSummary", loadingNodes);
        outState.putSerializable("NodesWithFailedSummaryLoad", failedNodes);
        outState.putBoolean("isSigningOrders", signingOrders);
    }

    @Override
    public void onOrdersSubmitted(CallIn.Order[] orders) {
        completeSigningOrders(orders);
    }
}
